/*
 * Builds a single-choice group from adapter views: setAdapter adds one view per position, and each
 * Checkable found in it, searching nested ViewGroups, is collected in order and given a change
 * listener that unchecks the rest. The checked item is read back by treating its index in that
 * list as the adapter position, so each adapter view should hold exactly one checkable.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dortefen.jiazheng.bean.PayMethodBean;

import java.util.ArrayList;

public class CustomRadioGroup extends LinearLayout {

	private ArrayList<View> checkableViews = new ArrayList<View>();
	private OnItemCheckListener listener;
	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private BaseAdapter adapter;
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// A new adapter drops the old views and their registrations before the new views are
		// added.
		if (getChildCount() > 0) {
			removeAllViews();
			checkableViews.clear();
		}
		for(int i = 0;i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, this);
			addView(item);
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		registerCheckable(child);
	}
	
	private void registerCheckable(View child) {
		// A Checkable is not searched further; only non-checkable ViewGroups are descended into.
		if (child instanceof Checkable) {
			checkableViews.add(child);
			((CompoundButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					// The listener is told before the others are unchecked; those calls re-enter
					// here with checked false, which does nothing.
					if (checked && (listener != null)) {
						listener.onItemChecked();
					}
					for(View checkable : checkableViews) {
						if (checked) {
							((Checkable) checkable).setChecked(buttonView == checkable);
						}
					}
				}
			});
		} else if (child instanceof ViewGroup) {
			registerChildren((ViewGroup) child);
		}
	}
	
	public interface OnItemCheckListener {
		void onItemChecked();
	}

	private void registerChildren(ViewGroup child) {
		for(int i = 0; i < child.getChildCount(); i++) {
			registerCheckable(child.getChildAt(i));
		}
	}
	
	public OnItemCheckListener getListener() {
		return listener;
	}

	public void setListener(OnItemCheckListener listener) {
		this.listener = listener;
	}
	
	public BaseAdapter getmAdapter(){
		return adapter;
	}
	
	public void uncheckAll() {
		if (checkableViews.size() > 0) {
            for (View checkable : checkableViews) {
                ((Checkable) checkable).setChecked(false);
            }
        }
	}
	
	/**
	 * Indexes at or past the list size are ignored; a state change made here runs the same
	 * listener as a tap.
	 */
	public void setCheckedAt(int index,boolean isChecked){
	    if(checkableViews.size() > 0 && index < checkableViews.size()){
	        ((Checkable) checkableViews.get(index)).setChecked(isChecked);
	    }
	}
	
	/**
	 * 
	 * @return 现金支付的方式的position，如果没有则返回-1
	 */
	public int getCashMethodIndex(){
		// Keeps the last position whose PayMethodBean pay type is 4, or -1 with no adapter or no
		// match; every adapter item must be a PayMethodBean for the cast.
		int cashIndex = -1;
		if (adapter != null) {
			for(int i = 0; i < adapter.getCount(); i ++) {
				PayMethodBean payMethodBean = (PayMethodBean) adapter.getItem(i);
				if (payMethodBean.getPayType() == 4) {
					cashIndex = i;
				}
			}
		}
		return cashIndex;
	}
	
	public Object getCheckedMethod() {
		if (checkableViews.size() == 0) {
			return null;
		}
		
		int checkedPosition = -1;
		// With several views checked, the last index wins; none checked gives null.
		for(int i = 0; i < checkableViews.size(); i ++) {
			Checkable payMethodView = (Checkable) checkableViews.get(i);
			if (payMethodView.isChecked()) {
				checkedPosition = i;
			}
		}
		if (checkedPosition == -1) {
			return null;
		}
		return adapter.getItem(checkedPosition);
	}
}
