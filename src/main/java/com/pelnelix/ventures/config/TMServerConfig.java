/*
 * Holds the server address that TMHttp reads on every request.
 */
package com.pelnelix.ventures.config;

public class TMServerConfig {
    /**
     * 服务器地址，启动时可被保存的域名替换
     */
    public static String BASE_URL = "http://203.0.113.66";
}
