// Stand-in for the WeChat SDK (com.tencent.mm.sdk is not served): the message a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message shares (a web page here). */
    public interface IMediaObject {
    }
}
