/*
 * Exercises UserCollectionV2Activity, which has a news tab and a video tab, each a fragment whose
 * RecyclerView lists the member's stars from the BackendServer. The tests cover paging by twenty
 * with load more and refresh, and edit mode with select, delete and clear-all. They also cover an
 * expired token both while on the screen and after leaving it, edit state after recreation and a
 * page change, and a delete the server refuses. stars counts the server's stored records of one
 * type, so each delete is checked on the server and not only in the list.
 */
package com.pelnelix.ventures.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcTestSupport;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserCollectionV2ActivityTest extends UcTestSupport {

    /**
     * Fragments are taken by index from the fragment manager, which relies on the news fragment
     * being added before the video one.
     */
    private static View page(UserCollectionV2Activity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).requireView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.collection_list);
    }

    private static int count(View page) {
        return list(page).getAdapter().getItemCount();
    }

    /**
     * Counts one type with a ternary sum over the array. In these tests type 1 backs the news tab
     * and type 2 the video tab.
     */
    private int stars(int type) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("stars")) {
            n += e.getAsJsonObject().get("type").getAsInt() == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void twoTabsPageByTwentyRefreshFromPageOneAndOpenAnItem() {
        loginMember();
        UserCollectionV2Activity a = start(UserCollectionV2Activity.class);
        TabLayout tabs = tabs(a);
        assertEquals(2, tabs.getTabCount());
        assertEquals("视频", tabs.getTabAt(1).getText().toString());
        View news = page(a, 0);
        // The news tab shows a first page of 20 out of its 25 items, while the video tab shows all
        // 5 at once.
        waitFor(() -> count(news) == 20 && count(page(a, 1)) == 5);
        SmartRefreshLayout refresh = news.findViewById(R.id.springview);
        assertTrue(refresh.autoLoadMore());
        // The test also waits for the layout to return to RefreshState.None, so the refresh below
        // starts from an idle layout.
        waitFor(() -> count(news) == 25 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoRefresh());
        // A refresh reloads page one only, so the list drops back from 25 to 20 items instead of
        // keeping the appended page.
        waitFor(() -> count(news) == 20);

        list(news).getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(PcUserCollectionWebActivity.class.getName(), open.getComponent().getClassName());
        // The item is opened with a local asset page whose query carries the item's id, passed as
        // paramStr.
        assertEquals("file:///android_asset/pages/news/detail.html?id=125", open.getStringExtra("paramStr"));
    }

    @Test
    public void editDeletesSelectedClearsAllAndIsRefusedOnAnEmptyList() {
        loginMember();
        UserCollectionV2Activity a = start(UserCollectionV2Activity.class);
        View news = page(a, 0);
        waitFor(() -> count(news) == 20);
        View edit = a.findViewById(R.id.title_edit);
        edit.performClick();
        assertEquals("取消", text(a.getWindow().getDecorView(), R.id.title_edit));
        assertEquals(View.VISIBLE, news.findViewById(R.id.delete_ll).getVisibility());
        View delete = news.findViewById(R.id.delete_tv_2);
        delete.performClick(); // nothing selected: no request
        idle();
        // idle lets any request run first, and the server still holds all 25 news stars.
        assertEquals(25, stars(1));
        // In edit mode a tap on a row toggles its selection instead of opening it, and the delete
        // label counts the rows selected.
        list(news).getChildAt(0).performClick();
        list(news).getChildAt(1).performClick();
        assertEquals("删除(2)", text(news, R.id.delete_tv_2));
        assertTrue(delete.isEnabled());
        delete.performClick();
        // the reloaded first page starts at the newest remaining item
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(news) == 20
                && "资讯收藏 23".equals(text(list(news).getChildAt(0), R.id.tv_collection_title)));
        // Two deletes leave 23 on the server, and the reloaded first page still shows 20 items
        // because more than 20 remain.
        assertEquals(23, stars(1));
        assertEquals(View.GONE, news.findViewById(R.id.delete_ll).getVisibility());

        tabs(a).getTabAt(1).select();
        View videos = page(a, 1);
        waitFor(() -> count(videos) == 5);
        edit.performClick();
        // delete_tv_1 clears the whole tab. It first asks in an AlertDialog, and only the positive
        // button sends the request.
        videos.findViewById(R.id.delete_tv_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(videos) == 0);
        assertEquals(0, stars(2));
        // A second tap on edit leaves edit mode, restores the title and hides the delete bar.
        edit.performClick();
        assertEquals("编辑", text(a.getWindow().getDecorView(), R.id.title_edit));
        assertEquals(View.GONE, videos.findViewById(R.id.delete_ll).getVisibility());
    }

    @Test
    public void expiredTokenClearsTheUserAndOpensLogin() {
        loginMember();
        // endToken makes the server reject this token, so the first stars request comes back
        // needing login.
        server.endToken(TMSharedPUtil.getTMToken(RuntimeEnvironment.getApplication()));
        start(UserCollectionV2Activity.class);
        waitFor(() -> "用户信息过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TMSharedPUtil.getTMUser(RuntimeEnvironment.getApplication()));
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void expiredTokenOpensLoginAfterTheScreenIsLeft() {
        loginMember();
        CountDownLatch left = new CountDownLatch(1);
        // The route blocks on the latch, so the server's answer arrives only after the activity is
        // destroyed.
        server.route("/api/member/stars", request -> {
            left.await();
            return BackendServer.needLogin();
        });
        // The lifecycle is driven to destroy before countDown. Releasing the latch first would
        // only repeat the on-screen case above.
        Robolectric.buildActivity(UserCollectionV2Activity.class).setup().pause().stop().destroy();
        left.countDown();
        waitFor(() -> "用户信息过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editReachesTheShownPageAfterRecreationAndASwipeLeavesIt() {
        loginMember();
        // recreate rebuilds the activity and restores its fragments through the fragment manager,
        // so edit mode must reach the restored instances.
        UserCollectionV2Activity a = Robolectric.buildActivity(UserCollectionV2Activity.class).setup().recreate().get();
        View news = page(a, 0);
        waitFor(() -> count(news) == 20);
        a.findViewById(R.id.title_edit).performClick();
        assertEquals("取消", text(a.getWindow().getDecorView(), R.id.title_edit));
        ((ViewPager) a.findViewById(R.id.collection_vp)).setCurrentItem(1); // as a swipe ends
        // Moving the pager selects the matching tab and ends edit mode, which restores the title
        // and hides the news tab's delete bar.
        assertEquals(1, tabs(a).getSelectedTabPosition());
        assertEquals("编辑", text(a.getWindow().getDecorView(), R.id.title_edit));
        assertEquals(View.GONE, news.findViewById(R.id.delete_ll).getVisibility());
    }

    @Test
    public void aDeleteTheServerRefusesIsShownAsFailed() {
        loginMember();
        UserCollectionV2Activity a = start(UserCollectionV2Activity.class);
        waitFor(() -> count(page(a, 0)) == 20);
        // The token is ended after the list has loaded, so only the delete call is refused.
        server.endToken(TMSharedPUtil.getTMToken(a));
        a.findViewById(R.id.title_edit).performClick();
        list(page(a, 0)).getChildAt(0).performClick();
        page(a, 0).findViewById(R.id.delete_tv_2).performClick();
        waitFor(() -> ShadowToast.showedToast("删除失败"));
        // showedToast searches the whole toast history, so this proves the success message never
        // appeared, not only that it was not the latest.
        assertFalse(ShadowToast.showedToast("删除成功"));
    }

    private static TabLayout tabs(UserCollectionV2Activity a) {
        return a.findViewById(R.id.collection_tab_layout);
    }
}
