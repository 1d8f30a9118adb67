/*
 * Stand-in for the ShareSDK platform ShortMessage (cn.sharesdk.framework), which no registry serves in this
 * package: only its platform name, the class's simple name.
 */
package cn.sharesdk.framework;

public class ShortMessage {
    public static String NAME = ShortMessage.class.getSimpleName();
}
