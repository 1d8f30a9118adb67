/*
 * Account cancellation page that only passes its title to UCTitlePageActivity.
 */
package com.pelnelix.ventures.usercenter.cancellation;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 注销账号
 */
public class AccountCancellationActivity extends UCTitlePageActivity {

    public AccountCancellationActivity() {
        super("注销账号");
    }
}
