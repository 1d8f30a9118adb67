/*
 * Collects user-behaviour statistics for a news screen and posts each one as a
 * TMFCDataStatisticsEvent on the default EventBus. Callers first feed shared state: the current
 * and previous channel through setChannle, and the search flag through setInSearch. They then call
 * a public event method, which forwards a code constant to sendEvent. sendEvent picks the payload
 * fields by that code and reads the shared channel fields at that moment. Channel change and
 * channel stay events are throttled by a 200 ms margin, and the reading percentage set by
 * detailsStay is consumed and cleared by the next posted event.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class GSEventManager {

    private Context mContext;
    /**
     * Single shared instance created lazily in getInstance; the public constructor can still
     * create other instances, and each keeps its own channel state.
     */
    private static GSEventManager instance;//单例
    public static final String SEARCH_CODE = "A0013";
    public static final String CHANEL_CODE = "20001";
    public static final String ITEM_CLICK_CODE = "20002";
    public static final String CHANEL_STAY_CODE = "APS0021";
    public static final String ADD_COLLECTION_CODE = "A0024";
    public static final String DELETE_COLLECTION_CODE = "A0124";
    public static final String ADD_COMMENT = "A0023";
    public static final String DELETE_COMMENT = "A0123";
    public static final String STAR_COMMENT = "A0021";
    public static final String SHARE_CODE = "A0022";
    public static final String COPY_URL_CODE = "A0030";
    public static final String PAGE_STAY_CODE = "APS0010";

    /**
     * Empty until setChannle is first called; while it is empty, channelStay sends nothing.
     */
    private String mChannelId = "";//当前频道id
    /**
     * Id held before the last setChannle call; channelStay compares against it so a stay event is
     * sent only when the current channel differs from the previous one.
     */
    private String lastChannelId;
    private String mChannelName = "";//当前频道名
    /**
     * When true, the item click, collection, share, copy and page stay payloads leave out the
     * channel id and name.
     */
    private boolean isInSearch = false;
    /**
     * Time of the last sent channel stay event, shared by begin and end calls, so an end that
     * follows a begin within mTimeMargin is dropped.
     */
    private long lastTransfStayTime = 0;
    /**
     * Throttle window in milliseconds for channelChangeEvent and channelStay; a call passes only
     * when strictly more than this has elapsed.
     */
    private long mTimeMargin = 200;
    private long lastChangeTime = 0;
    /**
     * Reading percentage for the next page stay payload; set only by end calls of detailsStay and
     * reset to 0 after every posted event.
     */
    private float h5Percent = 0;

    public void setInSearch(boolean inSearch) {
        isInSearch = inSearch;
    }

    //记录当前频道，并保存上一个频道id
    public void setChannle(int id, String channelName) {
        // The old id is shifted before it is overwritten, and on the first call lastChannelId
        // becomes the initial empty string. Calling again with the same id makes both values
        // equal, which blocks channelStay until a different id is set.
        lastChannelId = mChannelId;
        this.mChannelId = String.valueOf(id);
        this.mChannelName = channelName;
    }

    /**
     * Double-checked lazy creation; only the Context of the first call is used, and arguments of
     * later calls are ignored.
     */
    public static GSEventManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (GSEventManager.class) {
                if (instance == null) {
                    instance = new GSEventManager(ctx);
                }
            }
        }
        return instance;
    }

    public GSEventManager(Context ctx) {
        // Stores the application context rather than the given one, so an Activity passed in is
        // not retained.
        this.mContext = ctx.getApplicationContext();
    }

    /**
     * 搜索统计事件
     * 字段：
     * EventSearchWord
     */
    public void searchEvent(String searchContent) {
        // The search word travels in the url parameter and becomes EventSearchWord in the payload.
        sendEvent(SEARCH_CODE, searchContent, false, "", "", 0);
    }

    //==================================================首页===================================
    /**
     * 频道切换事件
     */
    public void channelChangeEvent() {
        // Example with the 200 ms margin: after a send at 1000, a call at 1150 is dropped (150 is
        // not above 200) and one at 1250 is sent. lastChangeTime starts at 0, so the first call
        // passes.
        if (System.currentTimeMillis() - lastChangeTime > mTimeMargin) {
            sendEvent(CHANEL_CODE, "", false, "", "", 0);
            // The timestamp is updated only when an event is actually sent, so dropped calls do
            // not extend the window.
            lastChangeTime = System.currentTimeMillis();
        }
    }

    /**
     * 新闻列表条目点击事件
     */
    public void itemClickEvent(int id, String title) {
        sendEvent(ITEM_CLICK_CODE, "", false, title, String.valueOf(id), 0);
    }

    /**
     * 频道在前台停留时长（在各频道之间的停留时长）
     *
     * @param end(true:end false:begin)
     */
    public void channelStay(boolean end) {
        // All four must hold: a current id, a current name, an id different from the one before
        // the last setChannle, and more than mTimeMargin since the previous stay event. The id
        // test stays true until setChannle is called again, so repeated calls after one change are
        // limited only by time.
        if (!TextUtils.isEmpty(mChannelId)
                && !TextUtils.isEmpty(mChannelName)
                && !mChannelId.equals(lastChannelId)
                && System.currentTimeMillis() - lastTransfStayTime > mTimeMargin) {
            sendEvent(CHANEL_STAY_CODE, "", end, "", "", 0);
            lastTransfStayTime = System.currentTimeMillis();
        }

    }

    //================================详情页=================================

    /**
     * 点击新闻详情页的收藏按钮
     */
    public void collectionEvent(int id, String title, String url, boolean isAdd) {
        // The add flag is passed as end, which sendEvent uses in the collection branch to pick the
        // event id and name.
        if (isAdd)
            sendEvent(ADD_COLLECTION_CODE, url, true, title, String.valueOf(id), 0);
        else
            sendEvent(DELETE_COLLECTION_CODE, url, false, title, String.valueOf(id), 0);
    }

    /**
     * 点击分享按钮
     */
    public void shareEvent(int id, String title, String url, int type) {
        // type selects the share target label in sendEvent; values outside 1 to 6 leave EventName
        // and EventAction out of the payload.
        sendEvent(SHARE_CODE, url, false, title, String.valueOf(id), type);
    }

    /**
     * 点击复制链接
     */
    public void copyEvent(int id, String title, String url) {
        sendEvent(COPY_URL_CODE, url, false, title, String.valueOf(id), 0);
    }


    /**
     * 详情页停留时长埋点
     */
    public void detailsStay(int id, String title, String url, boolean end, float percent) {
        // The percent is stored only for end events; a begin event posts with the current
        // h5Percent, which is 0 after any earlier post.
        if (end)
            this.h5Percent = percent;
        sendEvent(PAGE_STAY_CODE, url, end, title, String.valueOf(id), 0);
    }

    /**
     * Builds one statistics payload and posts it on the default EventBus. url, eventTitle and
     * objectId are reused per event kind. An unknown eventId still posts an event
     * whose data is "{}".
     */
    private void sendEvent(String eventId, String url, boolean end, String eventTitle, String objectId, int type) {
        try {
            // Throws ClassNotFoundException when this class is not on the class path; the catch
            // below swallows it, nothing is posted and h5Percent keeps its value.
            Class.forName("com.getui.gs.ias.core.GsConfig");
            TMFCDataStatisticsEvent event = new TMFCDataStatisticsEvent();
            JsonObject object = new JsonObject();
            JsonObject eventDataObj = new JsonObject();
            // Each branch fills the outer object with event id and type and the inner eventDataObj
            // with payload fields; when no branch matches, the outer object gets only the data key
            // added after the chain.
            if (SEARCH_CODE.equals(eventId)) {//点击搜索
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "点击搜索");
                eventDataObj.addProperty("PageType", "首页");
                eventDataObj.addProperty("EventSearchWord", url);
                Log.d("info", "=====eventId===搜索=" + eventId);
            } else if (CHANEL_CODE.equals(eventId)) {//频道切换事件
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "频道切换");
                // Reads mChannelName at send time, so setChannle must be called before
                // channelChangeEvent for the new name to appear.
                eventDataObj.addProperty("EventAction", mChannelName);
                eventDataObj.addProperty("PageType", "首页");
                Log.d("info", "=====eventId===频道切换=" + eventId + "==channelName==" + mChannelName);

            } else if (ITEM_CLICK_CODE.equals(eventId)) {//点击内容
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "新闻列表点击");
                eventDataObj.addProperty("PageType", "首页");
                eventDataObj.addProperty("SelfObjectId", objectId);
                if (!isInSearch) {
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                    Log.d("info", "=====eventId===列表点击=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
                } else {
                    Log.d("info", "=====eventId===列表点击搜索页面不传频道名称和id=" + eventId);
                }
                eventDataObj.addProperty("EventObjectName", eventTitle);
                eventDataObj.addProperty("EventObjectType", "C01");
            } else if (CHANEL_STAY_CODE.equals(eventId)) {//频道上的停留时长
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                // end selects the page end type; otherwise the page begin type is used.
                if (end)
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                else
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "频道停留时长");
                eventDataObj.addProperty("EventAction", mChannelName);
                eventDataObj.addProperty("PageType", "首页");
                eventDataObj.addProperty("EventObjectType", "C90");
                Log.d("info", "=====eventId===频道停留时长=" + eventId + "==channelName==" + mChannelName);

            } else if (ADD_COLLECTION_CODE.equals(eventId) || DELETE_COLLECTION_CODE.equals(eventId)) {//点击收藏
                // Here the event id comes from end rather than eventId, while EventCode keeps
                // eventId. collectionEvent passes true with the add code and false with the delete
                // code, so the two agree.
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                if (end) {
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COLLECTION_CODE);
                    eventDataObj.addProperty("EventName", "点击收藏");
                    Log.d("info", "=====eventId===收藏=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
                } else {
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COLLECTION_CODE);
                    eventDataObj.addProperty("EventName", "取消收藏");
                    Log.d("info", "=====eventId===取消收藏=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
                }
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", objectId);
                if (!isInSearch) {
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                }
                eventDataObj.addProperty("EventObjectName", eventTitle);
                eventDataObj.addProperty("EventLinkUrl", url);
                eventDataObj.addProperty("EventObjectType", "C01");
            } else if (SHARE_CODE.equals(eventId)) {//分享事件
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", objectId);
                if (!isInSearch) {
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                }
                eventDataObj.addProperty("EventObjectName", eventTitle);
                eventDataObj.addProperty("EventLinkUrl", url);
                eventDataObj.addProperty("EventObjectType", "C01");
                // Only types 1 to 6 add EventName and EventAction; any other value leaves both
                // out.
                if (type == 1) {
                    eventDataObj.addProperty("EventName", "分享到微信成功");
                    eventDataObj.addProperty("EventAction", "微信");
                } else if (type == 2) {
                    eventDataObj.addProperty("EventName", "分享到朋友圈成功");
                    eventDataObj.addProperty("EventAction", "朋友圈");
                } else if (type == 3) {
                    eventDataObj.addProperty("EventName", "分享到微博成功");
                    eventDataObj.addProperty("EventAction", "微博");
                } else if (type == 4) {
                    eventDataObj.addProperty("EventName", "分享到钉钉成功");
                    eventDataObj.addProperty("EventAction", "钉钉");
                } else if (type == 5) {
                    eventDataObj.addProperty("EventName", "分享到QQ空间成功");
                    eventDataObj.addProperty("EventAction", "QQ空间");
                } else if (type == 6) {
                    eventDataObj.addProperty("EventName", "分享到QQ成功");
                    eventDataObj.addProperty("EventAction", "QQ");
                }
                Log.d("info", "=====eventId===分享=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName + "==type=" + type);

            } else if (COPY_URL_CODE.equals(eventId)) {//复制链接
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "复制链接");
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", objectId);
                if (!isInSearch) {
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                }
                eventDataObj.addProperty("EventObjectName", eventTitle);
                eventDataObj.addProperty("EventLinkUrl", url);
                eventDataObj.addProperty("EventObjectType", "C01");
                Log.d("info", "=====eventId===复制链接=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
            } else if (PAGE_STAY_CODE.equals(eventId)) {//页面停留时长事件
                object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventId);
                if (end)
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                else
                    object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                eventDataObj.addProperty("EventCode", eventId);
                eventDataObj.addProperty("EventName", "页面停留时长");
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", objectId);
                if (!isInSearch) {
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                }
                eventDataObj.addProperty("EventObjectName", eventTitle);
                eventDataObj.addProperty("EventLinkUrl", url);
                eventDataObj.addProperty("EventObjectType", "C01");
                // Rounds to four decimals through text: 0.123456f formats as "0.1235" and parses
                // back to 0.1235. Locale.US keeps a dot as the decimal separator, so parseDouble
                // accepts the string whatever the default locale is.
                eventDataObj.addProperty("EventPagePercent", Double.parseDouble(String.format(Locale.US, "%.4f", h5Percent)));
                Log.d("info", "=====eventId===页面停留时长=" + eventId + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
            }
            // The inner object is serialised to a JSON string and stored as a string property, so
            // the data field is nested text rather than a nested JSON object.
            object.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(eventDataObj));
            event.setData(new Gson().toJson(object));
            EventBus.getDefault().post(event);
            // Clearing here means every posted event consumes the stored percentage, whatever its
            // kind.
            h5Percent = 0;
        } catch (Exception e) {
            // Any failure, including the missing class above, is only printed; callers get no
            // signal.
            e.printStackTrace();
        }
    }
}
