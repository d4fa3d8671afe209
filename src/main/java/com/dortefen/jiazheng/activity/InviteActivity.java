/*
 * Share screen reached after an order. It lays out a four-column grid of share targets and asks
 * the package manager whether each one is installed. It also fetches share content from the server
 * to fill mInfoBean and a list of promotion rows. Tapping an installed target records its share
 * code in mInfoBean, logs an event and opens ShareMainActivity with the reply's raw JSON; tapping
 * a missing target shows a toast. The promotion adapter loads images through a cache loader and
 * checks each result against the row position its holder currently shows.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.dortefen.android.lib.commons.PicUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareBase.AppEntity;
import com.dortefen.jiazheng.share.ShareGridAdapter;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.FileDownloadUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.RequestLoadingDialog;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseActivity {
	public OrderBean order;
	
	private InviteShareDownImageTask downshareimg;
	private Map<String, Integer> mMap;
	private List<AppEntity> mAppInfos;
	private ArrayList<AppEntity> mData;
	ShareInfoBean mInfoBean;
	/**
	 * Set true only when the intent carried a non-null order extra.
	 */
	private boolean iscomecommnet;
	private RequestLoadingDialog mRequestLoadingDialog;
	private Bitmap mBitmap;
	ListView inviteList;
	CommanNewTask promottask;
	RequestLoadingWeb requsetdialogweb;

	private String TAG = "InviteActivity";
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper.
	 */
	Handler postHandler = new Handler();
	/**
	 * Screen width in pixels, set in initControl. Each promotion image is this wide and half as
	 * tall.
	 */
	public int promotImgWidht;
	PromotedtweetsViewAdapter promot_adapter;
	private ShareBase mShareBase;

	@Override
	public void onBackPressed() {
		PageJumpClass.getInstance().jumpToOrderList(this);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_invite);
		initIntentDate();
		initControl();
	}

	private void initIntentDate() {
		// The order extra is optional; a missing bundle leaves order null.
		if (getIntent().getExtras() != null) {
			order = (OrderBean) getIntent().getExtras().getSerializable("order");
		}
		if (order != null) {
			iscomecommnet = true;
		}
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("分享");
		// Starts the share-info request. The reply handler writes into requsetdialogweb and
		// inviteList, which initControl creates.
		getInvite();
	}


	public void responseSinaWeibo(BaseResponse baseResponse) {
		if(mShareBase!=null && mInfoBean!=null){
			mShareBase.handleResponse(baseResponse, mInfoBean);
		}
	}
	@Override
	public void onNewIntent(Intent intent) {
		if (mShareBase!=null) {
			mShareBase.handleIntent(intent);
		}

	}
	private void startLogin() {
	}

	/**
	 * 获取分享信息
	 */
	private void getInvite() {
		// Posting defers the request to a later pass of the handler's looper instead of running it
		// inside this call.
		postHandler.post(new InviteActivity$1(this));

	}

	private void initControl() {
		inviteList = (ListView) findViewById(R.id.invite_list);
		inviteList.setDivider(null);
		requsetdialogweb = new RequestLoadingWeb(getWindow());
		requsetdialogweb.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status 2: the request failed, so request again
				if (requsetdialogweb.getStatus() == 2) {
					getInvite();
				}
			}
		});
		mRequestLoadingDialog = new RequestLoadingDialog(this);
		mAppInfos = ShareBase.getAppEntities();
		// Maps each target's shareTo key to its index in mAppInfos. A duplicate key keeps the
		// later index.
		mMap = new HashMap<String, Integer>();
		for (int i = 0; i < mAppInfos.size(); i++) {
			AppEntity info = mAppInfos.get(i);
			mMap.put(info.shareTo, i);
		}
		// Placeholder bean for taps made before a reply arrives; handleSuccess replaces it.
		mInfoBean = new ShareInfoBean();
		// The order of names here sets the grid order: SINA, FRIENDS, WEIXIN, QQ.
		initItem("SINA,FRIENDS,WEIXIN,QQ");
		promotImgWidht = MyHelp.getScreenWidth(this);

	}

	// 填充每一项
	private void initItem(String shareto) {

		GridView gv = (GridView) findViewById(R.id.share_gridview);
		gv.setNumColumns(4);
		mData = new ArrayList<AppEntity>();
		String[] as = shareto.split(",");
		// The first name with no entry in mMap ends the loop, so only the names before it are
		// shown.
		for (String each : as) {
			AppEntity e = affiremAppEntity(each.trim());
			if (e == null) {
				break;
			}
			// installed is written onto the AppEntity held in mAppInfos, not a separate object.
			e.installed = checkApkExist(this, e.packageName);

			mData.add(e);
		}
		gv.setAdapter(new ShareGridAdapter(this, mData));
		gv.setSelector(new ColorDrawable(Color.WHITE));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				// pos indexes mData, the same list the grid adapter was given.
				onAliasClick(mData.get(pos), view);
			}
		});
	}

	/**
	 * On item click
	 * 
	 * @param view
	 */
	private void onAliasClick(AppEntity e, View view) {
		if (!e.installed) {
			unisntallReminder(e.appName);
		} else {
			String eventName = "";
			if(mInfoBean.getMustlogin()){
				startLogin();
			}

			// Maps the target to its share code: SINA is 1, QQ 2, WEIXIN 3 and FRIENDS 4. A name
			// matching none leaves the code unchanged and the event name empty.
			if (e.shareTo.equals("QQ")) {
				mInfoBean.setShareto("2");
				eventName = "shareqq";
			} else if (e.shareTo.equals("SINA")) {
				mInfoBean.setShareto("1");
				eventName = "share_weibo";
			} else if (e.shareTo.equals("WEIXIN")) {
				mInfoBean.setShareto("3");
				eventName = "share_weixin";
			} else if (e.shareTo.equals("FRIENDS")) {
				mInfoBean.setShareto("4");
				eventName = "share_pyq";
			}

			APPYOUMENG.trackEvent(this,eventName);
			// Passes the raw reply JSON stored in mInfoBean, together with the chosen target name.
			ShareMainActivity.start(this, mInfoBean.getJson(), e.shareTo);
			
			
		}
	}

	private void unisntallReminder(String x) {
		MyHelp.showShortToast(this, "您尚未安装" + x + "!");
	}

	private AppEntity affiremAppEntity(String each) {
		// Returns the AppEntity for a target name, or null when the name has no entry in mMap.
		Integer i = mMap.get(each);
		if (i != null) {
			return mAppInfos.get(i);
		}
		return null;
	}

	private boolean checkApkExist(Context context, String packageName) {
		boolean result = false;
		// True only for a non-empty package name that the package manager resolves;
		// NameNotFoundException counts as not installed.
		if (!StringUtils.isEmpty(packageName)) {
			ApplicationInfo apk = null;
			try {
				apk = context.getPackageManager().getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				apk = null;
			}
			if (apk != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * One promotion row holding an image URL, a title and a link. A null link, or the literal text
	 * "null", is stored as an empty string.
	 */
	public class PromotedtweetsItem implements Serializable {

		private static final long serialVersionUID = 1L;
		public PromotedtweetsItem(String pic_url, String title, String web_url) {
			super();
			try {
				this.pic_url = pic_url;
				this.title = title;

				if (web_url == null || web_url.equals("null")) {
					web_url = "";
				}
				this.web_url = web_url;
			} catch (Exception e) {
			}
		}

		public String pic_url;
		public String title;
		public String web_url;
	}


	public class PromotedtweetsViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Activity activity;
		private ArrayList<PromotedtweetsItem> items;

		private Drawable errorDrawable;
		private ImageCacheLoader imageLoader = new ImageCacheLoader(30, 3, false, true) {
			@Override
			protected void onImageLoaded(Bitmap bitmap, String url, int index, Object target,
					final ImageState imageStat) {
				// Rows are recycled, so a bitmap may arrive for a holder that now shows another
				// row. Such a bitmap is recycled instead of drawn, using the position getView
				// stored before each load.
				if (target == null) {
					return;
				}

				try {
					PromotedtweetsViewHolder holder = (PromotedtweetsViewHolder) target;
					if (holder.position != index) {
						if (bitmap != null) {
							bitmap.recycle();
						}
					} else {
						// Error, and any state other than Success, hides the image.
						if (imageStat == ImageState.Error) {
							holder.image.setImageDrawable(errorDrawable);
							holder.image.setVisibility(View.INVISIBLE);
						} else if (imageStat == ImageState.Success) {
							holder.image.setImageBitmap(bitmap);
							holder.image.setVisibility(View.VISIBLE);
						} else {
							holder.image.setImageDrawable(errorDrawable);
							holder.image.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					LOGGER.e("e", e.getMessage());
				}
			}
		};

		public PromotedtweetsViewAdapter(Activity activity, ArrayList<PromotedtweetsItem> items) {
			this.inflater = LayoutInflater.from(activity);
			this.activity = activity;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null item list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			PromotedtweetsViewHolder holder;
			if (convertView == null) {
				// create view
				convertView = inflater.inflate(R.layout.promotedtweets_item, null);
				holder = new PromotedtweetsViewHolder(activity, convertView);
				convertView.setTag(holder);
			} else {
				// update view
				holder = (PromotedtweetsViewHolder) convertView.getTag();
			}

			holder.position = index;
			PromotedtweetsItem item = items.get(index);
			// A row without an image URL clears the title and image, because a reused holder may
			// still show an earlier row.
			if (!StringUtils.isEmpty(item.pic_url)) {
				String url = item.pic_url;
				holder.bind(item);
				imageLoader.load(url, true, holder, index);
			} else {
				holder.title.setText("");
				holder.image.setImageDrawable(null);
				holder.image.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private class PromotedtweetsViewHolder {
			String url;
			int position;
			ImageView image;
			TextView title;

			@SuppressWarnings("unused")
			public PromotedtweetsViewHolder(Activity activity, View itemView) {
				try {
					this.image = (ImageView) itemView.findViewById(R.id.img_showpic);
					LinearLayout.LayoutParams imagepar = (LinearLayout.LayoutParams) this.image.getLayoutParams();
					// The width is the screen width and the height is half of it; for example,
					// 1080 px wide gives 540 px tall.
					imagepar.width = promotImgWidht;
					imagepar.height = promotImgWidht / 2;
					this.image.setLayoutParams(imagepar);
					this.title = (TextView) itemView.findViewById(R.id.txt_title);

				} catch (Exception e) {
				}

			}

			private void bind(PromotedtweetsItem item) {
				this.url = item.web_url;
				this.title.setText(item.title);

			}
		}
	}

	/**
	 * Background task that downloads the share image into the internal home/share folder when it
	 * is not already stored, and decodes it. It then hands a copy to mShareBase and starts
	 * sharing.
	 */
	public class InviteShareDownImageTask extends
			AsyncTask<Void, Integer, Bitmap> {
		InviteActivity activity;
		private String imageUrl;

		@Override
		protected void onPreExecute() {
			activity.mRequestLoadingDialog.showLoading("请求中，请稍等...");
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}

		protected Bitmap loadBitmap(Void[] params) {
			Bitmap bitmap = null;
			FileDownloadUtils downloader = new FileDownloadUtils(activity, FileDownloadUtils.DiskType.Internal, "home/share");
			try {
				Thread.sleep(300);
			} catch (Exception e) {

			}
			if (!StringUtils.isEmpty(imageUrl)) {
				try {
					Uri uri = Uri.parse(imageUrl);
					// Downloads only when the file is missing. The second exists check makes a
					// failed download return a null bitmap.
					if (!downloader.exists(uri)) {
						downloader.download(uri, true);
					}
					if (downloader.exists(uri)) {
						bitmap = PicUtils.makeNormalBitmap(downloader.getPath(uri), -1, 32768);
					}
				} catch (Exception e) {
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected void showBitmap(Bitmap bitmap) {
			activity.mBitmap = bitmap;
			activity.mRequestLoadingDialog.dismissLoading();
			// A null bitmap skips handleBitmap, but share still runs. The share base gets an
			// immutable ARGB_8888 copy, and the activity keeps the original in mBitmap.
			if (activity.mBitmap != null) {
				activity.mShareBase.handleBitmap(activity.mBitmap.copy(Bitmap.Config.ARGB_8888,
						false));
			}
			activity.mShareBase.share();

		}
	}

}
