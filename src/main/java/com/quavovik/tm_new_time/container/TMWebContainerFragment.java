/*
 * Factory for the web-container fragment: newInstance attaches the given bundle unchanged as the
 * fragment's arguments, and all behaviour comes from the base class.
 */
package com.quavovik.tm_new_time.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

/**
 * 新 JS 网页容器：参数 "param" 中的 urlStr、jsurl、title、tmHideNavgation
 */
public class TMWebContainerFragment extends BaseWebContainerFragment {

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new TMWebContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
