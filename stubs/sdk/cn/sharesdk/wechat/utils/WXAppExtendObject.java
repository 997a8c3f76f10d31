/*
 * Stand-in for ShareSDK's copy of the WeChat app-extend media object (cn.sharesdk.wechat.utils
 * .WXAppExtendObject), which no registry serves: the extra info an app attaches to a message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
