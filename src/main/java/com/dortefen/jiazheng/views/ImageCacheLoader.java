/*
 * Loads bitmaps for list positions into a bounded, position-keyed cache and reports each through
 * the onImageLoaded hook. load records the request in a BitmapHolder and delivers what the holder
 * already has, then startLoading fills free task slots with waiting holders, newest first. When
 * the cache is full, an end of the cached range is recycled for the new position. Each task's
 * result goes through handleResult, which keeps or drops the bitmap by the holder's current state
 * and url, then starts the next load.
 */
package com.dortefen.jiazheng.views;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.commons.PicUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载类
 * 
 */
public class ImageCacheLoader {

	private int minPosition = -1;
	private int maxPosition = -1;

	private boolean released = false;

	private final int capacity;
	/**
	 * Access-ordered map, so each get or put moves an entry to the newest end.
	 */
	private final LinkedHashMap<Integer, BitmapHolder> cache;
	/**
	 * Worker slots, threadNumber of them; loadingTask is one more slot that skips local holders
	 * whose resource is not yet present.
	 */
	private final BitmapTask[] tasks;
	private BitmapTask loadingTask;
	private final boolean rectangle;
	private final boolean large;
	public enum ImageState {
		InValidate, Loading, Success, Error
	}

	private boolean paused;

	/**
	 * @param capacity
	 * @param threadNumber
	 * @param rectangle
	 *            是否正方形
	 * @param large
	 *            是否大图
	 */
	public ImageCacheLoader(int capacity, int threadNumber,
			boolean rectangle, boolean large) {
		this.capacity = capacity;
		cache = new LinkedHashMap<Integer, BitmapHolder>(0, 0.75f, true);

		this.rectangle = rectangle;
		this.large = large;

		tasks = new BitmapTask[threadNumber];
	}

	public void load(String url, boolean isLocal, Object reference, int position) {
		if (paused) {
			return;
		}
		// Taking the holder out and putting it back moves this position to the newest end. The
		// same non-empty url keeps the holder's state and bitmap, so a cached image is delivered
		// at once; a new or empty url clears it.
		BitmapHolder holder = cache.remove(position);
		if (holder == null) {
			holder = obtainHolder(position);
			holder.reset();
		} else if (StringUtils.isEmpty(url) || !url.equals(holder.url)) {
			holder.reset();
		}
		holder.position = position;
		holder.url = url;
		holder.isLocal = isLocal;
		holder.reference = new WeakReference<Object>(reference);
		// An empty url has nothing to load and is reported as Success with a null bitmap.
		if (StringUtils.isEmpty(url)) {
			holder.state = ImageState.Success;
		}
		putHolder(position, holder);
		switch (holder.state) {
		// An Error holder is recycled back to InValidate before delivery, so the next startLoading
		// retries it.
		case Error:
			holder.recycle();
			deliver(holder);
			break;
		case InValidate:
			deliver(holder);
			break;
		case Loading:
			deliver(holder);
			break;
		case Success:
			deliver(holder);
			break;
		default:
			break;
		}
		startLoading();
	}

	/**
	 * Stops the loader: no new task starts, and a bitmap still loading is recycled when it arrives.
	 */
	public void destory() {
		released = true;
	}

	/**
	 * Empty hook for subclasses; the bitmap is null in every state but a loaded Success.
	 */
	protected void onImageLoaded(Bitmap bitmap, String url, int position,
                                 Object reference, ImageState state) {

	}

	private void deliver(BitmapHolder holder) {
		if (holder.reference.get() != null) {
			onImageLoaded(holder.bitmap, holder.url, holder.position,
					holder.reference.get(), holder.state);
		}
	}


	private void putHolder(int position, BitmapHolder holder) {
		cache.put(position, holder);
		// Example: on an empty cache, put 5 gives min 5 and max 5; then put 3 moves min to 3 and
		// put 9 moves max to 9.
		if (maxPosition == -1) {
			maxPosition = position;
		}
		if (minPosition == -1) {
			minPosition = position;
		}
		if (position < minPosition) {
			minPosition = position;
		} else if (position > maxPosition) {
			maxPosition = position;
		}
	}

	private BitmapHolder obtainHolder(int position) {
		BitmapHolder holder = null;
		// Full cache: a position below the range evicts the max end and one above evicts the min
		// end, e.g. range 10..19 and position 25 evicts 10. Inside the range, whichever end is
		// less recently used goes.
		if (cache.size() < capacity) {
			holder = new BitmapHolder();
		} else if (position < minPosition) {
			holder = evictMax();
		} else if (position > maxPosition) {
			holder = evictMin();
		} else {
			// evict whichever end (max or min) comes first in access order
			Iterator<Map.Entry<Integer, BitmapHolder>> iterator = cache.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, BitmapHolder> entry = iterator.next();
				if (entry.getKey().intValue() == maxPosition) {
					return evictMax();
				}
				if (entry.getKey().intValue() == minPosition) {
					return evictMin();
				}
			}
			return null;
		}
		return holder;
	}

	private BitmapHolder evictMax() {
		if (maxPosition == -1) {
			throw new IllegalArgumentException("mMaxPosition = -1");
		}
		// The removed holder is returned for reuse; the caller resets it, which recycles its
		// bitmap. The new max is found by scanning every key.
		BitmapHolder holder = cache.remove(maxPosition);
		int position = Integer.MIN_VALUE;
		for (Map.Entry<Integer, BitmapHolder> entry : cache.entrySet()) {
			position = entry.getKey() > position ? entry.getKey() : position;
		}
		maxPosition = position;
		return holder;
	}

	private BitmapHolder evictMin() {
		if (minPosition == -1) {
			throw new IllegalArgumentException("mMinPosition = -1");
		}
		BitmapHolder holder = cache.remove(minPosition);
		int position = Integer.MAX_VALUE;
		for (Map.Entry<Integer, BitmapHolder> entry : cache.entrySet()) {
			position = entry.getKey() < position ? entry.getKey() : position;
		}
		minPosition = position;
		return holder;
	}

	protected void startLoading() {
		if (released) {
			return;
		}
		int length = tasks.length;
		for (int index = 0; index < length; index++) {
			BitmapTask task = tasks[index];
			// A slot is free when never used or its task has finished; the loop stops once no
			// holder is waiting.
			if (task == null || task.isFinished()) {
				BitmapHolder holder = findLoadable(false);
				if (holder == null) {
					break;
				}
				holder.state = ImageState.Loading;
				task = new BitmapTask(holder.url, holder.position,
						holder.isLocal, rectangle, large);
				tasks[index] = task;
				task.execute();
			}
		}

		// The extra loadingTask slot runs one task at a time and takes only holders that
		// findLoadable(true) accepts.
		if (loadingTask != null && !loadingTask.isFinished()) {
			return;
		}
		BitmapHolder holder = findLoadable(true);
		if (holder == null) {
			return;
		}
		holder.state = ImageState.Loading;
		loadingTask = new BitmapTask(holder.url, holder.position,
				holder.isLocal, rectangle, large);
		loadingTask.execute();
	}

	private BitmapHolder findLoadable(boolean checkExist) {
		ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
		List<BitmapHolder> list = new ArrayList<BitmapHolder>(cache.values());
		// Walking from the tail means the most recently put or read positions load first.
		for (int index = list.size() - 1; index >= 0; index--) {
			BitmapHolder holder = list.get(index);
			if (holder.bitmap == null
					&& holder.state == ImageState.InValidate) {
				if (!checkExist) {
					return holder;
				}
				Uri uri = Uri.parse(holder.url);
				if (!holder.isLocal || imageLoaderUtils.exists(uri)) {
					return holder;
				}
			}
		}
		return null;
	}

	private class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final int position;
		private final boolean isLocal;
		private final boolean rectangle, large;
		private boolean finished = false;

		@Override
		protected Bitmap doInBackground(Void... params) {
			return decode(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			handleResult(bitmap);
		}

		public BitmapTask(String url, int postion, boolean isLocal,
						  boolean rectangle, boolean large) {
			this.url = url;
			this.position = postion;
			this.isLocal = isLocal;
			this.rectangle = rectangle;
			this.large = large;
		}

		public boolean isFinished() {
			return finished;
		}

		protected Bitmap decode(Void... params) {
			Bitmap bitmap = null;
			try {
				if (!isLocal) {
					bitmap = decodeFile(url, rectangle, large);
				} else {
					ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils
							.getInstance();
					if (url.indexOf("none.gif") > 0) {
						bitmap = null;
					} else {
						Uri uri = Uri.parse(url);
						if (!imageLoaderUtils.exists(uri)) {
							imageLoaderUtils.requestResources(uri);
						}
						if (imageLoaderUtils.exists(uri)) {
							bitmap = decodeFile(imageLoaderUtils.getRealPath(uri),
									rectangle, large);
						}
					}
				}
			} catch (Exception e) {
			}
			return bitmap;
		}

		private Bitmap decodeFile(String path, boolean rectangle, boolean large) {
			if (large) {
				// large passes 300 * 1024 = 307,200 as the last argument, otherwise 50 * 1024 =
				// 51,200; rectangle picks the rectangle variant.
				return rectangle ? PicUtils.makeRectangleBitmap(path, -1, 300 * 1024)
						: PicUtils.makeNormalBitmap(path, -1, 300 * 1024);
			} else {
				return rectangle ? PicUtils.makeRectangleBitmap(path, -1, 50 * 1024)
						: PicUtils.makeNormalBitmap(path, -1, 50 * 1024);
			}
		}

		protected void handleResult(Bitmap bitmap) {
			// Set first so the startLoading call at the end treats this slot as free.
			finished = true;
			// This get also moves the entry to the newest end; a null holder means the position
			// was evicted while loading.
			BitmapHolder holder = cache.get(position);
			if (holder == null) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				startLoading();
				return;
			}
			// Any state but Loading means the holder changed after this task started, so the
			// bitmap is dropped.
			switch (holder.state) {
			case Error:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case InValidate:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			case Loading:
				if (released) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					holder.state = ImageState.InValidate;
				} else if (!url.equals(holder.url)) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					holder.state = ImageState.InValidate;
				} else if (bitmap == null) {
					holder.state = ImageState.Error;
					deliver(holder);
				} else {
					holder.bitmap = bitmap;
					holder.state = ImageState.Success;
					deliver(holder);
				}
				break;
			case Success:
				if (bitmap != null) {
					bitmap.recycle();
				}
				break;
			default:
				break;
			}
			startLoading();
		}
	}

	public static class BitmapHolder {

		public ImageState state;
		public Bitmap bitmap;
		public String url;
		public int position;
		public boolean isLocal;
		public WeakReference<Object> reference;

		{
			state = ImageState.InValidate;
		}

		/**
		 * reset clears everything for reuse at another position; recycle keeps url, position and
		 * reference and only drops the bitmap so it can be reloaded.
		 */
		public void reset() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			url = null;
			position = -1;
			isLocal = false;
			reference = null;
			state = ImageState.InValidate;
		}

		public void recycle() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			state = ImageState.InValidate;
		}
	}
}
