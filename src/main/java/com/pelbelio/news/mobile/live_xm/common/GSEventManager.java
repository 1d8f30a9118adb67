/*
 * Turns user actions in a news app into statistics events and posts them on the default EventBus:
 * channel switches, list clicks, time spent on channels and pages, favourites, shares, link
 * copies, likes and comments. Each public method forwards to sendEvent with one event code, and
 * sendEvent branches on that code to fill two Gson JsonObjects. One is a main object holding the
 * event id and type; the other is a data object holding descriptive fields. The data object is
 * serialised into a string property of the main object, which is serialised again and set on a
 * TMFCDataStatisticsEvent. Nine of the eleven branches copy in the shared channel id and name that
 * setChannle stores, so setChannle has to run first for those fields to be filled.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * getInstance keeps one shared instance, so a channel set through it is seen by every later event
 * sent through it. An instance made with the public constructor keeps its own separate channel
 * state.
 */
public class GSEventManager {

    public static final String CHANEL_CODE = "20001";//频道切换事件code
    public static final String ITEM_CLICK_CODE = "20002";//新闻列表点击事件code
    public static final String CHANEL_STAY_CODE = "APS0021";//频道停留code
    public static final String ADD_COLLECTION_CODE = "A0024";//添加收藏事件code
    public static final String DELETE_COLLECTION_CODE = "A0124";//取消收藏事件code
    public static final String SHARE_CODE = "A0022";//文章分享
    public static final String COPY_URL_CODE = "A0030";//复制链接
    public static final String PAGE_STAY_CODE = "APS0010";//页面停留时长
    /**
     * Used for liking a news item and also as the reported id and EventCode for comment likes.
     */
    public static final String ADD_STAR_NEWS = "A0021";
    public static final String ADD_COMMENT = "A0023";//评论成功
    /**
     * Only selects the comment-like branch in sendEvent; the posted event carries ADD_STAR_NEWS
     * instead of this value.
     */
    public static final String STAR_COMMENT = "comment_add";//点赞评论
    public static final String DELETE_COMMENT = "A0123";//删除评论

    private Context mContext;
    /**
     * Starts empty, so channelStay sends nothing until setChannle has stored a channel.
     */
    private String mChannelId = "";
    private String mChannelName = "";
    /**
     * Null until the first setChannle call; after that it holds the id that was current before the
     * latest call. For example, setChannle(3, …) followed by setChannle(5, …) leaves it at "3".
     */
    private String lastChannelId;

    /**
     * Starts at 0, so the first channelChangeEvent always passes the 200 ms check.
     */
    private long lastChangeTime = 0L;//最后一次发送频道切换事件的时间戳


    private static GSEventManager instance;

    public GSEventManager(Context context) {
        // Only the application context is kept, so the long-lived shared instance does not hold on
        // to the caller's own context.
        mContext = context.getApplicationContext();
    }

    /**
     * Moves the current id into lastChannelId before overwriting it. Calling twice with the same
     * id 5 leaves both fields at "5", which makes channelStay skip. Only the id is tracked this
     * way; the name is simply replaced.
     */
    public void setChannle(int id, String channleName) {
        lastChannelId = mChannelId;
        this.mChannelId = String.valueOf(id);
        this.mChannelName = channleName;
    }

    /**
     * Creates the instance lazily from the first caller's context; later calls ignore their
     * context argument. The lock is taken only while the instance is still null.
     */
    public static GSEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GSEventManager.class) {
                if (instance == null) {
                    instance = new GSEventManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 添加评论事件
     *
     * @param SelfObjectId   新闻自己的在该模块id
     * @param EventObjectiD  新闻id
     * @param EventLinkUrl   新闻url，如果是部落这种 内部没有url的，那么给个别名
     * @param isCommentReply 是不是回复评论，用于拼装 id  和name
     */
    public void addComment(int SelfObjectId, String EventObjectiD, String EventLinkUrl, boolean isCommentReply) {
        // isCommentReply travels in sendEvent's onResume slot. There, true sends only a name and
        // page type, and false adds the news and channel fields of an article comment.
        sendEvent(ADD_COMMENT, EventLinkUrl, isCommentReply, EventObjectiD, String.valueOf(SelfObjectId), 0);

    }


    /**
     * 删除评论事件
     */
    public void deleteComment() {
        // No news or channel fields are attached; only the code, name and page type are sent.
        sendEvent(DELETE_COMMENT, "", false, "", "", 0);

    }

    /**
     * 点赞评论
     */
    public void starComment() {
        // Posted with the news-like id ADD_STAR_NEWS; only the event name "评论点赞" and the missing
        // news fields tell it apart from addStar.
        sendEvent(STAR_COMMENT, "", false, "", "", 0);
    }


    /**
     * 快速切换频道时，200ms内只记录一次
     */
    public void channelChangeEvent() {
        // lastChangeTime is updated only when an event is sent, so the 200 ms window counts from
        // the last sent event, not from the last call. With calls at 1000, 1150 and 1250 ms, the
        // second is dropped (150 ≤ 200) and the third is sent (250 > 200).
        if (System.currentTimeMillis() - lastChangeTime > 200) {
            sendEvent(CHANEL_CODE, "", false, "", "", 0);
            lastChangeTime = System.currentTimeMillis();
        }
    }

    /**
     * 新闻列表点击事件
     */
    public void itemClickEvent(int SelfObjectId, String EventObjectiD) {
        sendEvent(ITEM_CLICK_CODE, "", false, EventObjectiD, String.valueOf(SelfObjectId), 0);

    }

    /**
     * 频道页停留时长，频道未变化时不发送
     */
    public void channelStay(boolean isOnResume) {
        // Since lastChannelId changes only in setChannle, a switch from "3" to "5" lets every
        // later channelStay call send until setChannle runs again. Setting "5" a second time then
        // blocks them.
        if (TextUtils.isEmpty(this.mChannelId) || TextUtils.isEmpty(mChannelName) || mChannelId.equals(lastChannelId)) {
            return;
        }
        // sendEvent maps true to EVENT_TYPE_PAGE_END and false to EVENT_TYPE_PAGE_BEGIN.
        sendEvent(CHANEL_STAY_CODE, "", isOnResume, "", "", 0);

    }

    /**
     * 添加收藏事件code和取消收藏code
     *
     * @param SelfObjectId  新闻自己的在该模块id
     * @param EventObjectiD 新闻id
     * @param EventLinkUrl  新闻url，如果是部落这种 内部没有url的，那么给个别名
     * @param isAdd         是增加还是取消
     */
    public void collectionEvent(int SelfObjectId, String EventObjectiD, String EventLinkUrl, boolean isAdd) {
        // isAdd is also passed in the onResume slot; sendEvent takes the reported event id and
        // name from that flag rather than from the code.
        if (isAdd) {
            sendEvent(ADD_COLLECTION_CODE, EventLinkUrl, true, EventObjectiD, String.valueOf(SelfObjectId), 0);
        } else {
            sendEvent(DELETE_COLLECTION_CODE, EventLinkUrl, false, EventObjectiD, String.valueOf(SelfObjectId), 0);

        }
    }

    /**
     * 文章分享
     *
     * @param SelfObjectId  分享新闻在该模块中的id
     * @param EventObjectiD 分享新闻ID
     * @param EventLinkUrl  分享新闻链接
     * @param type          分享的方式，1：微信好友 2：朋友圈 3：微博 4：钉钉 5：QQ空间 6：QQ好友
     */
    public void shareEvent(int SelfObjectId, String EventObjectiD, String EventLinkUrl, int type) {
        // A type of 0 or any value outside 1–6 still sends an event, but without EventName and
        // EventAction.
        sendEvent(SHARE_CODE, EventLinkUrl, false, EventObjectiD, String.valueOf(SelfObjectId), type);

    }

    /**
     * 复制链接
     *
     * @param SelfObjectId  分享新闻在该模块中的id
     * @param EventObjectiD 分享新闻ID
     * @param EventLinkUrl  分享新闻链接
     */
    public void copyEvent(int SelfObjectId, String EventObjectiD, String EventLinkUrl) {
        sendEvent(COPY_URL_CODE, EventLinkUrl, false, EventObjectiD, String.valueOf(SelfObjectId), 0);

    }

    /**
     * 页面停留时长
     *
     * @param SelfObjectId  新闻自己的在该模块id
     * @param EventObjectiD 新闻id
     * @param EventLinkUrl  新闻url，如果是部落这种 内部没有url的，那么给个别名
     * @param isOnResume    是进入还是退出
     */
    public void detailsStay(int SelfObjectId, String EventObjectiD, String EventLinkUrl, boolean isOnResume) {
        // Uses the same true/false mapping to PAGE_END/PAGE_BEGIN as channelStay, but without its
        // filtering of unchanged or empty channels.
        sendEvent(PAGE_STAY_CODE, EventLinkUrl, isOnResume, EventObjectiD, String.valueOf(SelfObjectId), 0);
    }

    /**
     * 添加点赞事件
     *
     * @param SelfObjectId  新闻自己的在该模块id
     * @param EventObjectiD 新闻id
     * @param EventLinkUrl  新闻url，如果是部落这种 内部没有url的，那么给个别名
     */
    public void addStar(int SelfObjectId, String EventObjectiD, String EventLinkUrl) {
        sendEvent(ADD_STAR_NEWS, EventLinkUrl, false, EventObjectiD, String.valueOf(SelfObjectId), 0);
    }

    /**
     * 发送事件
     *
     * @param eventCode    事件code
     * @param EventLinkUrl 新闻（H5）链接
     * @param onResume     是进入还是退出页面
     */
    private void sendEvent(String eventCode, String EventLinkUrl, boolean onResume, String EventObjectiD, String SelfObjectId, int type) {
        // Any exception thrown inside, including the ClassNotFoundException from the Class.forName
        // check, is printed and the event is dropped, so callers never see a failure from here.
        try {
            // 统计SDK不存在时抛出异常，不发送事件
            Class.forName("com.getui.gs.ias.core.GsConfig");
            TMFCDataStatisticsEvent mEvent = new TMFCDataStatisticsEvent();
            JsonObject eventMainObj = new JsonObject();
            JsonObject eventDataObj = new JsonObject();

            // At most one branch runs per code. A code matching none would still post a main
            // object whose only field is an empty data object.
            if (CHANEL_CODE.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventCode);
                eventDataObj.addProperty("EventName", "频道切换");

                // Reports whatever name setChannle stored last, so the new channel appears here
                // only if setChannle ran before channelChangeEvent.
                eventDataObj.addProperty("EventAction", mChannelName);
                eventDataObj.addProperty("PageType", "首页");
                Log.d("info", "=eventId===视频频道切换=" + eventCode + "==channelName==" + mChannelName);

            } else if (ITEM_CLICK_CODE.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventCode);
                eventDataObj.addProperty("EventName", "新闻列表点击");
                eventDataObj.addProperty("PageType", "首页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                // EventObjectName receives the value passed as EventObjectiD, which callers
                // document as the news id.
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventObjectType", "C01");
                Log.d("info", "=eventId===视频列表点击=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName);

            } else if (CHANEL_STAY_CODE.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                // The flag only chooses the event type; the data fields are the same either way.
                if (onResume) {
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                } else {
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                }

                eventDataObj.addProperty("EventCode", eventCode);

                eventDataObj.addProperty("EventName", "频道停留时长");
                eventDataObj.addProperty("EventAction", mChannelName);
                eventDataObj.addProperty("PageType", "首页");
                eventDataObj.addProperty("EventObjectType", "C90");
                Log.d("info", "=eventId===视频频道停留时长=" + eventCode + "==channelName==" + mChannelName);

            } else if (DELETE_COLLECTION_CODE.equals(eventCode) || ADD_COLLECTION_CODE.equals(eventCode)) {
                // The main event id is not set here; the branch below sets it from the flag.
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
//A0024 添加收藏事件；  A0124取消收藏事件
                eventDataObj.addProperty("EventCode", eventCode);
                // The flag decides the event id and EventName, while EventCode above keeps the
                // passed code. collectionEvent keeps the two in step by pairing
                // ADD_COLLECTION_CODE with true and DELETE_COLLECTION_CODE with false.
                if (onResume) {//添加收藏
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COLLECTION_CODE);
                    eventDataObj.addProperty("EventName", "点击收藏");
                } else {//取消收藏
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COLLECTION_CODE);
                    eventDataObj.addProperty("EventName", "取消收藏");
                }
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                eventDataObj.addProperty("EventObjectType", "C01");
                Log.d("info", "=eventId===视频收藏=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
            } else if (SHARE_CODE.equals(eventCode)) {
//A0022文章分享事件
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventCode);
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                eventDataObj.addProperty("EventObjectType", "C01");
                // For example, type 3 gives "分享到微博成功" / "微博". trackShare never produces 4, so the
                // 钉钉 labels are reached only by calling shareEvent directly.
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
                Log.d("info", "=eventId===分享=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName + "==type=" + type);
            } else if (COPY_URL_CODE.equals(eventCode)) {//A0030复制链接

                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", eventCode);
                eventDataObj.addProperty("EventName", "复制链接");
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                eventDataObj.addProperty("EventObjectType", "C01");


                Log.d("info", "=eventId===复制链接=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
            } else if (PAGE_STAY_CODE.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, eventCode);
                // Same mapping as the channel-stay branch: true gives PAGE_END and false gives
                // PAGE_BEGIN.
                if (onResume) {
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                } else {
                    eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                }

                eventDataObj.addProperty("EventCode", eventCode);
                eventDataObj.addProperty("EventName", "页面停留时长");
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                eventDataObj.addProperty("EventObjectType", "C01");


                Log.d("info", "=eventId===视频页面停留时长=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName + "==" + onResume);
            } else if (ADD_COMMENT.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COMMENT);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                eventDataObj.addProperty("EventCode", ADD_COMMENT);
                // false here means an article comment, so the news, channel and link fields are
                // added.
                if (!onResume) {
                    //不是回复评论时为文章评论，需填写新闻信息；回复评论时不填写
                    eventDataObj.addProperty("EventName", "文章评论成功");
                    eventDataObj.addProperty("PageType", "新闻详情页");
                    eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                    eventDataObj.addProperty("EventChannelClassId", mChannelId);
                    eventDataObj.addProperty("EventChannelClassName", mChannelName);
                    eventDataObj.addProperty("EventObjectName", EventObjectiD);
                    eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                    eventDataObj.addProperty("EventObjectType", "C01");
                    Log.d("info", "=eventId===视频评论=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
                } else {
                    // A reply carries no ids, link or channel; the page type changes to "评论页".
                    eventDataObj.addProperty("EventName", "发表评论成功");
                    eventDataObj.addProperty("PageType", "评论页");
                    Log.d("info", "=eventId===视频回复评论=" + eventCode);
                }
            } else if (DELETE_COMMENT.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COMMENT);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                eventDataObj.addProperty("EventCode", DELETE_COMMENT);
                eventDataObj.addProperty("EventName", "删除评论");
                eventDataObj.addProperty("PageType", "新闻详情页");
                Log.d("info", "=eventId===删除评论=" + eventCode);
            } else if (STAR_COMMENT.equals(eventCode)) {
                // Uses the same id and EventCode as the news-like branch below.
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_STAR_NEWS);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", ADD_STAR_NEWS);
                eventDataObj.addProperty("EventName", "评论点赞");
                eventDataObj.addProperty("PageType", "新闻详情页");
                Log.d("info", "=eventId===视频评论点赞=" + eventCode);
            } else if (ADD_STAR_NEWS.equals(eventCode)) {
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_STAR_NEWS);
                eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                eventDataObj.addProperty("EventCode", ADD_STAR_NEWS);
                eventDataObj.addProperty("EventName", "点击点赞");
                eventDataObj.addProperty("PageType", "新闻详情页");
                eventDataObj.addProperty("SelfObjectId", SelfObjectId);
                eventDataObj.addProperty("EventChannelClassId", mChannelId);
                eventDataObj.addProperty("EventChannelClassName", mChannelName);
                eventDataObj.addProperty("EventObjectName", EventObjectiD);
                eventDataObj.addProperty("EventLinkUrl", EventLinkUrl);
                eventDataObj.addProperty("EventObjectType", "C01");
                Log.d("info", "=eventId===视频点击点赞=" + eventCode + "==channleid==" + mChannelId + "==channelName==" + mChannelName);
            }
            // The data is stored as a string containing JSON, not as a nested object, so its
            // fields are escaped inside the outer JSON.
            eventMainObj.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(eventDataObj));
            // A new Gson is created for each serialisation; the event carries the whole main
            // object as a single JSON string.
            mEvent.setData(new Gson().toJson(eventMainObj));
            // The event goes to whatever subscribers are registered on the default EventBus for
            // TMFCDataStatisticsEvent.
            EventBus.getDefault().post(mEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //分享

    /**
     * @param platformName 分享平台名称
     * @param SelfObjectId       分享新闻在该模块中的id
     * @param EventObjectiD      分享新闻ID
     * @param EventLinkUrl       分享新闻链接
     */
    public void trackShare(String platformName, int SelfObjectId, String EventObjectiD, String EventLinkUrl) {
        //1：微信好友   2：朋友圈  3微博  6qq好友 5 Qq空间 4 钉钉 7复制连接
        int type = 0;
        // The checks run in order and the first matching contains wins. A null platformName throws
        // here, outside sendEvent's try block, so the exception reaches the caller.
        if (platformName.contains(WeChat.NAME)) {
            type = 1;
        } else if (platformName.contains(WechatMoments.NAME)) {
            type = 2;
        } else if (platformName.contains(Weibo.NAME)) {
            type = 3;
        } else if (platformName.contains(QQ.NAME)) {
            type = 6;
        } else if (platformName.contains(QZone.NAME)) {
            type = 5;
        } else if (platformName.contains(ShortMessage.NAME)) {
            //短信统计
            type = 7;

        }
        // Short-message shares are recorded as link-copy events through copyEvent, not as shares.
        if (type == 7) {
            copyEvent(SelfObjectId, EventObjectiD, EventLinkUrl);
        } else {
            // Platforms that match none of the names keep type 0, so a share event is sent without
            // EventName and EventAction.
            shareEvent(SelfObjectId, EventObjectiD, EventLinkUrl, type);
        }
    }

}
