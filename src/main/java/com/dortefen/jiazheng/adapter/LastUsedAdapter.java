/*
 * Shows each JSON object of a list as a row with an icon and a coloured label inside a rounded,
 * outlined background, and passes a click on a row to an optional listener along with that row's
 * JSON object. getView builds a fresh row on every call and works out one colour per item, which
 * it uses for both the outline and the label text. Items are read through the keys "color", "key",
 * "value" and "smallicourl". Any failed lookup or parse is caught, and the row is still returned
 * even if it is only partly set up.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

import org.json.JSONObject;

public class LastUsedAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private List<JSONObject> data;
	/**
	 * This field is overwritten on every getView call, so it holds the colour of the row bound
	 * most recently rather than a value per item.
	 */
	private String color;
	private ItemOnClickListener listener;

	public LastUsedAdapter(Context context, List<JSONObject> data) {
		super();
		this.mContext = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemOnClickListener(ItemOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear instead of the call throwing.
		return data == null ? 0 : data.size();
	}


	@Override
	public JSONObject getItem(int i) {
		return data.get(i);
	}


	@Override
	public long getItemId(int i) {
		// Every item reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is never reused.
		View itemView = inflater.inflate(R.layout.item_last_used, parent, false);
		SimpleDraweeView menuImg = (SimpleDraweeView) itemView.findViewById(R.id.img);
		JZTextView menuName = (JZTextView) itemView.findViewById(R.id.tv);
		final JSONObject json = data.get(position);
		menuImg.setAspectRatio(1.0f);
		try {
			StateListDrawable stateDraw = new StateListDrawable();
			GradientDrawable normalDrawable = new GradientDrawable();//创建drawable
			normalDrawable.setShape(GradientDrawable.RECTANGLE);
			normalDrawable.setColor(Color.parseColor("#ffffff"));
			// If "color" is non-empty, a value such as "ff6600" becomes "#ff6600". Otherwise the
			// colour mapped from the int "key" is used, and if that mapping is empty the colour
			// falls back to black.
			if (StringUtils.isEmptyNull(json.getString("color"))) {
				if (TextUtils.isEmpty(MyHelp.getColorByType(json.getInt("key")))) {
					color = "#000000";
				} else {
					color = MyHelp.getColorByType(json.getInt("key"));
				}
			}else{
				color = "#"+json.getString("color");
			}
			normalDrawable.setStroke(1, Color.parseColor(color));
			normalDrawable.setCornerRadius(50);
			// 按下时的样式
			GradientDrawable pressedDrawable = new GradientDrawable();
			pressedDrawable.setShape(GradientDrawable.RECTANGLE);
			pressedDrawable.setStroke(1, Color.parseColor(color));
			pressedDrawable.setCornerRadius(50);
			pressedDrawable.setColor(Color.parseColor("#ccffffff"));
			// The pressed state is added before the wildcard because a StateListDrawable uses the
			// first entry that matches, and the wildcard matches every state.
			stateDraw.addState(new int[] { android.R.attr.state_pressed },
					pressedDrawable);
			stateDraw.addState(StateSet.WILD_CARD, normalDrawable);
			menuName.setTextColor(Color.parseColor(color));
			menuName.setText(json.getString("value"));

			// When "smallicourl" is empty, the icon is a bundled resource chosen by "key".
			if (StringUtils.isEmptyNull(json.getString("smallicourl"))) {
				menuImg.setImageURI(Uri.parse("res:/" + MyHelp.getImageByType(json.getInt("key"))));
			}else{
				menuImg.setImageURI(Uri.parse(json.getString("smallicourl")));
			}
			itemView.setBackgroundDrawable(stateDraw);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so a listener set after the row
					// was built still receives clicks.
					if(listener!=null){
						listener.onItemClick(json);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
		return itemView;
	}

	public interface ItemOnClickListener{
		void onItemClick(JSONObject data);
	}
}
