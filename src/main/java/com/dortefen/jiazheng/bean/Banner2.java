package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The life calendar's advertisement of a city ("calendar_ad" of its config): pictures with the
 * link each opens.
 */
public class Banner2 implements Serializable {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String image;
		private String url;

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
