package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The life calendar's operation banner of a city ("calendar_operation" of its config): the
 * traffic-violation button's text and link, and the banner entries (text, picture, a button with
 * its text and colour, and the link it opens).
 */
public class Banner1 implements Serializable {

	private String limitText;
	private String limitUrl;
	private List<Data> data;

	public String getLimitText() {
		return limitText;
	}

	public String getLimitUrl() {
		return limitUrl;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String text;
		private String image;
		private String buttonText;
		/** "1", "3" or another value, for the button's three backgrounds. */
		private String buttonColor;
		private String url;

		public String getText() {
			return text;
		}

		public String getImage() {
			return image;
		}

		public String getButtonText() {
			return buttonText;
		}

		public String getButtonColor() {
			return buttonColor;
		}

		public String getUrl() {
			return url;
		}
	}
}
