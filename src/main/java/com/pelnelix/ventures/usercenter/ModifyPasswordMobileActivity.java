/*
 * Passes the title 修改密码 (change password) to UCTitlePageActivity and adds nothing else.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 修改密码
 */
public class ModifyPasswordMobileActivity extends UCTitlePageActivity {

    public ModifyPasswordMobileActivity() {
        super("修改密码");
    }
}
