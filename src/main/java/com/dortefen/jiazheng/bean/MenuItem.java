package com.dortefen.jiazheng.bean;

/**
 * One entry of a menu that the backend configures (the tool box, the "my" page's share, help and
 * join entries, the attract banners, the message library's tool box): its title, icon (and the
 * icon shown on the poster), link, how the link opens and whether it needs a signed-in user first.
 * Filled by Gson.
 */
public class MenuItem {
	private String title;
	private String icon;
	private String iconPost;
	private String url;
	/** How the entry opens: 1 my share, 2 help, 3 join, 5 a web page (the lists give their own). */
	private int redirectType;
	/** "1" when the entry needs a signed-in user. */
	private String prelogin;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconPost() {
		return iconPost;
	}

	public String getUrl() {
		return url;
	}

	public int getRedirectType() {
		return redirectType;
	}

	public String getPrelogin() {
		return prelogin;
	}
}
