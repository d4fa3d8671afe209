// Stand-in for the Easemob 2.x chat SDK (com.easemob): the signed-in user's file folders.
package com.easemob.util;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(File userDir) {
        imagePath = new File(userDir, "image");
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
