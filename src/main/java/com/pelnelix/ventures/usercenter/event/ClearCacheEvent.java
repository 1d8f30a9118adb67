package com.pelnelix.ventures.usercenter.event;

/**
 * 已清除缓存
 */
public class ClearCacheEvent {
}
