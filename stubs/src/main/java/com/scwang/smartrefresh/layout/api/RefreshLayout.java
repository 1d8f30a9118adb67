/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (see SmartRefreshLayout): the layout handed
 * to the 1.x listeners; callers use none of its members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
