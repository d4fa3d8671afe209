/*
 * Loads images for list rows by position, keeping a buffer of at most about 20 blocks keyed by
 * position. loadImage binds a url, view and listener to a block but starts nothing.
 * changeDisplayPosition records the visible range, either by hand or from the scroll listener, and
 * continueLoading walks that range starting block loads, with at most three downloads pending.
 * Pool threads post finished bitmaps back through mHandler to loadImageDone, which shows them or
 * discards them and then resumes the scan. The visible range, the buffer and the pending count are
 * shared by all these steps.
 */
package com.dortefen.android.lib.commons.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.ThreadPoolManager;

public class ListImageLoader {
	private static final String TAG = "ListImageLoader";
	/**
	 * Once the buffer holds this many blocks, getEmptyBlock evicts a block instead of allocating
	 * one.
	 */
	private final int MAX_CASH_COUNT = 20;
	/**
	 * Cap on concurrent downloads; the visible-range scan stops once mPendingRequest reaches it.
	 */
	private final int REQUEST_HIGH = 3;
	/**
	 * Bound to the thread that builds the loader; download results are posted here, so block state
	 * and counters change only on that thread.
	 */
	private Handler mHandler = new Handler();
	private SparseArray<ImageBlock> mBitmapBuffer = new SparseArray<ImageBlock>();
	/**
	 * -1 means no range yet; continueLoading then checks only position -1, which
	 * checkDownLoadInPosition rejects, so nothing loads.
	 */
	private int mStartPos = -1;
	private int mEndPos = -1;
	/**
	 * Incremented when a download is submitted and decremented in loadImageDone, whichever branch
	 * it takes.
	 */
	private int mPendingRequest;
	/**
	 * When false, changeDisplayPosition and continueLoading do nothing; set by clearCache and
	 * reloadingImage.
	 */
	private boolean mIsloadImage = true;

	private ImageLoadingListener mDefaultLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, ImageView view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, ImageView view,
				String failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, ImageView view,
				Bitmap loadedImage) {
			// The bitmap may be null when decoding failed, which leaves the view empty.
			view.setImageBitmap(loadedImage);
		}
	};

	/**
	 * 监听回呼
	 */
	public static interface ImageLoadingListener {
		public void onLoadingStarted(String imageUri, ImageView view);

		public void onLoadingFailed(String imageUri, ImageView view,
				String failReason);

		public void onLoadingComplete(String imageUri, ImageView view,
				Bitmap loadedImage);
	}

	/**
	 * 不绑定滚动条，需手动调用 changeDisplayPosition
	 * 
	 * @param context
	 */
	public ListImageLoader(Context context) {
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param view
	 * @param position
	 */
	public void loadImage(String imageUrl, ImageView view, int position) {
		loadImage(imageUrl, view, position, mDefaultLoadingListener);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param view
	 * @param position
	 * @param listener
	 */
	public void loadImage(String imageUrl, ImageView view, int position,
			ImageLoadingListener listener) {
		if (TextUtils.isEmpty(imageUrl) || (view == null)) {
			return;
		}

		try {
			// Clears the row's previous picture so a reused view doesn't show an old image while
			// the new one loads.
			view.setImageBitmap(null);
		} catch (Exception e) {
		}
		// The tag records which url the view now belongs to; loadImageDone compares against it and
		// drops results for views that were rebound meanwhile.
		view.setTag(imageUrl);

		if (listener != null) {
			listener.onLoadingStarted(imageUrl, view);
		}

		// Rebinding a position reuses its block and marks it incomplete. A still-cached bitmap of
		// the same url is then shown again without a new download. Loading starts only on the
		// next continueLoading.
		ImageBlock block = mBitmapBuffer.get(position);
		if (null == block) {
			// This may evict and reuse another position's block when the buffer is full.
			block = getEmptyBlock();
			block.position = position;
			mBitmapBuffer.put(position, block);
		} else if (!imageUrl.equals(block.imageUrl)) {
			block.ImageBitmap = null;
		}

		block.isCompleted = false;
		block.imageUrl = imageUrl;
		block.imageView = view;
		block.imageLoadingListener = listener;
	}

	/**
	 * 更新View可见区Item范围
	 * 
	 * @param startPos
	 * @param endPos
	 */
	public void changeDisplayPosition(int startPos, int endPos) {
		// Ignores disabled loading, invalid ranges such as (0, -1) from an empty list, and an
		// unchanged range, so repeated scroll callbacks don't rescan.
		if (!mIsloadImage || (endPos < 0) || (endPos < startPos)
				|| ((startPos == mStartPos) && (endPos == mEndPos)))
			return;

		mStartPos = startPos;
		mEndPos = endPos;

		continueLoading();
	}

	/**
	 * 重新加载
	 */
	public void reloadingImage() {
		// Re-enables loading; since the range is reset to -1 before continueLoading, nothing loads
		// until the next changeDisplayPosition.
		mIsloadImage = true;

		// 把所有加载好的图片资源释放
		int count = mBitmapBuffer.size();
		// Views are cleared before their bitmaps are recycled so they never draw a recycled
		// bitmap.
		for (int i = 0; i < count; i++) {
			ImageBlock block = mBitmapBuffer.valueAt(i);
			if (null != block.imageView) {
				block.imageView.setImageBitmap(null);
			}
			block.recycle();
		}

		// Downloads still in flight then find no block in loadImageDone, so their bitmaps are
		// recycled rather than shown.
		mBitmapBuffer.clear();
		mStartPos = -1;
		mEndPos = -1;

		continueLoading();
	}

	/**
	 * 清除所有加载内容
	 * 
	 * @param isLoadImage
	 *            是否启用加载图片
	 */
	public void clearCache(boolean isLoadImage) {
		mIsloadImage = isLoadImage;

		// 把所有加载好的图片资源释放
		int count = mBitmapBuffer.size();
		for (int i = 0; i < count; i++) {
			ImageBlock block = mBitmapBuffer.valueAt(i);
			if (null != block.imageView) {
				block.imageView.setImageBitmap(null);
			}
			block.recycle();
		}

		mBitmapBuffer.clear();
		mStartPos = -1;
		mEndPos = -1;
	}

	/**
	 * 清除所有加载内容
	 */
	public void clearCache() {
		// Disables loading until reloadingImage is called.
		clearCache(false);
	}

	/**
	 * 绑定滚动条
	 * 
	 * @param listView
	 */
	public ListImageLoader(Context context, AbsListView listView) {
		if (listView != null) {
			// Replaces any scroll listener already set on the list; only onScroll acts, reading
			// the range from the list itself.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int startPos = listView.getFirstVisiblePosition();
					int endPos = listView.getLastVisiblePosition();
					changeDisplayPosition(startPos, endPos);
				}
			});
		}
	}

	/**
	 * 继续加载内容
	 */
	private void continueLoading() {
		// A pending count equal to the cap is caught per position inside checkDownLoadInPosition.
		if (!mIsloadImage || mPendingRequest > REQUEST_HIGH)
			return;

		// Scans top to bottom, so the first visible rows get download slots first.
		for (int curPosition = mStartPos; curPosition <= mEndPos; curPosition++) {
			if (checkDownLoadInPosition(curPosition))
				break;
		}
	}

	/**
	 * 检测是否需要下载
	 * 
	 * @return true:超过最大请求数
	 */
	private boolean checkDownLoadInPosition(int position) {
		// Returning true ends the scan; a position with no block returns false so the scan moves
		// on.
		if (position < 0 || mPendingRequest >= REQUEST_HIGH)
			return true;

		// 检测在Buffer中的图片能否返回
		ImageBlock block = mBitmapBuffer.get(position);
		if (null == block)
			return false;

		// Starting a download can fill the last slot; for example, pending 2 becomes 3, so this
		// returns true and the scan stops.
		block.startloadingImage();
		if (mPendingRequest >= REQUEST_HIGH)
			return true;

		return false;
	}

	/**
	 * 用于下载的图片缓存
	 */
	private class ImageBlock {
		private boolean isRequestLoading = false;
		private boolean isCompleted = false;
		private int position;
		private String imageUrl;
		private ImageView imageView;
		private ImageLoadingListener imageLoadingListener;
		private Bitmap ImageBitmap;

		/**
		 * 开启图片载入线程
		 */
		public void startloadingImage() {
			// Skipping blocks that are downloading or already shown keeps repeated scans from
			// queuing duplicate downloads.
			if (isRequestLoading || isCompleted) {

				return;
			}

			// A bitmap kept from an earlier off-screen download is shown now without downloading
			// again.
			if ((null != ImageBitmap) && !ImageBitmap.isRecycled()) {
				// 资源已经存在
				if (null != imageLoadingListener) {
					imageLoadingListener.onLoadingComplete(imageUrl, imageView,
							ImageBitmap);
				} else {
					imageView.setImageBitmap(ImageBitmap);
				}
				isCompleted = true;
			} else {
				ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread and decodes without clipping, with param -1 and a
						// size bound of 640 * 480.
						Bitmap drawable = SyncImageLoader.loadImageResource(
								imageUrl, false, -1, 640 * 480);
						// The result goes back to the loader's handler thread, so loadImageDone
						// never runs concurrently with the scan.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								loadImageDone(drawable);
							}
						});
					}
				});
				isRequestLoading = true;
				mPendingRequest++;
			}
		}

		/**
		 * 图片载入完成
		 * 
		 * @param drawable
		 */
		private void loadImageDone(Bitmap drawable) {
			// A block that was evicted or cleared no longer owns this position, so the bitmap is
			// recycled, its slot released and loading resumed.
			ImageBlock curBlock = mBitmapBuffer.get(position);

			if ((null == curBlock) || (curBlock != this)) {
				if (null != drawable) {
					drawable.recycle();
				}
				mPendingRequest--;
				continueLoading();
				return;
			}

			// A view rebound to another url drops this result.
			if ((imageView.getTag().toString() == null)
					|| !imageView.getTag().toString().equals(imageUrl)) {
				if (null != drawable) {
					drawable.recycle();
				}
			} else {
				// The bitmap is kept even when the row has scrolled out of range; it is shown and
				// marked complete only if it is visible, otherwise a later scan shows it through
				// startloadingImage.
				ImageBitmap = drawable;
				if ((curBlock.position >= mStartPos)
						&& (curBlock.position <= mEndPos)) {
					if (null != imageLoadingListener) {
						imageLoadingListener.onLoadingComplete(imageUrl,
								imageView, drawable);
					} else {
						imageView.setImageBitmap(drawable);
					}
					isCompleted = true;
				}
			}

			// Frees the slot and rescans so the next unloaded visible block can start.
			isRequestLoading = false;
			mPendingRequest--;
			continueLoading();
		}

		/**
		 * Releases the bitmap but keeps the flags, unlike invalidate.
		 */
		public void recycle() {
			if (null != ImageBitmap) {
				ImageBitmap.recycle();
				ImageBitmap = null;
			}
		}

		/**
		 * Resets the flags as well so a block reused for another position starts unloaded.
		 */
		public void invalidate() {
			isRequestLoading = false;
			isCompleted = false;
			if (null != ImageBitmap) {
				ImageBitmap.recycle();
				ImageBitmap = null;
			}
		}
	}

	/**
	 * 获取一个空的Block
	 * 
	 * @return
	 */
	private ImageBlock getEmptyBlock() {
		if (mBitmapBuffer.size() < MAX_CASH_COUNT) {
			return new ImageBlock();
		}

		// 重用距离最远的图片
		int curKey = -1;
		// Picks the block farthest outside the visible range that is not downloading; for a range
		// 10-15 with keys 2, 8 and 30, the gaps are 8, 2 and 15, so key 30 is chosen.
		int curGap = -1;
		ImageBlock bestBlock = null;
		int count = mBitmapBuffer.size();
		// 这样定位位置的做法对于特别长的列表还没有实现LRU性能好
		for (int iindex = 0; iindex < count; iindex++) {
			int key = mBitmapBuffer.keyAt(iindex);
			ImageBlock block = mBitmapBuffer.get(key);
			int gap = -1;
			if (block.isRequestLoading)
				continue;

			if (key < mStartPos) {
				gap = mStartPos - key;
			} else if (key > mEndPos) {
				gap = key - mEndPos;
			} else
				continue;

			if (gap > curGap) {
				curKey = key;
				curGap = gap;
			}
		}

		Log.i(TAG, "getEmptyBlock bestKey=" + curKey + "|start="
				+ mStartPos + "|end=" + mEndPos);
		// If every block was loading or visible, curKey stays -1, a fresh block is made, and the
		// buffer grows past MAX_CASH_COUNT.
		bestBlock = mBitmapBuffer.get(curKey);
		if (null != bestBlock) {
			bestBlock.invalidate();
			mBitmapBuffer.remove(curKey);
		} else {
			bestBlock = new ImageBlock();
		}

		return bestBlock;
	}
}
