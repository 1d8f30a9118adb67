package com.quavovik.tm_own_find.view;

import com.quavovik.tm_new_time.container.TMWebContainerActivity;

/**
 * 发现页容器：与 TMWebContainerActivity 一样按 url/type/param 承载页面，
 * 全屏视频时网页通过 hideTitle()/showTitle() 收起、恢复标题栏
 */
public class FindThreeFragmentActivity extends TMWebContainerActivity {
}
