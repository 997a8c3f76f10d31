/*
 * Stand-in for ShareSDK's copy of the WeChat media message (cn.sharesdk.wechat.utils
 * .WXMediaMessage), which no registry serves: a message carrying one media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** A piece of media a message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
