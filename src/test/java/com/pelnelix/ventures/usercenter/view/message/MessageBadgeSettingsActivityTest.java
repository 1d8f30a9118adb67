/*
 * Tests the badge style screen. Each row shows the style stored on the server for its key, a tap
 * opens a bottom sheet whose ticks mark the current style, and a choice is saved and shown on the
 * row. storedStyle reads the server's message_styles by key, so each save is checked where it
 * lands. The second test makes loading the styles fail and still expects a choice to be saved for
 * its row.
 */
package com.pelnelix.ventures.usercenter.view.message;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageBadgeSettingsActivityTest extends UcTestSupport {

    /**
     * Returns 0 when no record has the key. As the asserts below pair them, 1 is the red dot style
     * and 2 the number style.
     */
    private int storedStyle(int key) {
        for (JsonElement e : server.data().getAsJsonArray("message_styles")) {
            JsonObject style = e.getAsJsonObject();
            if (style.get("key").getAsInt() == key) {
                return style.get("value").getAsInt();
            }
        }
        return 0;
    }

    /** Taps a row and returns its bottom sheet. */
    private static Dialog open(MessageBadgeSettingsActivity a, int row) {
        a.findViewById(row).performClick();
        // The click shows the sheet synchronously, so the latest dialog is the one just opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stylesLoadPerKeyAndAChoiceIsSavedAndReloaded() {
        loginMember();
        MessageBadgeSettingsActivity a = start(MessageBadgeSettingsActivity.class);
        View root = a.getWindow().getDecorView();
        waitFor(() -> "数字角标".equals(text(root, R.id.tvCommentStyle)));
        assertEquals("红点角标", text(root, R.id.tvNoticeStyle));

        // key 4 has no stored record yet: the dialog opens on the red dot, number is chosen
        Dialog sheet = open(a, R.id.llFollowStyle);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivRedDotStyle).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ivNumStyle).getVisibility());
        // Picking the number style for key 4 creates a record for that key on the server, with
        // value 2.
        sheet.findViewById(R.id.llNumStyle).performClick();
        waitFor(() -> "数字角标".equals(text(root, R.id.tvFollowStyle)));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, storedStyle(4));

        sheet = open(a, R.id.llCommentStyle);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivNumStyle).getVisibility());
        sheet.findViewById(R.id.llRedDotStyle).performClick();
        waitFor(() -> "红点角标".equals(text(root, R.id.tvCommentStyle)));
        assertEquals(1, storedStyle(3));
    }

    @Test
    public void aChoiceIsSavedForItsRowWhenTheStylesFailedToLoad() {
        loginMember();
        // Every style request gets status 500, so the screen never has loaded styles; the save
        // must still carry key 4 for the follow row.
        server.route("/api/member/message_style", request -> BackendServer.reply(500, "服务繁忙", null));
        MessageBadgeSettingsActivity a = start(MessageBadgeSettingsActivity.class);
        open(a, R.id.llFollowStyle).findViewById(R.id.llNumStyle).performClick();
        waitFor(() -> storedStyle(4) == 2);
    }
}
