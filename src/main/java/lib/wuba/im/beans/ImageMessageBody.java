package lib.wuba.im.beans;

import com.google.gson.Gson;

import lib.wuba.im.core.MessageBody;

/**
 * A picture message: the file on this device, and the uploaded picture and its thumbnail.
 */
public class ImageMessageBody extends MessageBody {
	private String localUrl;
	private String remoteUrl;
	private String thumbnailUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/** The JSON to send: the uploaded picture's URLs, without the local file. */
	@Override
	public String toString() {
		ImageMessageBody sent = new ImageMessageBody();
		sent.remoteUrl = remoteUrl;
		sent.thumbnailUrl = thumbnailUrl;
		return new Gson().toJson(sent);
	}
}
