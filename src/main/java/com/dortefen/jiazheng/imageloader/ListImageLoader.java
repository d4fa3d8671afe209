/*
 * Lazily loads bitmaps for list rows. loadImage records each row's URL and view in an ImageBlock
 * keyed by position, the scroll listener or changeDisplayPosition sets the visible range, and
 * continueLoading walks that range starting blocks until REQUEST_HIGH downloads are pending. Each
 * download runs through ThreadPoolManager and posts back via mHandler to loadImageDone.
 * loadImageDone shows the bitmap if the row is still visible and bound to that URL, frees a
 * pending slot and scans again.
 */
package com.dortefen.jiazheng.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;

/**
 * Loads list images in the background, keeping MAX_CASH_COUNT (20) blocks keyed by list position,
 * or more when no idle block lies outside the visible range. At most REQUEST_HIGH (3) downloads
 * run at once, and only rows between mStartPos and
 * mEndPos are loaded.
 */
public class ListImageLoader {
	//缓存的最大数量
	private final int MAX_CASH_COUNT = 20;
	//最大请求次数
	private final int REQUEST_HIGH = 3;



	/**
	 * Bound to the Looper of the thread that builds the loader, so loadImageDone and the counter
	 * and buffer updates after each download run on that thread.
	 */
	private Handler mHandler = new Handler();
	//等待撑开请求次数
	private int mPendingRequest;
	//缓存，以列表位置为键
	private SparseArray<ImageBlock> mBitmapBuffer = new SparseArray<ImageBlock>();
	//存放加载下方图片block在listview的起始位置
	private int mStartPos = -1;
	//存放加载下方图片block在listview的结束位置
	private int mEndPos = -1;
	/**
	 * Only clearCache assigns this, so after clearCache(false) loading stays off until
	 * clearCache(true).
	 */
	private boolean mIsloadImage = true;



	public ListImageLoader(Context context) {
	}

	/**
	 * Every scroll callback feeds the list's first and last visible positions into
	 * changeDisplayPosition; this replaces any scroll listener already on the list.
	 */
	public ListImageLoader(Context context, AbsListView absListView) {
        if (absListView != null) {
            absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView1, int scrollState) {
                    switch (scrollState) {
                        default:
                    }
                }

                @Override
                public void onScroll(AbsListView absListView1, int fir, int vis, int tot) {
                    int start = absListView.getFirstVisiblePosition();
                    int end = absListView.getLastVisiblePosition();
                    changeDisplayPosition(start,end);
                }
            });
        }
	}

	public void loadImage(String url, ImageView imageView, int position, final ImageLoadingListener imageLoadingListener) {
		if(StringUtils.isEmpty(url) || imageView == null)
			return;
		// The view is cleared so a recycled row drops its old picture, and tagged so loadImageDone
		// can check that the view still wants this URL.
		imageView.setImageBitmap(null);
		imageView.setTag(url);
		if (imageLoadingListener != null) {
			imageLoadingListener.onLoadingStarted(url, imageView);
		}

		// Registers the request. A row inside the current visible range starts loading at once;
		// others wait for changeDisplayPosition or a finished download to call continueLoading.
		ImageBlock imageBlock = mBitmapBuffer.get(position);
		if(imageBlock == null) {
			imageBlock = getEmptyBlock();
			imageBlock.position = position;
			mBitmapBuffer.put(position, imageBlock);
		}
		// A new URL drops the kept bitmap and forces a download; the same URL keeps it, and
		// resetting isCompleted lets startloadingImage hand it to the view again without
		// downloading.
		if(!url.equals(imageBlock.imageUrl))
			imageBlock.ImageBitmap = null;
		imageBlock.isCompleted = false;
		imageBlock.imageUrl = url;
		imageBlock.imageView = imageView;
		imageBlock.imageLoadingListener = imageLoadingListener;
		if(position >= mStartPos && position <= mEndPos)
			continueLoading();
	}

	public void changeDisplayPosition(int startPos, int endPos) {
		if(!mIsloadImage)
			return;
		// Ignores an unset end, an inverted range and the current range, so scroll callbacks that
		// change nothing start no scan.
		if(endPos < 0)
			return;
		if(endPos < startPos)
			return;
		if(startPos == mStartPos && endPos == mEndPos)
			return;
		mStartPos = startPos;
		mEndPos = endPos;

		continueLoading();
	}

	public void clearCache(boolean isContinueLoadImage) {
		mIsloadImage = isContinueLoadImage;
		int count = mBitmapBuffer.size();
		for(int i = 0; i < count; i++) {
			mBitmapBuffer.valueAt(i).recycle();
		}
		mBitmapBuffer.clear();
		mStartPos = -1;
		mEndPos = -1;
	}

	/**
	 * Before any range is set both bounds are -1, so the first position checked is -1 and the scan
	 * stops at once.
	 */
	private void continueLoading() {
		if(mIsloadImage && mPendingRequest <= REQUEST_HIGH) {
			for(int i = mStartPos; i <= mEndPos; i++) {
				if(checkDownLoadInPosition(i))
					break;
			}
		}
	}


	/**
	 * Returns true to end the scan; a position without a block returns false so later rows are
	 * still tried.
	 */
	private boolean checkDownLoadInPosition(int position) {
		if(position < 0)
			return true;
		if(mPendingRequest >= REQUEST_HIGH) {
			return true;
		}
		ImageBlock imageBlock = mBitmapBuffer.get(position);
		if(imageBlock == null)
			return false;
		imageBlock.startloadingImage();
		return (mPendingRequest >= REQUEST_HIGH);
	}

	/**
	 * The idle block farthest outside the range is evicted and reused. Example: with range 10..15
	 * and idle keys 2 and 30, the deltas are 8 and 15, so key 30 is taken. Blocks inside the range
	 * or still downloading are never picked.
	 */
	private ImageBlock getEmptyBlock() {
		ImageBlock imageBlock;
		if(mBitmapBuffer.size() < MAX_CASH_COUNT) {
			imageBlock = new ImageBlock();
		} else {
			int delta = -1;
			int position = -1;
			int size = mBitmapBuffer.size();
			for (int i = 0; i < size; i++) {
				int pos = mBitmapBuffer.keyAt(i);
				if(!mBitmapBuffer.get(pos).isRequestLoading) {
					if(pos < mStartPos) {
						if(mStartPos - pos > delta) {
							position = pos;
							delta = mStartPos - pos;
						}
					} else if(pos > mEndPos) {
						if(pos - mEndPos > delta) {
							position = pos;
							delta = pos - mEndPos;
						}
					}
				}
			}
			if(position < 0)
				return new ImageBlock();
			imageBlock = mBitmapBuffer.get(position);
			mBitmapBuffer.remove(position);
			imageBlock.invalidate();
		}
		return imageBlock;
	}

	private class ImageBlock {
		private int position;
		private String imageUrl;
		private ImageView imageView;
		private Bitmap ImageBitmap;
		private boolean isRequestLoading = false;
		private boolean isCompleted = false;
		private ImageLoadingListener imageLoadingListener;

		/**
		 * Does nothing while a download is pending or after the bitmap was shown. Without a usable
		 * bitmap it queues a load with maxNumOfPixels 30 * 1024; with a kept one it delivers it
		 * through the listener, or straight to the view.
		 */
		public void startloadingImage() {
			if(!isRequestLoading && !isCompleted) {
				if (ImageBitmap == null || ImageBitmap.isRecycled()) {
					ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
						@Override
						public void run() {
							final Bitmap bitmap = SyncImageLoader.loadImageResource(imageUrl,false,-1,30 * 1024);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loadImageDone(bitmap);
								}
							});
						}
					});
					isRequestLoading = true;
					mPendingRequest++;
				} else {
					if(imageLoadingListener != null) {
						imageLoadingListener.onLoadingComplete(imageUrl, imageView, ImageBitmap);
					} else
						imageView.setImageBitmap(ImageBitmap);
					isCompleted = true;
				}
			}
		}

		/**
		 * If the buffer no longer maps this position to this block, as after clearCache, the
		 * bitmap is recycled. A result for a row outside the range stays in ImageBitmap with
		 * isCompleted false, so a later scan shows it without downloading.
		 */
		private void loadImageDone(Bitmap bitmap) {
			ImageBlock block = mBitmapBuffer.get(position);
			if(block == null || block != this) {
				if(bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				mPendingRequest--;
				continueLoading();
				return;
			}
			final String imagePath = imageView.getTag().toString();
			if(imagePath != null && imagePath.equals(imageUrl)) {
				ImageBitmap = bitmap;
				if(block.position >= mStartPos && block.position <= mEndPos) {
					if(imageLoadingListener != null) {
						imageLoadingListener.onLoadingComplete(imageUrl, imageView, bitmap);
					} else
						imageView.setImageBitmap(bitmap);
					isCompleted = true;
				}
			} else if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			// Both paths free one pending slot and rescan, so the REQUEST_HIGH limit does not stay
			// full.
			isRequestLoading = false;
			mPendingRequest--;
			continueLoading();
		}

		public void recycle() {
			if(ImageBitmap != null) {
				ImageBitmap.recycle();
				ImageBitmap = null;
			}
		}

		/**
		 * The load flags are reset too, so an evicted block reused for another position downloads
		 * afresh.
		 */
		public void invalidate() {
			isRequestLoading = false;
			isCompleted = false;
			if(ImageBitmap != null) {
				ImageBitmap.recycle();
				ImageBitmap = null;
			}
		}
	}

	/**
	 * A listener takes over from setImageBitmap, and onLoadingComplete can receive null when
	 * SyncImageLoader finds no image.
	 */
	public interface ImageLoadingListener {
		void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
		void onLoadingStarted(String imageUri, ImageView view);
	}
}
