/*
 * Holds bundle key names used to pass display options to hosted fragments.
 */
package com.quavovik.tm_new_time.entrance;

public interface TMUCConstant {

    interface BundleParam {
        /** boolean：被承载的 Fragment 显示自己的返回按钮 */
        String SHOW_BACK_BUTTON = "show_back_button";
    }
}
