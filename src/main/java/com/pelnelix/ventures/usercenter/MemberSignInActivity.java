/*
 * Passes the title 每日签到 (daily sign-in) to UCTitlePageActivity and adds nothing else.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 每日签到
 */
public class MemberSignInActivity extends UCTitlePageActivity {

    public MemberSignInActivity() {
        super("每日签到");
    }
}
