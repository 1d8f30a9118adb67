/*
 * Stand-in for the ShareSDK platform QQ (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class QQ {
    public static String NAME = QQ.class.getSimpleName();
}
