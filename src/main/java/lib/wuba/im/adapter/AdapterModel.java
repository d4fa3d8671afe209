package lib.wuba.im.adapter;

/**
 * One row of the chat list: its row type (the key of its ViewProcesser) and its data.
 */
public class AdapterModel {
	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
