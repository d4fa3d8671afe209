/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the message a share carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What the message shows: text, an image or a web page. */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** A message is sendable when it has content that is itself sendable. */
    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }
}
