package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * 用户中心接口；除 getUserCenterFunctions 外都需要登录（token 无效时 code 为 501）
 */
public interface TMLoginedUserAjaxModel {

    /** 用户中心功能入口：data {"header":[NewFunctionBean], "other":[NewFunctionBean]} */
    void getUserCenterFunctions(RxStringCallback callback);

    /** data 为会员信息 */
    void getMemberInfoNew(String memberCode, RxStringCallback callback);

    /** data {"starNum","footprintNum","focus_count","follow_count"} */
    void getCollectionAndHistoryCount(RxStringCallback callback);

    /** 未读消息数：data [{"key","count","style"}]，style 1 红点，2 数字 */
    void getNoticeCount(RxStringCallback callback);

    /** 收藏分页：data {"totla_page","list":[UcCollectionListData]} */
    void getStarList(int page, String memberCode, int pageSize, int type, RxStringCallback callback);

    /** {"star_id": "id,id,…"} */
    void deleteStarList(String json, RxStringCallback callback);

    /** {"member_code","type"}：清空该类收藏 */
    void clearCollection(String json, RxStringCallback callback);

    /** data [{"id","key","value"}]：key 99 通知，3 评论，4 关注，5 点赞；value 1 红点，2 数字 */
    void getMessageStyle(RxStringCallback callback);

    /** {"id"?, "key", "value"} */
    void setMessageStyle(String json, RxStringCallback callback);

    /** 绑定三方账号 {"uid","type","member_nickname","qqopenid"|"wxopenid"|"wbopenid",…,"member_code","site_code"} */
    void bindOtherLoginInfo(String json, RxStringCallback callback);

    /** 解绑 {"type","member_code","site_code"} */
    void cancelBindInfo(String json, RxStringCallback callback);
}
