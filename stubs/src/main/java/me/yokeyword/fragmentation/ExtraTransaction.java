/*
 * Stand-in for Fragmentation's me.yokeyword.fragmentation.ExtraTransaction (not served by any registry
 * here). The app only hands it on from SupportActivityDelegate.extraTransaction(); none of its members
 * is called, so it has none.
 */
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
