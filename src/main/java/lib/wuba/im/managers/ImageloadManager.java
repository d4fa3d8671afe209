/*
 * Singleton linking a photo picker library to an image upload endpoint. It observes
 * PhotoNotifyCenter and forwards each ImageLoaderResult to the registered OnImageChooseCallback,
 * edits the selection list held by SelectBox, and posts one image or a list with uid and type "1"
 * through UploadControl, parsing the JSON reply with Gson into UploadResult, UploadData and
 * ImageInfo and writing the returned URLs back into the ImageItems. getInstance builds the
 * instance on first call and later only replaces its context; init sets uid and URL, otherwise
 * uploads send uid 0 and the default URL. recycle tears down the image loader, selection and
 * observer registration and clears the singleton.
 */
package lib.wuba.im.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.UploadControl;

public class ImageloadManager implements Observer {

	private int position = 0;

	UploadControl uploadControl;

	/**
	 * Set by the first getInstance call and cleared by recycle.
	 */
	private static ImageloadManager instance;

	Context context;

	private OnImageChooseCallback callback;

	private long uid;

	/**
	 * Default endpoint; init replaces it.
	 */
	String url = "http://im-upload.example/api/guest/v34/uploadimg";

	public void setOnImageloadCallback(OnImageChooseCallback call) {
		callback = call;
	}

	/**
	 * 观察者回调处理
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Anything other than an ImageLoaderResult is ignored, as is every result while no
		// callback is set.
		if (data instanceof ImageLoaderResult) {
			if (callback != null) {
				callback.onImageloadCallback((ImageLoaderResult) data);
			}
		}
	}

	/**
	 * set the max number of image's quantity
	 * 
	 * @return Current Instance
	 */
	public ImageloadManager setPicMaxNum(int num) {
		// Constant.num is static, so the limit changes for every reader of Constant; returns the
		// static instance for chaining.
		Constant.num = num;
		return instance;
	}

	public int getPicMaxNum() {
		return Constant.num;
	}

	/**
	 * 删除被选择图片
	 * 
	 * @param imageItem
	 *            该对象用于删除指定对象
	 */
	public boolean delImageItem(ImageItem imageItem) {
		// Removes by equals; returns false when the item is not in the selection.
		List<ImageItem> list = SelectBox.getInstance().getList();
		return list.remove(imageItem);
	}

	/**
	 * 删除被选择图片
	 * 
	 * @param position
	 *            传入索引删除
	 */
	public boolean delImageItem(int position) {
		List<ImageItem> list = SelectBox.getInstance().getList();
		// list.remove(int) throws IndexOutOfBoundsException for a position outside 0 to size - 1.
		return list.remove(position) != null;
	}

	ImageLoader imageLoader;

	/**
	 * Registers with PhotoNotifyCenter, paired with deleteObserver in recycle; UploadControl gets
	 * the application context while the context field keeps the caller's.
	 */
	private ImageloadManager(Context ctx) {
		context = ctx;
		uploadControl = new UploadControl(ctx.getApplicationContext());
		PhotoNotifyCenter.getInstance().addObserver(this);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Later calls keep uid, url and callback from earlier setup and only swap the stored context.
	 */
	public static ImageloadManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ImageloadManager(ctx);
		} else {
			instance.setContext(ctx);
		}
		return instance;
	}

	/**
	 * Returns this so it chains as getInstance(ctx).init(uid, url).
	 */
	public ImageloadManager init(long uid, String url) {
		this.uid = uid;
		this.url = url;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 清理缓存 */
	public void gc() {
		if (imageLoader != null) imageLoader.clearMemoryCache();
	}

	/** 回收实例 总是在退出时使用 */
	public void recycle() {
		// After this, instance is null, so the next getInstance builds a new manager that
		// registers as an observer again.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		context = null;
		instance = null;
		SelectBox.getInstance().recycle();
		PhotoNotifyCenter.getInstance().deleteObserver(this);
	}

	/** 选择全部图片并上传至服务器 */
	public void upload(OnImageListUploadCallback callback) {
		// Reads the selection from AlbumHelper, not SelectBox; a null or empty list returns
		// without calling the callback.
		List<ImageItem> list = AlbumHelper.getHelper().getSelectBitmap();
		if (list != null && list.size() != 0) {
			toUploadFile(list, callback);
		}
	}

	/** 上传单个文件的接口 */
	public void toUploadFile(final ImageItem item,
			final OnImageUploadCallback uploadCallback) {
		// A null item returns without calling the callback.
		if (item != null) {
			try {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("uid", uid);
				param.put("type", "1");

				LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
				File file = new File(item.getImagePath());
				// The single file is keyed by its file name.
				files.put(file.getName(), file);

				UploadControl.post(url, param, files,
						new UploadControl.OnUploadCallBack() {

							@Override
							public void onUploadCallBack(String result) {
								// A null reply is reported as code -1.
								if (result == null) {

									if (uploadCallback != null) {
										uploadCallback.onImageUploadCallback(
												item, -1, "文件上传错误");
									}
									
								} else {
									try {
										Gson gson = new Gson();
										UploadResult uploadResult = gson
												.fromJson(result,
														UploadResult.class);
										if (uploadResult != null) {
											UploadData data = uploadResult
													.getData();
											if (data != null
													&& data.getImginfo() != null) {
												// Only the first ImageInfo is used: its img and
												// miniimg overwrite the item's url and miniurl
												// before the callback gets the server's code and
												// message.
												if (data.getImginfo().length > 0) {
													ImageInfo imageInfo = data
															.getImginfo()[0];
													item.setUrl(imageInfo
															.getImg());
													item.setMiniurl(imageInfo
															.getMiniimg());
													if (uploadCallback != null) {
														uploadCallback
																.onImageUploadCallback(
																		item,
																		uploadResult
																				.getCode(),
																		uploadResult
																				.getCodeMsg());
													}
												} else if (uploadCallback != null) {
													// An empty imginfo array or missing data is reported
													// as -1 with the server's message.
													uploadCallback
															.onImageUploadCallback(
																	item, -1,
																	uploadResult
																			.getCodeMsg());
												}
											} else if (uploadCallback != null) {
												uploadCallback
														.onImageUploadCallback(
																item, -1,
																uploadResult
																		.getCodeMsg());
											}
										} else {
											if (uploadCallback != null) {
												uploadCallback
														.onImageUploadCallback(
																item, -1,
																"文件上传错误");
											}
										}
									} catch (JsonSyntaxException e) {
										if (uploadCallback != null) {
											uploadCallback
													.onImageUploadCallback(
															item, -1,
															"文件上传错误");
										}
									} catch (IllegalStateException e) {
										if (uploadCallback != null) {
											uploadCallback
													.onImageUploadCallback(
															item, -1,
															"文件上传错误");
										}
									}
								}

							}

						});
			} catch (IOException e) {
				// Exceptions thrown by the post call itself, including OutOfMemoryError, are
				// reported as -1.
				if (uploadCallback != null) {
					uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
				}
			} catch (OutOfMemoryError e) {
				if (uploadCallback != null) {
					uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
				}
			}
		}

	}

	/** 上传多个文件的接口 */
	public void toUploadFile(final List<ImageItem> list,
			final OnImageListUploadCallback uploadCallback) {
		// Returns without calling the callback when there is nothing to send.
		if (list == null || list.size() == 0) {
			return;
		}
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);
			param.put("type", "1");

			Map<String, File> files = new LinkedHashMap<String, File>();
			for (int i = 0; i < list.size(); i++) {
				ImageItem item = list.get(i);
				File file = new File(item.getImagePath());
				// Items with the same file name get a prefixed key, so the map holds one file per
				// item.
				String key = file.getName();
				// Example: three items named x.jpg give keys x.jpg, 1_x.jpg and 2_x.jpg; if
				// 2_x.jpg were already taken, the loop would produce 2_2_x.jpg.
				while (files.containsKey(key)) {
					key = i + "_" + key;
				}
				files.put(key, file);
			}

			UploadControl.post(url, param, files,
					new UploadControl.OnUploadCallBack() {

						@Override
						public void onUploadCallBack(String result) {
							if (result == null) {

								if (uploadCallback != null) {
									uploadCallback
											.onImageListUploadCallback(
													false,list);
								}
								
							} else {
								try {
									Gson gson = new Gson();
									UploadResult uploadResult = gson.fromJson(
											result, UploadResult.class);
									if (uploadResult != null) {
										UploadData data = uploadResult
												.getData();
										if (data != null
												&& data.getImginfo() != null) {
											if (data.getImginfo().length > 0) {
												ImageInfo[] imageInfo = data
														.getImginfo();
												// 设置imageInfo属性
												for (int i = 0; i < list
														.size(); i++) {
													// Pairs the reply's i-th ImageInfo with the i-th
													// item, so the server must answer in upload order; a
													// reply shorter than the list throws
													// ArrayIndexOutOfBoundsException after earlier items
													// were already updated, and the catch below reports
													// failure.
													ImageInfo info = imageInfo[i];
													ImageItem item = list
															.get(i);
													item.setUrl(info.getImg());
													item.setMiniurl(info
															.getMiniimg());
												}
												if (uploadCallback != null) {
													uploadCallback
															.onImageListUploadCallback(
																	true,
																	list);
												}

											} else {
												if (uploadCallback != null) {
													uploadCallback
															.onImageListUploadCallback(
																	false,
																	list);
												}

											}
										} else {

											if (uploadCallback != null) {
												uploadCallback
														.onImageListUploadCallback(
																false, list);
											}

										}
									} else {

										if (uploadCallback != null) {
											uploadCallback
													.onImageListUploadCallback(
															false, list);
										}

									}
								} catch (Exception e) {
									
									// Catches every exception from parsing and pairing, reporting
									// failure with the unchanged list reference.
									if (uploadCallback != null) {
										uploadCallback
												.onImageListUploadCallback(
														false, list);
									}
									
								}
							}
						}
					});

		} catch (IOException e) {
			// Failures thrown by the post call itself are reported as success false.
			if (uploadCallback != null) {
				uploadCallback.onImageListUploadCallback(false, list);
			}
		}catch ( OutOfMemoryError e) {
			if (uploadCallback != null) {
				uploadCallback.onImageListUploadCallback(false, list);
			}
		}
		
	}

	/** 接收单个图片的状态转态 */
	public interface OnImageUploadCallback {
		/**
		 * code is the server's code on the success path and -1 for any local or parse failure.
		 */
		public void onImageUploadCallback(ImageItem item, int code,
				String message);
	}

	/** 接收全部图片的状态转态 */
	interface OnImageListUploadCallback {
		public void onImageListUploadCallback(boolean success,
				List<ImageItem> list);
	}

	/** 图片选择器的回调 */
	public interface OnImageChooseCallback {
		public void onImageloadCallback(ImageLoaderResult result);
	}

	/**
	 * Gson fills these fields by name, so the JSON keys must be code, data and codeMsg.
	 */
	class UploadResult {
		private int code;
		private UploadData data;
		private String codeMsg;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public UploadData getData() {
			return data;
		}

		public void setData(UploadData data) {
			this.data = data;
		}

		public String getCodeMsg() {
			return codeMsg;
		}

		public void setCodeMsg(String codeMsg) {
			this.codeMsg = codeMsg;
		}
	}

	class UploadData {
		/**
		 * One entry per uploaded file, read by the list upload in file order.
		 */
		private ImageInfo[] imginfo;

		public ImageInfo[] getImginfo() {
			return imginfo;
		}

		public void setImginfo(ImageInfo[] imginfo) {
			this.imginfo = imginfo;
		}
	}

	class ImageInfo {
		private String img;
		private String miniimg;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getMiniimg() {
			return miniimg;
		}

		public void setMiniimg(String miniimg) {
			this.miniimg = miniimg;
		}
	}

}
