/*
 * One mutable flag shared through a single eager instance; it starts false, so editing stays
 * allowed until something sets it.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * 权限状态：canteditInformation 为 true 时不允许修改资料（后台配置 editInformation 为 "0"）
 */
public class CheckRightUtil {
    private static final CheckRightUtil INSTANCE = new CheckRightUtil();
    public boolean canteditInformation = false;

    public static CheckRightUtil getInstance() {
        return INSTANCE;
    }
}
