/*
 * Stand-in for the ShareSDK platform QZone (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class QZone {
    public static String NAME = QZone.class.getSimpleName();
}
