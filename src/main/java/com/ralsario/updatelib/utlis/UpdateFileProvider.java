package com.ralsario.updatelib.utlis;

import android.support.v4.content.FileProvider;

/**
 * Shares the downloaded APK with the package installer as a content: Uri (a file: Uri may not leave
 * the app from Android 7 on). Its own class, so that it stands in the manifest beside other
 * libraries' FileProviders.
 */
public class UpdateFileProvider extends FileProvider {
}
