/*
 * Holds web cache settings as raw Strings: disk and memory sizes, plus the time and interval for
 * clearing. Nothing here parses them or defines units.
 */
package com.dortefen.jiazheng.bean;

public class WebCacheControlBean {
	private String maxdiskcachesize; //磁盘缓存大小
	private String maxmemorycachesize; //内存缓存大小
	private String clearcachetime; //清理缓存的运行时间
	/**
	 * Like the other fields, this is a String with no unit defined here, so the reader must
	 * convert it.
	 */
	private String clearcacheduration;
	
	public String getClearcachetime() {
		return clearcachetime;
	}
	public void setClearcachetime(String clearcachetime) {
		this.clearcachetime = clearcachetime;
	}
	public String getMaxdiskcachesize() {
		return maxdiskcachesize;
	}
	public void setMaxdiskcachesize(String maxdiskcachesize) {
		this.maxdiskcachesize = maxdiskcachesize;
	}
	public String getMaxmemorycachesize() {
		return maxmemorycachesize;
	}
	public void setMaxmemorycachesize(String maxmemorycachesize) {
		this.maxmemorycachesize = maxmemorycachesize;
	}
	public String getClearcacheduration() {
		return clearcacheduration;
	}
	public void setClearcacheduration(String clearcacheduration) {
		this.clearcacheduration = clearcacheduration;
	}
	
	

}
