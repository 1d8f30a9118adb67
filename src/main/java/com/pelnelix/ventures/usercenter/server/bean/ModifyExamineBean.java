/*
 * Gson-mapped result of a nickname or avatar change review, holding the edit type, review status,
 * submitted content and rejection reason, all read-only.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * 昵称（edit_type 1）或头像（2）修改的审核：check_status 1 审核中，2/3 通过，4/5 未通过
 */
public class ModifyExamineBean {
    private int edit_type;
    private int check_status;
    private String edit_content;
    private String not_pass_reason;

    public int getEdit_type() {
        return edit_type;
    }

    public int getCheck_status() {
        return check_status;
    }

    public String getEdit_content() {
        return edit_content;
    }

    public String getNot_pass_reason() {
        return not_pass_reason;
    }
}
