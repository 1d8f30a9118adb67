/*
 * Passes the title 收货地址 (delivery address) to UCTitlePageActivity and adds nothing else.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 收货地址
 */
public class UserAddressSettingActivity extends UCTitlePageActivity {

    public UserAddressSettingActivity() {
        super("收货地址");
    }
}
