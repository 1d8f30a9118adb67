/*
 * Checks two user-center dialogs. AvatarNickNameDialog is built from a ModifyExamineBean parsed
 * from JSON, and its avatar-in-review, nickname-passed and nickname-rejected states are asserted.
 * DialogDomain accepts a typed server domain only if it starts with http. On acceptance it saves
 * the domain as JSON in preferences, schedules an alarm and calls System.exit, which the test
 * blocks with a temporary SecurityManager. Re-running Application.onCreate then shows that the
 * saved domain overwrites TMServerConfig.BASE_URL.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcTestSupport;
import com.pelnelix.ventures.usercenter.server.bean.ModifyExamineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogsTest extends UcTestSupport {

    /**
     * Parses the JSON with the shared GsonUtil.gson into the bean the dialog takes and shows it;
     * each call builds a new dialog on the same host.
     */
    private static AvatarNickNameDialog review(AppCompatActivity host, String json, AvatarNickNameDialog.RequestCallBack callBack) {
        AvatarNickNameDialog dialog = new AvatarNickNameDialog(host, GsonUtil.gson.fromJson(json, ModifyExamineBean.class), callBack);
        dialog.show();
        return dialog;
    }

    @Test
    public void reviewDialogShowsInReviewPassedAndRejectedWithReason() {
        AppCompatActivity host = start(AppCompatActivity.class);
        // One-element array so the anonymous callback can record that onSure ran.
        boolean[] sure = {false};
        AvatarNickNameDialog.RequestCallBack callBack = new AvatarNickNameDialog.RequestCallBack() {
            @Override
            public void onSure() {
                sure[0] = true;
            }

            @Override
            public void onCancel() {
            }
        };
        // edit_type 2 with check_status 1: the avatar change image is shown and the state icon
        // stays hidden.
        AvatarNickNameDialog d = review(host, "{\"edit_type\":2,\"check_status\":1,\"edit_content\":\"/upload/a.jpg\"}", callBack);
        assertEquals("头像审核中", text(d.getWindow().getDecorView(), R.id.tv_notice_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_avatar_change).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_change_state).getVisibility());

        // edit_type 1 with check_status 2: the new nickname text is shown and the state icon
        // becomes visible.
        d = review(host, "{\"edit_type\":1,\"check_status\":2,\"edit_content\":\"New Name\"}", callBack);
        assertEquals("昵称审核通过", text(d.getWindow().getDecorView(), R.id.tv_notice_title));
        assertEquals("New Name", ((TextView) d.findViewById(R.id.tv_nickName_change)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_change_state).getVisibility());

        // check_status 5 with not_pass_reason: the reason is shown and the nickname row is hidden;
        // tv_close must dismiss the dialog and call onSure.
        d = review(host, "{\"edit_type\":1,\"check_status\":5,\"edit_content\":\"Bad\",\"not_pass_reason\":\"含敏感词\"}", callBack);
        assertEquals("含敏感词", ((TextView) d.findViewById(R.id.tv_unApply_reason)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.ll_nickName).getVisibility());
        d.findViewById(R.id.tv_close).performClick();
        assertFalse(d.isShowing());
        assertTrue(sure[0]);
    }

    /** Types a domain and presses OK; a System.exit (the relaunch) is stopped and reported as true. */
    @SuppressWarnings("removal")
    private static boolean enterDomain(Context context, String domain) {
        DialogDomain dialog = new DialogDomain(context);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_domain)).setText(domain);
        // The current manager is kept so the finally block can restore it even when an assertion
        // inside the try fails; these SecurityManager calls are deprecated for removal in newer
        // JDKs, hence the suppression.
        SecurityManager previous = System.getSecurityManager();
        // Every permission check is allowed so that only exit is blocked; checkExit throws, which
        // unwinds out of performClick into the catch below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With no exit, the click must have dismissed the dialog and the method reports false.
            dialog.findViewById(R.id.ok_btn).performClick();
            assertFalse(dialog.isShowing());
            return false;
        } catch (SecurityException exited) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void domainIsSavedOnlyWhenItStartsWithHttpAndTheNextStartUsesIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The domain does not start with http, so there is no exit, and the stored value stays at
        // the default the read returns.
        assertFalse(enterDomain(start(AppCompatActivity.class), "ftp://127.0.0.1:1"));
        assertEquals("", TMSharedP.getString(app, "domain", "domain"));

        String domain = "http://127.0.0.1:18080";
        // A valid http domain reaches the exit; the saved JSON has this url with hasUsed false,
        // and an alarm has been scheduled.
        assertTrue(enterDomain(start(AppCompatActivity.class), domain));
        JsonObject saved = GsonUtil.gson.fromJson(TMSharedP.getString(app, "domain", "domain"), JsonObject.class);
        assertEquals(domain, saved.get("url").getAsString());
        assertFalse(saved.get("hasUsed").getAsBoolean());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // BASE_URL is set to some other value before onCreate runs again, so the assertion can
        // only pass if startup reads the saved domain.
        TMServerConfig.BASE_URL = "http://203.0.113.66";
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(domain, TMServerConfig.BASE_URL);
    }
}
