// Stand-in for the Easemob 2.x chat SDK (com.easemob): an image body. The local file is the
// picture on this device; the remote and thumbnail URLs are where the service keeps it.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private String localUrl;
    private String remoteUrl;
    private String thumbnailUrl;

    ImageMessageBody() {
    }

    public ImageMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
