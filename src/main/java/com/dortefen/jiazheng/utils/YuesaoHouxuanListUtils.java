/*
 * Keeps one shared list of candidate YuesaoerBean entries, a uid-keyed map for lookup and a list
 * of entries staged for removal. Callers stage or unstage beans with deleteHouxuanYuesao(bean,
 * isAdd), and the no-argument form then drops staged beans from the list and the map.
 */
package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.bean.YuesaoerBean;

import java.util.ArrayList;
import java.util.HashMap;

public class YuesaoHouxuanListUtils {

	private static YuesaoHouxuanListUtils instance;
	
	private ArrayList<YuesaoerBean> data = new ArrayList<YuesaoerBean>();
	
	private HashMap<Long, YuesaoerBean> map = new HashMap<Long, YuesaoerBean>();
	
	private ArrayList<YuesaoerBean> deleteData = new ArrayList<YuesaoerBean>();
	
	public boolean isClean = false;
	
	private YuesaoHouxuanListUtils() {
	}
	
	/**
	 * Lazily creates the single instance; after clear sets it to null, the next call builds a
	 * fresh, empty one.
	 */
	public static YuesaoHouxuanListUtils getInstance(){
		if(instance == null){
			instance = new YuesaoHouxuanListUtils();
		}
		return instance;
	}
	
	public void initData() {
		// Only staged beans whose isHouxuan is false are reset to true and unstaged; staged beans
		// that are already true stay in deleteData.
		if(deleteData != null && deleteData.size() > 0) {
			ArrayList<YuesaoerBean> needDelete = new ArrayList<YuesaoerBean>();
			for(YuesaoerBean bean : deleteData) {
				if(!bean.getIsHouxuan()) {
					bean.setIsHouxuan(true);
					needDelete.add(bean);
				}
			}
			if(needDelete.size() >= 1) {
				deleteData.removeAll(needDelete);
			} 
		}
	}
	
	public boolean isInHouxuanList(YuesaoerBean bean) {
		boolean result = false;
		if(bean != null) {
			for(YuesaoerBean temp : data) {
				if(temp != null && bean.getUid() == temp.getUid()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * There is no duplicate check: adding the same uid twice puts two list entries while the map
	 * keeps only the later bean.
	 */
	public void addHouxuanYuesao(YuesaoerBean bean) {
		data.add(bean);
		map.put(bean.getUid(), bean);
	}
	
	public void deleteHouxuanYuesao() {
		deleteHouxuanYuesao(null, false);
	}
	
	public void deleteHouxuanYuesao(YuesaoerBean bean, boolean isAdd) {
		if(bean == null) {
			// Staged beans are removed from data and map, but deleteData itself is left unchanged.
			if(deleteData.size() > 0) {
				for(int i = 0; i < deleteData.size(); i++) {
					if(data.contains(deleteData.get(i))) {
						data.remove(deleteData.get(i));
						map.remove(deleteData.get(i).getUid());
					}
				}
			}
		} else {
			if(isAdd) {
				deleteData.add(bean);
			} else {
				if(!isAdd) {
					if(deleteData.contains(bean)) {
						deleteData.remove(bean);
					}
				}
			}
		}
	}
	
	public YuesaoerBean getYuesaoer(int index) {
		return index >= 0 && index < data.size() ? data.get(index) : null;
	}
	
	public void putYuesaoerInMap(YuesaoerBean bean){
		map.put(bean.getUid(), bean);
	}
	
	public YuesaoerBean getYuesaoerById(long id){
		return id <=0 ? null:map.get(id);
	}
	
	public ArrayList<YuesaoerBean> getYuesaoerList(){
		return data;
	}
	
	public void setIsHouxuan(boolean isHouxuan, int position) {
		if(position >= 0 && position < data.size()) {
			YuesaoerBean bean = data.get(position);
			bean.setIsHouxuan(isHouxuan);
			data.set(position, bean);
			map.put(bean.getUid(), bean);
		}
	}
	
	public int size() {
		return data.size();
	}
	
	/**
	 * Fields are nulled, so this object can no longer be used; its isClean flag marks that, and
	 * getInstance will hand out a new instance.
	 */
	public void clear() {
		data.clear();
		deleteData.clear();
		map.clear();
		data = null;
		deleteData = null;
		instance = null;
		map = null;
		isClean = true;
	}
}
