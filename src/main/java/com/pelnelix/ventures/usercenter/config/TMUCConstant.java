/*
 * Addresses of the user-center H5 pages for follows, fans and history, each a fixed path appended
 * to TMServerConfig.BASE_URL.
 */
package com.pelnelix.ventures.usercenter.config;

import com.pelnelix.ventures.config.TMServerConfig;

public class TMUCConstant {

    /**
     * 用户中心外链 H5 页面
     */
    public static class OuterChain {
        public static final String FOCUS = TMServerConfig.BASE_URL + "/h5/member/focus";
        public static final String FANS = TMServerConfig.BASE_URL + "/h5/member/fans";
        public static final String HISTORY = TMServerConfig.BASE_URL + "/h5/member/history";
    }
}
