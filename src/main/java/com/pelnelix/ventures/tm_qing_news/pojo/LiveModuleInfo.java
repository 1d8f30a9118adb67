/*
 * Live status and name attached to a news entry through Information.moduleInfo.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 直播模块信息：status 2 直播中，3 未开始，其他为已结束
 */
public class LiveModuleInfo {
    public int status;
    public String name;
}
