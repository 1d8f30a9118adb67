/*
 * Gson model of the points rewarded for binding the mobile, wb, wx and qq accounts; the switch
 * reads as on only when the server sends 1.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * 完善资料（绑定手机、微博、微信、QQ）奖励的积分
 */
public class PointConfig {
    private int perfect_information_switch;
    private int mobile;
    private int wb;
    private int wx;
    private int qq;

    public boolean isPerfectInformationSwitch() {
        return perfect_information_switch == 1;
    }

    public int getMobile() {
        return mobile;
    }

    public int getWb() {
        return wb;
    }

    public int getWx() {
        return wx;
    }

    public int getQq() {
        return qq;
    }
}
