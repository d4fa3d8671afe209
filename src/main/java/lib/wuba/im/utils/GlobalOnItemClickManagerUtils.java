package lib.wuba.im.utils;

import android.widget.AdapterView;
import android.widget.EditText;

import lib.wuba.im.adapter.EmotionGridViewAdapter;

/**
 * Puts the emoji tapped on an emoji page into the attached input field; the last cell of a page
 * deletes backwards (a whole emoji at once).
 */
public class GlobalOnItemClickManagerUtils {
	private static GlobalOnItemClickManagerUtils instance;
	private EditText editText;

	public static synchronized GlobalOnItemClickManagerUtils getInstance() {
		if (instance == null) {
			instance = new GlobalOnItemClickManagerUtils();
		}
		return instance;
	}

	public void attachToEditText(EditText editText) {
		this.editText = editText;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				if (editText == null) {
					return;
				}
				Object item = parent.getAdapter().getItem(position);
				if (item == EmotionGridViewAdapter.DELETE) {
					if (!EmojiUtils.deleteEmoji(editText)) {
						EmojiUtils.deleteInputMessage(editText);
					}
				} else if (item instanceof String && ((String) item).length() > 0) {
					EmojiUtils.insertEmoji(editText, (String) item);
				}
			}
		};
	}
}
