/*
 * A Gson-mapped news list entry with display text, source, time, image, detail and audio
 * addresses, plus optional live module state. TagListActivity picks the item binder from style.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 新闻列表条目
 */
public class Information {
    public int informationId;
    public String informationTitle;
    /** 列表样式，决定用哪个 binder */
    public String style;
    /** 1 为置顶 */
    public int top;
    public String moduleName;
    /** 来源 */
    public String resource;
    public String time;
    /** 分类标签 */
    public String className;
    /** 逗号分隔的图片地址 */
    public String thumbnail;
    /** 详情链接 */
    public String url;
    /** 音频地址，没有时不显示收听 */
    public String audioUrl;
    public LiveModuleInfo moduleInfo;
}
