package com.dortefen.jiazheng.activity;

import android.content.Context;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.AvatarLoader;

/**
 * A cleaner's picture: where there is none, the cleaner placeholder shows.
 */
class AyiAvatarLoader extends AvatarLoader {

	AyiAvatarLoader(Context context, int cornerRadiusDp, int marginDp, boolean cacheInMemory,
			boolean cacheOnDisk) {
		super(context, cornerRadiusDp, marginDp, cacheInMemory, cacheOnDisk);
		failImageRes = R.drawable.workhourloading;
	}
}
