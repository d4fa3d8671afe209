/*
 * Shows a share screen: a grid of share targets, share settings fetched from the server, and a
 * list of promotional items with images. onCreateView inflates the layout once, then initView and
 * initControl build the four-column grid through initItem and start the request in getInvite. Each
 * successful response replaces mInfoBean, and a grid click reads that bean and either opens the
 * phone login or calls startShare. onAliasClick must run before startShare, because it sets the
 * share code, shareyoumengtype and shareto that startShare reads.
 */
package com.dortefen.jiazheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.dortefen.android.lib.commons.LOGGER;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.InviteActivity;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.ShareWebActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareBase.AppEntity;
import com.dortefen.jiazheng.share.ShareGridAdapter;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.RequestLoadingDialog;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareFragment extends Fragment {
	private RequestLoadingDialog mRequestLoadingDialog;
	private RequestLoadingWeb requsetdialogweb;
	/**
	 * Entities shown in the grid, in grid order, so a click position indexes this list directly.
	 */
	private ArrayList<AppEntity> mData;
	private List<AppEntity> mAppInfos;
	/**
	 * Maps each entity's shareTo key to its index in mAppInfos; filled in initControl and read
	 * only by affiremAppEntity.
	 */
	private Map<String, Integer> mMap;

	/**
	 * Kept across onCreateView calls so the view and its loaded state survive the fragment's view
	 * being rebuilt.
	 */
	private View mRootView;

	private ListView inviteList;
	private InviteActivity.InviteShareDownImageTask downshareimg;
	private PromotedtweetsViewAdapter promot_adapter;
	/**
	 * Request currently in flight, if any; getInvite cancels it before starting a new one.
	 */
	CommanNewTask promottask;
	/**
	 * Bound to the thread that creates the fragment; getInvite posts its work here.
	 */
	Handler postHandler = new Handler();
	private ShareBase mShareBase;
	/**
	 * Replaced with a fresh bean on every successful fetch, and read by the click and share paths.
	 */
	private ShareInfoBean mInfoBean;
	/**
	 * Screen width in pixels; each ad image is laid out this wide and half as tall.
	 */
	public int promotImgWidht;
	private Bitmap mBitmap;
	private TextView detail_coupon;
	private TextView txt_mainsharetitle;
	/**
	 * Set by onAliasClick and read by startShare, so they must be set before a share starts.
	 */
	private String shareyoumengtype, shareto;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire the view only on the first call; later calls return the same view with
		// its state.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_invite, container,
					false);
			initView(mRootView);
		}

		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned; otherwise adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void initView(View view) {
		TextView inviteTitle = (TextView) view.findViewById(R.id.title_text);
		inviteTitle.setText("分享");
		detail_coupon = (TextView) view.findViewById(R.id.detail_coupon);
		txt_mainsharetitle = (TextView) view
				.findViewById(R.id.txt_mainsharetitle);
		View query = view
				.findViewById(R.id.title_left_image_btn);
		query.setVisibility(View.GONE);

		initControl(view);
	}

	private void initControl(View view) {

		inviteList = (ListView) view.findViewById(R.id.invite_list);
		inviteList.setDivider(null);

		// Wraps mRootView, which onCreateView has already assigned before initView runs.
		requsetdialogweb = new RequestLoadingWeb(mRootView);
		requsetdialogweb.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 如果网络错误，再次请求数据
				if (requsetdialogweb.getStatus() == 2) {
					getInvite();
				}
			}
		});
		mRequestLoadingDialog = new RequestLoadingDialog(getActivity());
		mAppInfos = ShareBase.getAppEntities();
		mMap = new HashMap<String, Integer>();
		// If two entities share a shareTo key, the later index overwrites the earlier one.
		for (int i = 0; i < mAppInfos.size(); ++i) {
			ShareBase.AppEntity appEn = mAppInfos.get(i);
			mMap.put(appEn.shareTo, i);
		}
		// Placeholder until the first successful fetch replaces it.
		mInfoBean = new ShareInfoBean();

		// 初始化分享图标
		initItem("SINA,FRIENDS,WEIXIN,QQ");
		promotImgWidht = MyHelp.getScreenWidth(getActivity());
		getInvite();
	}

	private void initItem(String extsharestr) {
		GridView v = (GridView) mRootView.findViewById(R.id.share_gridview);
		// 创建4列
		v.setNumColumns(4);
		mData = new ArrayList<AppEntity>();
		// Each name is trimmed, so "SINA, QQ" matches the same as "SINA,QQ".
		String[] shareapps = extsharestr.split(",");
		for (String appstr : shareapps) {
			appstr = appstr.trim();
			AppEntity appEn = affiremAppEntity(appstr);
			// Stops at the first unknown name and drops everything after it: "SINA,XX,QQ" yields
			// only SINA.
			if (appEn == null) {
				break;
			}

			// Installed state is checked once, when the grid is built, and is not rechecked on
			// each click.
			appEn.installed = checkApkExist(getActivity(), appEn.packageName);
			mData.add(appEn);
		}
		// 配置适配器
		ShareGridAdapter adapter = new ShareGridAdapter(getActivity(), mData);
		v.setAdapter(adapter);
		v.setSelector(new ColorDrawable(Color.WHITE));
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onAliasClick(mData.get(position), view);
			}
		});
	}

	private void onAliasClick(AppEntity appEn, View view) {
		// 点击分享选项的时候
		try {
			// A target that is not installed only shows an alert and starts no share.
			if (!appEn.installed) {
				unisntallReminder(appEn.appName);
			} else {
				String sharetoYoumeng = "";
				// Maps each target to a numeric share code and an analytics event; for example,
				// WEIXIN gives code "3" and event "share_weixin". An unknown key leaves the
				// previous code in place and sets an empty event name.
				if (appEn.shareTo.equals("QQ")) {
					mInfoBean.setShareto("2");
					sharetoYoumeng = "shareqq";
				} else if (appEn.shareTo.equals("SINA")) {
					mInfoBean.setShareto("1");
					sharetoYoumeng = "share_weibo";
				} else if (appEn.shareTo.equals("WEIXIN")) {
					mInfoBean.setShareto("3");
					sharetoYoumeng = "share_weixin";
				} else if (appEn.shareTo.equals("FRIENDS")) {
					mInfoBean.setShareto("4");
					sharetoYoumeng = "share_pyq";
				}
				shareyoumengtype = sharetoYoumeng;
				shareto = appEn.shareTo;

				// 判断是否需要登录
				if (mInfoBean.getMustlogin()
						&& TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
					Intent intent = new Intent(getActivity(),
							LogIn_PhoneActivity.class);
					WebBundleBean bean = new WebBundleBean("登录",
							"输入手机号码登录");
					bean.setLoginfrom("share_login");
					intent.putExtra("webkey", bean);
					getActivity().startActivityForResult(intent, 7);
				} else {
					startShare();
				}
			}
		} catch (Exception e) {
		}
	}

	// 启动分享
	public void startShare() {
		try {
			// If the stored code is not numeric, the exception ends the method silently before any
			// report or share.
			int shareindex = Integer.valueOf(mInfoBean.getShareto());
			// 分享成功要告知后台
			if (!TextUtils.isEmpty(mInfoBean.getSharecoupnid())) {
				ShareBase.reportShare(getActivity(), shareindex,
						mInfoBean.getSharecoupnid());
			}
			APPYOUMENG.eventLog(getActivity(), shareyoumengtype);

			// Passes the raw response JSON and the channel key, not the parsed fields.
			ShareMainActivity.start(getActivity(),
					mInfoBean.getJson(), shareto);
		} catch (Exception e) {
		}

	}

	private AppEntity affiremAppEntity(String shareto) {
		// Returns null for any name missing from mMap.
		Integer i = mMap.get(shareto);
		if (i != null) {
			return mAppInfos.get(i);
		}
		return null;
	}

	// 判断app是否安装
	private boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		try {

			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void unisntallReminder(String appName) {
		MyHelp.ShowAlertMsg(getActivity(),
				"您尚未安装" + appName + "!");
	}

	public void getInvite() {
		// Posting defers the work to the handler's looper; the first load and the retry button
		// both go through here.
		postHandler.post(new Runnable() {
			@Override
			public void run() {
				requsetdialogweb.statuesToInLoading();
				// 如果之前在后台运行，取消之前的请求重新获取
				if (promottask != null) {
					AsyncTaskUtils.cancelTaskInterrupt(promottask);
					promottask = null;
				}
				Map<Object, Object> parmMap = new HashMap<Object, Object>();

				// The uid is sent only when a user is logged in.
				if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid()))
					parmMap.put("uid", UserUtils.getInstance().getUserid());
				promottask = new CommanNewTask(getActivity(), parmMap,
						"api/share", new CommanTask.ResultCallBack() {
							@Override
							public void ComTaskResult(CommonBean bean) {
								try {
									// A missing bean or any non-zero code switches the view to its
									// error state.
									if (bean == null || bean.getCode() != 0) {
										// 异常数据情况
										requsetdialogweb.statuesToError();
										return;
									}
									requsetdialogweb.statuesToNormal();
									// A fresh bean drops any share code set by an earlier click,
									// so a click has to come before the next share.
									mInfoBean = new ShareInfoBean();
									mInfoBean.setJson(bean.getsHttpResult());

									// All parsing sits in one try block, so a missing key, which
									// makes getString throw JSONException, or a non-object value
									// stops everything after it. For example, a missing "weibo"
									// block means the ad list is never set.
									JSONObject tmpobj = (JSONObject) bean
											.getData().nextValue();
									// 获取分享id
									mInfoBean.setShareuid(tmpobj
											.getString("58_activity_id"));
									// 是否需要登录
									mInfoBean.setMustlogin(tmpobj
											.getBoolean("check_login"));
									// 如果设置了分享按钮title进行设置
									mInfoBean.setSharebuttontitle(tmpobj
											.getString("title"));
									// 设置分享id
									if (tmpobj.has("codeid")) {
										mInfoBean.setSharecoupnid(tmpobj
												.getString("codeid"));
									}
									// 获取qqdata
									JSONTokener QQdata = new JSONTokener(
											tmpobj.getString("qq"));
									JSONObject QQobj = (JSONObject) QQdata
											.nextValue();
									mInfoBean.setTitleqq(QQobj
											.getString("title"));
									mInfoBean.setContentqq(QQobj
											.getString("desc"));
									mInfoBean.setPicUrlqq(QQobj
											.getString("thumbnail"));
									// 获取wxdata
									JSONTokener wxdata = new JSONTokener(
											tmpobj.getString("weixin"));
									JSONObject wxobj = (JSONObject) wxdata
											.nextValue();
									mInfoBean.setTitlewx(wxobj
											.getString("title"));
									mInfoBean.setContentwx(wxobj
											.getString("desc"));
									mInfoBean.setPicUrlwx(wxobj
											.getString("thumbnail"));
									// 更新朋友圈
									JSONTokener wxfriendsdata = new JSONTokener(
											tmpobj.getString("friends"));
									JSONObject wxfriendsobj = (JSONObject) wxfriendsdata
											.nextValue();
									mInfoBean.setTitlewxfriends(wxfriendsobj
											.getString("title"));
									mInfoBean.setContentwxfriends(wxfriendsobj
											.getString("desc"));
									mInfoBean.setPicUrlwxfriends(wxfriendsobj
											.getString("thumbnail"));
									// 获取微博
									JSONTokener Weibodata = new JSONTokener(
											tmpobj.getString("weibo"));
									JSONObject weiboObj = (JSONObject) Weibodata
											.nextValue();
									// The Weibo block supplies only the description and thumbnail;
									// no title is read for it.
									mInfoBean.setContentsina(weiboObj
											.getString("desc"));

									mInfoBean.setPicUrlsina(weiboObj
											.getString("thumbnail"));

									mInfoBean
											.setCallback("http://callback.example/");

									// 获取apdata
									JSONTokener listdata = new JSONTokener(
											tmpobj.getString("ad"));
									JSONArray invites = (JSONArray) listdata
											.nextValue();
									ArrayList<PromotedtweetsItem> pathItems = new ArrayList<PromotedtweetsItem>();
									// The break at i == 0 keeps at most the first ad; an empty
									// array gives an empty list.
									for (int i = 0; i < invites.length(); ++i) {
										PromotedtweetsItem tmpitem = new PromotedtweetsItem(
												invites.getJSONObject(i)
														.getString("pic"),
												invites.getJSONObject(i)
														.getString("title"),
												invites.getJSONObject(i)
														.getString("url"));
										pathItems.add(tmpitem);
										if (i == 0) {
											break;
										}
									}
									// A new adapter is created for each successful fetch.
									promot_adapter = new PromotedtweetsViewAdapter(
											getActivity(), pathItems);
									inviteList.setAdapter(promot_adapter);

									// A button title other than the default "分享" is shown as the
									// main share title and reveals the detail link.
									if (!mInfoBean.getSharebuttontitle()
											.equals("分享")
											&& mInfoBean
													.getSharebuttontitle() != null) {
										txt_mainsharetitle.setText(mInfoBean
												.getSharebuttontitle());
										detail_coupon.setVisibility(View.VISIBLE);
										detail_coupon
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														MyHelp.showWebActivity(
																getActivity(),
																"http://content.example/share.html");
													}
												});

									}

								} catch (Exception e) {
								}

							}
						});
				promottask.execute();

			}
		});
	}

	/**
	 * Forwards a Weibo response only when both the share helper and the bean exist.
	 */
	public void responseSinaWeibo(BaseResponse response) {
		if (mShareBase != null && mInfoBean != null)
			mShareBase.handleResponse(response, mInfoBean);
	}

	// 广告内容
	public class PromotedtweetsItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String pic_url;
		public String title;
		public String web_url;

		public PromotedtweetsItem(String pic_url, String title, String web_url) {
			try {
				this.pic_url = pic_url;
				this.title = title;
				// The literal text "null" is turned into "", so the click handler's length check
				// treats it as no link.
				web_url = (web_url == null || web_url.equals("null")) ? ""
						: web_url;
				this.web_url = web_url;
			} catch (Exception e) {
			}

		}
	}

	// 广告绑定显示
	public class PromotedtweetsViewAdapter extends BaseAdapter {
		private static final String TAG = "PromotedtweetsViewAdapter";
		private LayoutInflater mInflater;
		private ArrayList<PromotedtweetsItem> mDriverItems;
		private Activity mContext;
		private Drawable mLoadingDrawable;
		private ImageCacheLoader mImageCasheLoader = new ImageCacheLoader(30,
				3, false, true) {
			@Override
			protected void onImageLoaded(Bitmap bitmap, String imageUrlKey,
					int id, Object cookie, ImageState imageState) {
				// The cookie is the row's holder and id is the position requested. If a recycled
				// row now shows another position, the late bitmap is recycled instead of shown.
				// For example, a request for row 0 finishing after the view moved to row 5
				// compares 5 with 0 and drops the bitmap.
				if (cookie != null) {
					try {
						PromotedtweetsViewHolder holder = (PromotedtweetsViewHolder) cookie;
						if (holder.position != id) {
							if (bitmap != null) {
								bitmap.recycle();
							}
						} else {
							// Error and any state other than Success hide the image and set the
							// loading drawable.
							if (imageState == ImageState.Error) {
								holder.mInfoImage
										.setImageDrawable(mLoadingDrawable);
								holder.mInfoImage.setVisibility(View.INVISIBLE);
							} else if (imageState == ImageState.Success) {
								holder.mInfoImage.setImageBitmap(bitmap);
								holder.mInfoImage.setVisibility(View.VISIBLE);
							} else {
								holder.mInfoImage
										.setImageDrawable(mLoadingDrawable);
								holder.mInfoImage.setVisibility(View.INVISIBLE);
							}
						}
					} catch (Exception ex) {
						LOGGER.e("e", ex.getMessage());
					}
				}
			}
		};

		public PromotedtweetsViewAdapter(Activity mContext,
				ArrayList<PromotedtweetsItem> pathItems) {
			mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			mDriverItems = pathItems;
		}

		/**
		 * Releases the image loader; it must be called explicitly, as nothing here calls it.
		 */
		public void destory() {
			mImageCasheLoader.destory();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PromotedtweetsViewHolder holder;
			// View-holder pattern: inflate and tag once, then reuse the holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.promotedtweets_item,
						null);
				holder = new PromotedtweetsViewHolder(mContext, convertView);
				convertView.setTag(holder);
			} else {
				holder = (PromotedtweetsViewHolder) convertView.getTag();
			}
			// The position is set before the load starts, so the load callback can detect stale
			// results.
			holder.position = position;
			PromotedtweetsItem pathItem = mDriverItems.get(position);
			// With an empty picture URL, neither the title nor the image is updated, so a recycled
			// row keeps its old content.
			if (!StringUtils.isEmpty(pathItem.pic_url)) {
				String path = pathItem.pic_url;

				holder.SetViewHolerData(pathItem);
				mImageCasheLoader.load(path, true, holder, position);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mDriverItems == null ? 0 : mDriverItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mDriverItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class PromotedtweetsViewHolder {
			ImageView mInfoImage;
			TextView txt_title;
			int position;
			String web_url = "";

			public PromotedtweetsViewHolder(Activity mContext, View convertView) {
				try {
					// 初始化每条item的图片
					mInfoImage = (ImageView) convertView
							.findViewById(R.id.img_showpic);
					// Assumes the image's parent is a LinearLayout; any failure is caught and
					// leaves the holder partly built. For a 1080-pixel-wide screen this gives
					// 1080×540.
					LinearLayout.LayoutParams imgpParams = (LinearLayout.LayoutParams) mInfoImage
							.getLayoutParams();
					imgpParams.width = promotImgWidht;
					imgpParams.height = promotImgWidht / 2;
					mInfoImage.setLayoutParams(imgpParams);

					txt_title = (TextView) convertView
							.findViewById(R.id.txt_title);
					initEvent();
				} catch (Exception e) {
				}

			}

			private void SetViewHolerData(PromotedtweetsItem tmpitem) {
				// 设置广告url
				web_url = tmpitem.web_url;
				txt_title.setText(tmpitem.title);
			}

			private void initEvent() {
				mInfoImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Rows without a link ignore clicks.
						if (web_url.length() > 0) {
							Bundle bundle = new Bundle();
							WebBundleBean webbean = new WebBundleBean(txt_title
									.getText().toString().trim(), web_url);
							bundle.putSerializable("webkey",
									webbean);
							Intent intent = new Intent(getActivity(),
									ShareWebActivity.class);
							// FLAG_ACTIVITY_NEW_TASK starts the web page in a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);

						}
					}
				});

			}
		}
	}

}
