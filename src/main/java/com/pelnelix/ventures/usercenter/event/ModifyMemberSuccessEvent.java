package com.pelnelix.ventures.usercenter.event;

/**
 * 会员信息变化：登录、退出、修改资料、删除收藏、token 过期
 */
public class ModifyMemberSuccessEvent {
}
