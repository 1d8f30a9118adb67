package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 发布菜单：identity 0 为未认证，effect 0 为账号已冻结
 */
public class MenuResp {
    public List<MenuData> menuDataList;
    public int identity;
    public int effect;
    public int matrix_id;

    public static class MenuData {
        /** 1 文章 2 图片 4 视频 6 直播 10 短视频 11 问答 99 投稿列表 -1 个人中心 */
        public int type;
        public String name;

        public MenuData(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
