/*
 * Declares the personal-data settings screen, which only hands its fixed title to the title-page
 * base activity and adds nothing else.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 个人资料
 */
public class PersonalDataV2Activity extends UCTitlePageActivity {

    public PersonalDataV2Activity() {
        super("个人资料");
    }
}
