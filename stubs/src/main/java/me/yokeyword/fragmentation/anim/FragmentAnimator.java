/*
 * Stand-in for Fragmentation's me.yokeyword.fragmentation.anim.FragmentAnimator (not served by any
 * registry here). The app only passes it between the activity and its delegate; none of its members is
 * called, so it has none.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
