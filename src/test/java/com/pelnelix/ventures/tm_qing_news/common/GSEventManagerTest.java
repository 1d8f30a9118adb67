/*
 * Checks the statistics events that two GSEventManager classes, the news home one and the live_xm
 * one, post on the default EventBus. The test registers itself as a subscriber, and onEvent parses
 * each TMFCDataStatisticsEvent's JSON into the events list. sent() turns that list into a compact
 * id/type/name string and clears it, so each assertion sees only the events posted since the
 * previous one. The tests cover event order, field formatting, the thinning of repeated channel
 * switches, and share names chosen by type number and by platform name.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Both statistics managers: the news home one and the live_xm one. */
@RunWith(RobolectricTestRunner.class)
public class GSEventManagerTest {
    /**
     * Filled by onEvent; asserting right after a call relies on EventBus's default posting mode,
     * which delivers on the calling thread before post returns.
     */
    private final List<JsonObject> events = new ArrayList<>();
    private final GSEventManager news = new GSEventManager(RuntimeEnvironment.getApplication());
    private final com.pelbelio.news.mobile.live_xm.common.GSEventManager live =
            new com.pelbelio.news.mobile.live_xm.common.GSEventManager(RuntimeEnvironment.getApplication());

    @Subscribe
    public void onEvent(TMFCDataStatisticsEvent event) {
        // The event data is JSON whose KEY_EVENT_DATA field holds a further JSON string, which
        // data() unpacks.
        events.add(JsonParser.parseString(event.getData()).getAsJsonObject());
    }

    @Before
    public void setUp() {
        // Registering per test and unregistering afterwards keeps the default bus from delivering
        // to earlier test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** "eventId/eventType/EventName" of each event so far, then clears them. */
    private String sent() {
        StringBuilder out = new StringBuilder();
        for (JsonObject event : events) {
            JsonObject data = data(event);
            // Entries are separated by spaces and trim drops the trailing one; "-" marks an event
            // with no EventName.
            out.append(event.get(TMFCDataStatisticsEvent.KEY_EVENT_ID).getAsString()).append('/')
                    .append(event.get(TMFCDataStatisticsEvent.KEY_EVENT_TYPE).getAsInt()).append('/')
                    .append(data.has("EventName") ? data.get("EventName").getAsString() : "-").append(' ');
        }
        events.clear();
        return out.toString().trim();
    }

    private static JsonObject data(JsonObject event) {
        // KEY_EVENT_DATA holds a string, so it is parsed a second time to reach the fields.
        return JsonParser.parseString(event.get(TMFCDataStatisticsEvent.KEY_EVENT_DATA).getAsString()).getAsJsonObject();
    }

    @Test
    public void newsHomeEventsInSequence() {
        news.searchEvent("地铁");
        news.setChannle(3, "要闻");
        news.channelChangeEvent();
        news.channelStay(false);
        news.itemClickEvent(101, "地铁新线试运行");
        // Index 3 is the itemClickEvent, whose channel id 3 comes from the earlier setChannle
        // call, which posts nothing itself.
        assertEquals("3", data(events.get(3)).get("EventChannelClassId").getAsString());
        assertEquals("地铁", data(events.get(0)).get("EventSearchWord").getAsString());
        news.collectionEvent(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101", true);
        news.shareEvent(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101", 1);
        news.copyEvent(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101");
        news.detailsStay(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101", true, 0.123456f);
        news.detailsStay(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101", false, 0.5f);
        // Index 7 is detailsStay(true, 0.123456f), rounded to four places as 0.1235; index 8,
        // detailsStay(false, ...), has type 1 instead of 2 and a percent of 0.0.
        assertEquals(0.1235, data(events.get(7)).get("EventPagePercent").getAsDouble(), 0);
        assertEquals(0.0, data(events.get(8)).get("EventPagePercent").getAsDouble(), 0);
        assertEquals("A0013/0/点击搜索 20001/0/频道切换 APS0021/1/频道停留时长 20002/0/新闻列表点击 A0024/0/点击收藏 "
                + "A0022/0/分享到微信成功 A0030/0/复制链接 APS0010/2/页面停留时长 APS0010/1/页面停留时长", sent());
        Locale locale = Locale.getDefault();
        // Under a locale with a decimal comma the percent must still come out as 0.25.
        Locale.setDefault(Locale.GERMANY); // decimal comma
        news.detailsStay(101, "地铁新线试运行", "http://127.0.0.1/news/detail/101", true, 0.25f);
        // Restored before the assert, so a failing assert does not leave the default locale
        // changed for later tests.
        Locale.setDefault(locale);
        assertEquals(0.25, data(events.get(0)).get("EventPagePercent").getAsDouble(), 0);
    }

    @Test
    public void liveEventsInSequence() {
        live.setChannle(7, "视频");
        live.addComment(11, "101", "http://127.0.0.1/news/detail/101", false);
        live.addComment(11, "101", "http://127.0.0.1/news/detail/101", true);
        live.deleteComment();
        live.starComment();
        live.addStar(11, "101", "http://127.0.0.1/news/detail/101");
        live.channelChangeEvent();
        live.itemClickEvent(11, "101");
        live.channelStay(true);
        live.collectionEvent(11, "101", "http://127.0.0.1/news/detail/101", false);
        live.detailsStay(11, "101", "http://127.0.0.1/news/detail/101", false);
        // Index 6 is itemClickEvent (setChannle posts nothing), and it carries the channel id 7
        // set at the start.
        assertEquals("7", data(events.get(6)).get("EventChannelClassId").getAsString());
        // The two addComment calls differ only in the flag and get different EventNames;
        // channelStay(true) gives type 2, while detailsStay(false) gives type 1.
        assertEquals("A0023/0/文章评论成功 A0023/0/发表评论成功 A0123/0/删除评论 A0021/0/评论点赞 A0021/0/点击点赞 20001/0/频道切换 "
                + "20002/0/新闻列表点击 APS0021/2/频道停留时长 A0124/0/取消收藏 APS0010/1/页面停留时长", sent());
    }

    @Test
    public void channelSwitchesAreThinnedAndStayNeedsARealChange() throws InterruptedException {
        news.setChannle(3, "要闻");
        news.channelChangeEvent();
        news.channelChangeEvent();
        live.channelChangeEvent();
        live.channelChangeEvent();
        assertEquals("20001/0/频道切换 20001/0/频道切换", sent());
        // After a 250 ms wait the next switch counts again in both managers.
        Thread.sleep(250);
        news.channelChangeEvent();
        live.channelChangeEvent();
        assertEquals("20001/0/频道切换 20001/0/频道切换", sent());

        news.channelStay(true);
        news.setChannle(3, "要闻");
        Thread.sleep(250);
        news.channelStay(false);
        live.setChannle(5, "体育");
        live.setChannle(5, "体育");
        live.channelStay(false);
        // The only stay event is the type-2 one from news.channelStay(true); a channelStay(false)
        // after setChannle repeated the same channel (3 for news, 5 for live) posts nothing.
        assertEquals("APS0021/2/频道停留时长", sent());
        news.setChannle(4, "体育");
        news.channelStay(false);
        live.setChannle(6, "财经");
        live.channelStay(false);
        // Switching to a different channel (4 or 6) makes channelStay(false) post one type-1 event
        // in each manager.
        assertEquals("APS0021/1/频道停留时长 APS0021/1/频道停留时长", sent());
    }

    @Test
    public void collectionIdsAndShareNames() {
        news.collectionEvent(1, "t", "u", true);
        news.collectionEvent(1, "t", "u", false);
        assertEquals("A0024/0/点击收藏 A0124/0/取消收藏", sent());
        // Types 1 to 6 map to a named platform, while 0 and 7 post A0022 with no EventName; type 7
        // also has no EventAction.
        for (int type = 0; type <= 7; type++) {
            news.shareEvent(1, "t", "u", type);
        }
        assertFalse(data(events.get(7)).has("EventAction"));
        assertEquals("A0022/0/- A0022/0/分享到微信成功 A0022/0/分享到朋友圈成功 A0022/0/分享到微博成功 A0022/0/分享到钉钉成功 "
                + "A0022/0/分享到QQ空间成功 A0022/0/分享到QQ成功 A0022/0/-", sent());
    }

    @Test
    public void trackShareByPlatformName() {
        // ShortMessage posts the copy-link event A0030 instead of a share, and a name outside the
        // mapped set posts A0022 without an EventName.
        for (String platform : new String[]{"WeChat", "WechatMoments", "Weibo", "QQ", "QZone", "ShortMessage", "Facebook"}) {
            live.trackShare(platform, 11, "101", "http://127.0.0.1/news/detail/101");
        }
        assertEquals("A0022/0/分享到微信成功 A0022/0/分享到朋友圈成功 A0022/0/分享到微博成功 A0022/0/分享到QQ成功 "
                + "A0022/0/分享到QQ空间成功 A0030/0/复制链接 A0022/0/-", sent());
    }
}
