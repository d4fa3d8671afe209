/*
 * Manages the photos attached to a service review, plus a photo picker used by web pages.
 * initPhotoGrid shows the grid when the order allows photos, and each pick made through
 * ImageloadManager replaces the images list and refreshes the grid. uploadImages runs
 * ImageloadManager's upload and keeps the returned items, from which joinImageUrls builds a
 * '|'-separated name list. chooseImagesForWeb is a separate static path that tells a web view how
 * many images were picked and gives the uploaded URLs to a callback.
 */
package com.dortefen.jiazheng.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.EvaluateImgAdapter;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JzWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.util.ImageItem;

/**
 * 服务评价页面评价图片管理类
 * 
 */
public class EvaluateImageManager {

	private Context context;
	private ExpandableHeightGridView photoGrid;
	private EvaluateImgAdapter photoAdapter;
	private View.OnClickListener addPhotoListener;

	List<ImageItem> images = new ArrayList<ImageItem>();

	/**
	 * Filled only by the uploadImages callback and read by joinImageUrls.
	 */
	List<ImageItem> uploadedImages = new ArrayList<ImageItem>();

	public EvaluateImageManager(Context context) {
		super();
		this.context = context;
	}

	public List<ImageItem> getImages() {
		return this.images;
	}

	public void initPhotoGrid(OrderBean model) {
		photoGrid = (ExpandableHeightGridView) ((Activity) context)
				.findViewById(R.id.evaluationPic);
		// A commentphoto of 0 hides the grid and leaves the adapter and add listener unset.
		if (model.getCommentphoto() == 0) {
			photoGrid.setVisibility(View.GONE);
		} else {
			photoGrid.setVisibility(View.VISIBLE);
			addPhotoListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Limits the picker to 4 images; the choose callback is set on the instance
					// getInstance returns for this context.
					ImageloadManager.getInstance(context).setPicMaxNum(4)
							.chooseImage();
					ImageloadManager.getInstance(context)
							.setOnImageloadCallback(new ImageloadManager.OnImageChooseCallback() {

								@Override
								public void onImageLoaded(
										ImageLoaderResult result) {
									// Each pick replaces the earlier list rather than adding to
									// it; a null result leaves the list empty and the grid
									// unrefreshed.
									images.clear();
									if (result != null
											&& result.imageItem != null) {
										images.addAll(result.imageItem);
										photoAdapter.setImages(images);
										// One cell more than the images, e.g. 3 images give 4
										// cells.
										photoAdapter.setCount(images.size() + 1);
										photoGrid.setAdapter(photoAdapter);
									}
								}
							});
				}
			};
			photoAdapter = new EvaluateImgAdapter();
			photoAdapter.setImages(images);
			photoAdapter.setCount(images.size() + 1);
			photoAdapter.setAddClickListener(addPhotoListener);
			photoGrid.setAdapter(photoAdapter);
			photoGrid.setEnabled(false);
		}
	}

	/**
	 * Joins the last path segment of each uploaded URL with '|', skipping empty URLs, and returns
	 * null when none remain, e.g. a/b/x.jpg and c/y.png give x.jpg|y.png.
	 */
	public String joinImageUrls() {
		String imgUrl = null;
		if (uploadedImages.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (ImageItem image : uploadedImages) {
				if (!StringUtils.isEmptyNull(image.getUrl())) {
					int index = image.getUrl().lastIndexOf('/');
					buffer.append(
							TextUtils.substring(image.getUrl(), index + 1,
									image.getUrl().length())).append("|");
				}
			}
			if (buffer.length() > 0) {
				// Drops the trailing '|' left by the loop.
				imgUrl = buffer.substring(0, buffer.length() - 1);
			}
		}
		return imgUrl;
	}

	public void uploadImages(final loadCallback callback) {
		ImageloadManager.getInstance(context).upload(
				new ImageloadManager.OnImageListUploadCallback() {

					@Override
					public void onImagesUploaded(boolean isSuccess,
							List<ImageItem> imageItems) {
						// The previous upload's items are replaced, and imageItems must not be
						// null, since addAll would throw.
						uploadedImages.clear();
						uploadedImages.addAll(imageItems);
						callback.onUploadFinished(isSuccess);
					}
				});
	}

	public void release() {
		ImageloadManager.getInstance(context).recycle();
		// Later calls here would pass a null context to ImageloadManager.
		context = null;
	}

	/**
	 * Registers the choose callback and does not open the picker itself. When images arrive, it
	 * tells the page the count through uploadImageStartCallBack, uploads them, and passes a JSON
	 * array of img/miniimg objects to callback, or an empty string if building it fails.
	 */
	public static void chooseImagesForWeb(final Context context,
			final JzWebView webView, final webLoadCallback callback) {
		ImageloadManager.getInstance(context).setOnImageloadCallback(
				new ImageloadManager.OnImageChooseCallback() {

					@Override
					public void onImageLoaded(final ImageLoaderResult result) {
						ImageloadManager.getInstance(context).gc();
						int count = 0;
						// A null image list reports a count of 0.
						if (result.imageItem != null) {
							count = result.imageItem.size();
						}
						String temp = "javascript:uploadImageStartCallBack('"
								+ count + "')";
						webView.loadUrl(temp);
						ImageloadManager.getInstance(context).clearSeletBox();
						ImageloadManager.getInstance(context).toUploadFile(
								result.imageItem,
								new ImageloadManager.OnImageListUploadCallback() {

									@Override
									public void onImagesUploaded(
											boolean isSuccess,
											List<ImageItem> imageItems) {
										// Reports whatever items came back regardless of
										// isSuccess, e.g. one item gives an array holding one
										// object with img and miniimg.
										try {
											JSONArray array = new JSONArray();
											JSONObject imgObject = null;
											for (ImageItem imageItem : imageItems) {
												imgObject = new JSONObject();
												imgObject.put("img",
														imageItem.getUrl());
												imgObject.put("miniimg",
														imageItem.getMiniurl());
												array.put(imgObject);
											}
											callback.onImagesResult(array
													.toString());
										} catch (Exception e) {
											callback.onImagesResult("");
										}
									}
								});
					}
				});
	}

	public static interface webLoadCallback {
		void onImagesResult(String result);
	}

	public static interface loadCallback {
		void onUploadFinished(boolean isSuccess);
	}
}
