/*
 * Has no setters. TMSharedPUtil stores it as JSON, and Gson maps it by field name, so getSiteCode
 * reads the site_code member.
 */
package com.pelnelix.ventures.bean;

/**
 * 站点基础配置：服务器域名与站点编码
 */
public class TMBaseConfig {
    private String domain;
    private String site_code;

    public TMBaseConfig(String domain, String site_code) {
        this.domain = domain;
        this.site_code = site_code;
    }

    public String getDomain() {
        return domain;
    }

    public String getSiteCode() {
        return site_code;
    }
}
