/*
 * Passes the title 绑定手机号 (bind mobile number) to UCTitlePageActivity and adds nothing else.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends UCTitlePageActivity {

    public BindMobileActivity() {
        super("绑定手机号");
    }
}
