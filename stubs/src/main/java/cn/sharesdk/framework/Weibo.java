/*
 * Stand-in for the ShareSDK platform Weibo (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class Weibo {
    public static String NAME = Weibo.class.getSimpleName();
}
