/*
 * Stand-in for the ShareSDK platform WechatMoments (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class WechatMoments {
    public static String NAME = WechatMoments.class.getSimpleName();
}
