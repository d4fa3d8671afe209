/*
 * Defines one row type for OnlineBaseAdapter: creatView builds a holder under parent, and bindView
 * fills that holder for a list position.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class OnlineViewProcesser {
    
	
	public abstract  RecyclerView.ViewHolder creatView(ViewGroup parent);
	
	
	
	public abstract void bindView(RecyclerView.ViewHolder holder,int position);
	
	
	

}
