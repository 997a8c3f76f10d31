/*
 * Stand-in for ShareSDK's platform callback (cn.sharesdk.framework.PlatformActionListener), which
 * no registry serves. The stand-in Platform calls onComplete when an authorisation finishes.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
