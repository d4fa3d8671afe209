/*
 * Holds the settings the message library reads through MessageCenterManager: typeface, request
 * headers, web host, list parameters, user id, title, listener and a database helper. It is made
 * by Builder, whose constructor also initializes the global ImageLoader with default settings from
 * the application context. Calling build opens the message database by creating a MsgDatabaseUtil.
 * Builder has setters for only some fields, so params, listener and registerParam are assigned
 * afterwards through setters on the built object, and showSystemMsg keeps its default of false.
 */
package com.dortefen.jiazheng.lib.messagelib.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dortefen.jiazheng.lib.messagelib.listener.OnMessageListener;
import com.dortefen.jiazheng.lib.messagelib.utils.MsgDatabaseUtil;

import java.util.Map;

/**
 * desc: 配置
 */
public class MessageConfiguration {

	/**自定义字体*/
	private Typeface customTf;
	/**自定义header头*/
	private Map<String, String> header;
	/**域名*/
	private String webHost;
	/**消息列表数据接口参数*/
	private Map<String, String> params;
	/**注册推送接口需要用到的跳转URL，一般为/api/signalbomb/push/device*/
	private String registerUrl;
	/**注册推送接口需要用到的参数*/
	private Map<String, String> registerParam;
	/**用户的UID*/
	private String uid;
	/**是否显示系统消息*/
	private boolean showSystemMsg;
	/**消息中心的Title*/
	private String title;
	/** 数据库操作工具类*/
	private MsgDatabaseUtil dbUtil;

	/**
	 * Called by MsgDatabaseUtil after inserts and read-state changes; it may be null, and those
	 * callers check for that.
	 */
	private OnMessageListener listener;

	private MessageConfiguration(final Builder builder) {
		customTf = builder.customTf;
		header = builder.header;
		webHost = builder.webHost;
		params = builder.params;
		uid = builder.uid;
		listener = builder.listener;
		title = builder.title;
		showSystemMsg = builder.showSystemMsg;
		registerUrl = builder.registerUrl;
		registerParam = builder.registerParam;
		// Each build creates a new MsgDatabaseUtil, which opens a writable database at once; the
		// helper beneath it is a shared singleton.
		dbUtil = new MsgDatabaseUtil(builder.mContext);
	}

	public Typeface getCustomTf() {
		return customTf;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public String getWebHost() {
		return webHost;
	}

	/**
	 * Returns the stored map itself, so getData's put of msgid changes it in place; it stays null
	 * until setParams is called.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public String getUid() {
		return uid;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShowSystemMsg() {
		return showSystemMsg;
	}

	public OnMessageListener getListener() {
		return listener;
	}

	public void setListener(OnMessageListener listener) {
		this.listener = listener;
	}

	public void setRegisterParam(Map<String, String> registerParam) {
		this.registerParam = registerParam;
	}

	public MsgDatabaseUtil getDbUtil() {
		return dbUtil;
	}

	/**
	 * Only uid, header, typeface, web host and title can be set here. params and listener are set
	 * on the built configuration through its setters.
	 */
	public static class Builder {

		/**自定义字体*/
		private Typeface customTf;
		/**自定义header头*/
		private Map<String, String> header;
		/**域名*/
		private String webHost;
		/**消息列表数据接口参数*/
		private Map<String, String> params;
		/**注册推送接口需要用到的跳转URL，一般为/api/signalbomb/push/device*/
		private String registerUrl = "/api/signalbomb/push/device";
		/**注册推送接口需要用到的参数*/
		private Map<String, String> registerParam;
		/**Context的引用*/
		private Context mContext;
		/**用户的UID*/
		private String uid;
		/**是否显示系统消息*/
		private boolean showSystemMsg;
		/**消息中心的Title*/
		private String title;


		private OnMessageListener listener;

		public Builder(Context context) {
			// Only the application context is kept, so the configuration does not hold on to an
			// Activity.
			this.mContext = context.getApplicationContext();

			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mContext);
			// Initializes the shared ImageLoader with default settings; this happens every time a
			// Builder is created.
			ImageLoader.getInstance().init(configuration);
		}

		public Builder setUid(String uid) {
			this.uid = uid;
			return this;
		}

		public Builder setHeader(Map<String, String> map) {
			this.header = map;
			return this;
		}

		public Builder setCustomTf(Typeface tf) {
			this.customTf = tf;
			return this;
		}

		public Builder setWebHost(String webHost) {
			this.webHost = webHost;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The returned object has no params or listener yet; set them on it before calling
		 * getData.
		 */
		public MessageConfiguration build() {
			return new MessageConfiguration(this);
		}
	}
}
