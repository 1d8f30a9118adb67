/*
 * Stand-in for the ShareSDK platform WeChat (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class WeChat {
    public static String NAME = WeChat.class.getSimpleName();
}
