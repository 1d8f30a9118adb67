package com.pelnelix.ventures.usercenter.event;

/**
 * 会员积分或积分配置变化
 */
public class MemberPointChangeEvent {
}
