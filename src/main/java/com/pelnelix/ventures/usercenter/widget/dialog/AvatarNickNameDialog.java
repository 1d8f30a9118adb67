/*
 * Pops up the review result of a pending avatar or nickname change described by a
 * ModifyExamineBean. edit_type selects the avatar or nickname branch, and check_status selects the
 * state: 1 is under review, 2 or 3 approved, 4 or 5 rejected. Any other type or status leaves only
 * the plain layout with its default visibility. The close button dismisses the dialog and then
 * reports onSure to the caller, and show() widens the window after it is displayed.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.ModifyExamineBean;
import com.pelnelix.ventures.usercenter.utils.UIUtil;

public class AvatarNickNameDialog extends Dialog {
    private Context mContext;
    public static final int MODIFY_CHANGE_TYPE_NICKNAME = 1;
    public static final int MODIFY_CHANGE_TYPE_AVATAR = 2;
    /**
     * This default is replaced in the constructor by the bean's edit_type, so only the values 1
     * and 2 produce content.
     */
    private int mModifyChangeType = MODIFY_CHANGE_TYPE_NICKNAME;
    private RequestCallBack requestCallBack;
    private ModifyExamineBean mModifyExamineBean;

    /**
     * The bean is dereferenced here and again in onCreate, so it must not be null. requestCallBack
     * is needed only when the close button is tapped.
     */
    public AvatarNickNameDialog(Context context, ModifyExamineBean modifyExamineBean,  RequestCallBack requestCallBack) {
        super(context, R.style.ShopDialogSoftInputUC);
        mContext = context;
        this.requestCallBack = requestCallBack;
        mModifyChangeType = modifyExamineBean.getEdit_type();
        this.mModifyExamineBean = modifyExamineBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_avatar);
        UIUtil.getInstance().handleAppPlaster(mContext,this);
        // Cancelling with the back key closes the dialog without calling either callback.
        setCancelable(true);
        ImageView iv_change_state = findViewById(R.id.iv_change_state);
        ImageView iv_avatar_change = findViewById(R.id.iv_avatar_change);
        TextView tv_notice_title = findViewById(R.id.tv_notice_title);
        LinearLayout ll_name_change = findViewById(R.id.ll_nickName);
        TextView tv_nickName_change = findViewById(R.id.tv_nickName_change);
        TextView tv_unApply_reason = findViewById(R.id.tv_unApply_reason);
        // 更换头像
        if (mModifyChangeType == MODIFY_CHANGE_TYPE_AVATAR) {
            // 审核中
            if (mModifyExamineBean.getCheck_status() == 1) {
                tv_notice_title.setText(mContext.getString(R.string.avatar_is_examining));
                iv_avatar_change.setVisibility(View.VISIBLE);
                // Content holding "http" or ".com" is taken as a full address, and anything else
                // is treated as a server path, so "/upload/a.jpg" loads BASE_URL +
                // "/upload/a.jpg". The same test repeats in each avatar state below.
                if (mModifyExamineBean.getEdit_content().contains("http")
                        || mModifyExamineBean.getEdit_content().contains("https")
                        || mModifyExamineBean.getEdit_content().contains(".com")) {
                    Glide.with(mContext).load(mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                } else {
                    // No separator is inserted, so the loaded address is exactly BASE_URL followed
                    // by the content.
                    Glide.with(mContext).load(TMServerConfig.BASE_URL + mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                }
                // 审核通过
            } else if (mModifyExamineBean.getCheck_status() == 2 || mModifyExamineBean.getCheck_status() == 3) {
                tv_notice_title.setText(mContext.getString(R.string.avatar_was_examined));
                iv_change_state.setVisibility(View.VISIBLE);
                iv_change_state.setImageResource(R.drawable.ic_tongguo);
                iv_avatar_change.setVisibility(View.VISIBLE);
                if (mModifyExamineBean.getEdit_content().contains("http")
                        || mModifyExamineBean.getEdit_content().contains("https")
                        || mModifyExamineBean.getEdit_content().contains(".com")) {
                    Glide.with(mContext).load(mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                } else {
                    Glide.with(mContext).load(TMServerConfig.BASE_URL + mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                }
                // 提交审核不通过
            } else if (mModifyExamineBean.getCheck_status() == 4 || mModifyExamineBean.getCheck_status() == 5) {
                // When rejected, a non-empty reason replaces the preview, so the rejected image is
                // shown only when the server gave no reason. The nickname branch follows the same
                // rule.
                tv_notice_title.setText(mContext.getString(R.string.avatar_is_unexamined));
                iv_change_state.setVisibility(View.VISIBLE);
                iv_change_state.setImageResource(R.drawable.ic_weitongguo);
                if (!TextUtils.isEmpty(mModifyExamineBean.getNot_pass_reason())) {
                    tv_unApply_reason.setVisibility(View.VISIBLE);
                    tv_unApply_reason.setText(mModifyExamineBean.getNot_pass_reason());
                } else {
                    iv_avatar_change.setVisibility(View.VISIBLE);
                    if (mModifyExamineBean.getEdit_content().contains("http")
                            || mModifyExamineBean.getEdit_content().contains("https")
                            || mModifyExamineBean.getEdit_content().contains(".com")) {
                        Glide.with(mContext).load(mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                    } else {
                        Glide.with(mContext).load(TMServerConfig.BASE_URL + mModifyExamineBean.getEdit_content()).into(iv_avatar_change);
                    }
                }
            }
            // 修改昵称
        } else if (mModifyChangeType == MODIFY_CHANGE_TYPE_NICKNAME) {
            // 审核中
            if (mModifyExamineBean.getCheck_status() == 1) {
                tv_notice_title.setText(mContext.getString(R.string.nickname_is_examining));
                ll_name_change.setVisibility(View.VISIBLE);
                tv_nickName_change.setText(mModifyExamineBean.getEdit_content());
                // 审核通过
            } else if (mModifyExamineBean.getCheck_status() == 2 || mModifyExamineBean.getCheck_status() == 3) {
                tv_notice_title.setText(mContext.getString(R.string.nickname_was_examined));
                iv_change_state.setVisibility(View.VISIBLE);
                iv_change_state.setImageResource(R.drawable.ic_tongguo);
                ll_name_change.setVisibility(View.VISIBLE);
                tv_nickName_change.setText(mModifyExamineBean.getEdit_content());
                // 提交审核不通过
            } else if (mModifyExamineBean.getCheck_status() == 4 || mModifyExamineBean.getCheck_status() == 5) {
                tv_notice_title.setText(mContext.getString(R.string.nickname_is_unexamined));
                iv_change_state.setVisibility(View.VISIBLE);
                iv_change_state.setImageResource(R.drawable.ic_weitongguo);
                if (!TextUtils.isEmpty(mModifyExamineBean.getNot_pass_reason())) {
                    tv_unApply_reason.setVisibility(View.VISIBLE);
                    tv_unApply_reason.setText(mModifyExamineBean.getNot_pass_reason());
                } else {
                    ll_name_change.setVisibility(View.VISIBLE);
                    tv_nickName_change.setText(mModifyExamineBean.getEdit_content());
                }
            }
        }


        // Dismisses before calling onSure, so the callback runs with the dialog already closing.
        // It is invoked whichever state was shown.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                dismiss();
                requestCallBack.onSure();
            }
        });
        // parseColor throws on a malformed stored theme color. The catch then keeps the default
        // button background and, because it sits in the same block, also skips
        // setCanceledOnTouchOutside, leaving only setCancelable(true) in effect.
        try{
            findViewById(R.id.tv_close).setBackground(UIUtil.getInstance().createCommonButton(mContext, Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext)), R.dimen.dimen_20));
            setCanceledOnTouchOutside(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Width and height are set after super.show(), so the full-width, content-height sizing is
        // applied to the window once it has been created.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * The caller supplies this callback; onSure fires from the close button.
     */
    public interface RequestCallBack {

        void onSure();

        void onCancel();
    }

}
