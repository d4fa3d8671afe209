/*
 * Builds one grid cell per name plus one extra cell. getItem maps the last position to the DELETE
 * sentinel and every other position to its name. getView draws the delete icon, the emoji image
 * found by EmojiUtils, or nothing for "". The click listener in GlobalOnItemClickManagerUtils
 * compares getItem's result with DELETE by identity.
 */
package lib.wuba.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.EmojiUtils;

/**
 * One page of the emoji board: the page's emoji names ("" for an empty cell) and, as the last
 * cell, the delete key.
 */
public class EmotionGridViewAdapter extends android.widget.BaseAdapter {
	/** The item of the delete key. */
	public static final Object DELETE = new Object();

	private final Context context;
	private final List<String> emojiNames;
	private final int itemSize;

	public EmotionGridViewAdapter(Context context, List<String> emojiNames, int itemSize) {
		this.context = context;
		this.emojiNames = emojiNames;
		this.itemSize = itemSize;
	}

	@Override
	public int getCount() {
		// With 20 names there are 21 cells, and position 20 is the delete key.
		return emojiNames.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == emojiNames.size() ? DELETE : emojiNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; the size is set again on every
		// call.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		Object item = getItem(position);
		if (item == DELETE) {
			imageView.setImageResource(R.drawable.jzim_emotion_delete);
		} else if (((String) item).length() > 0) {
			imageView.setImageResource(EmojiUtils.getImgIdByName((String) item));
		} else {
			// An empty cell clears its image so that a recycled view does not keep an earlier
			// emoji.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
