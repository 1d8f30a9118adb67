/*
 * Lets the user choose, for each of four message kinds, whether the unread badge shows as a red
 * dot or as a number. onCreate inflates the layout, wires the rows in initView, then calls
 * getMessageStyle to load the saved styles into tags on the four style labels. Tapping a row reads
 * those tags and opens a bottom-sheet picker. Choosing an option posts the id, key and style
 * through setMessageStyle, and a success code makes it fetch the styles again so labels and tags
 * match the server.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Message Badge Settings Activity
 *
 */
public class MessageBadgeSettingsActivity extends UCBaseActivity {

    /**
     * Server API used for both reading and writing styles; it is assigned in onCreate before any
     * request is made.
     */
    private TMLoginedUserAjaxModel apiModel;

    /**
     * Style labels for the rows keyed 3, 99, 4 and 5; besides their text they hold the current id,
     * key and style in tags, which the row click handlers read.
     */
    private TextView tvCommentStyle;
    private TextView tvNoticeStyle;
    private TextView tvFollowStyle;
    private TextView tvLikeStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_bage_settings);
        // apiModel must be set before getMessageStyle runs, because that method uses it at once,
        // and before any row tap, because setMessageStyle uses it too.
        apiModel = TMLoginedUserAjaxModelImpl.getInstance(this);
        initView();
        // initView must run first: it sets the default tags, and the load response overwrites
        // them. If the defaults were set afterwards, they could replace loaded values.
        getMessageStyle();
    }

    private void initView() {
        RelativeLayout backRl = findViewById(R.id.back_rl);
        TextView titleTv = findViewById(R.id.title_tv);
        LinearLayout llCommentStyle = findViewById(R.id.llCommentStyle);
        LinearLayout llNoticeStyle = findViewById(R.id.llNoticeStyle);
        LinearLayout llFollowStyle = findViewById(R.id.llFollowStyle);
        LinearLayout llLikeStyle = findViewById(R.id.llLikeStyle);

        tvCommentStyle = findViewById(R.id.tvCommentStyle);
        tvNoticeStyle = findViewById(R.id.tvNoticeStyle);
        tvFollowStyle = findViewById(R.id.tvFollowStyle);
        tvLikeStyle = findViewById(R.id.tvLikeStyle);

        titleTv.setText("消息设置");

        backRl.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        // Each style label carries the record behind it: tag_first is the server id, tag_second
        // the key, and tag_three the style (1 red dot, 2 number). These defaults (id 0, the row's
        // key, style 1) stay until getMessageStyle fills them in, so a tap before then opens the
        // dialog with the red dot checked and saves under the row's key without an id.
        tvCommentStyle.setTag(R.id.tag_first, 0);
        tvCommentStyle.setTag(R.id.tag_second, 3);
        tvCommentStyle.setTag(R.id.tag_three, 1);

        tvNoticeStyle.setTag(R.id.tag_first, 0);
        tvNoticeStyle.setTag(R.id.tag_second, 99);
        tvNoticeStyle.setTag(R.id.tag_three, 1);

        tvFollowStyle.setTag(R.id.tag_first, 0);
        tvFollowStyle.setTag(R.id.tag_second, 4);
        tvFollowStyle.setTag(R.id.tag_three, 1);

        tvLikeStyle.setTag(R.id.tag_first, 0);
        tvLikeStyle.setTag(R.id.tag_second, 5);
        tvLikeStyle.setTag(R.id.tag_three, 1);

        llCommentStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Tags are read at tap time rather than captured when the listener is built, so the
            // dialog gets whatever getMessageStyle last stored; the int casts hold because
            // initView and getMessageStyle only store Integers there.
            showSetMessageStyleDialog((int) tvCommentStyle.getTag(R.id.tag_first),
                    (int) tvCommentStyle.getTag(R.id.tag_second), (int) tvCommentStyle.getTag(R.id.tag_three));
        });

        llNoticeStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showSetMessageStyleDialog((int) tvNoticeStyle.getTag(R.id.tag_first),
                    (int) tvNoticeStyle.getTag(R.id.tag_second), (int) tvNoticeStyle.getTag(R.id.tag_three));
        });

        llFollowStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showSetMessageStyleDialog((int) tvFollowStyle.getTag(R.id.tag_first),
                    (int) tvFollowStyle.getTag(R.id.tag_second), (int) tvFollowStyle.getTag(R.id.tag_three));
        });

        llLikeStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showSetMessageStyleDialog((int) tvLikeStyle.getTag(R.id.tag_first),
                    (int) tvLikeStyle.getTag(R.id.tag_second), (int) tvLikeStyle.getTag(R.id.tag_three));
        });

    }

    /**
     * Picking either option closes the sheet and sends that style for the same id and key, even
     * when it equals originStyle; cancel only closes it. For example, after a load of id 12, key
     * 5, value 2, tapping the like row shows the number option checked, and choosing red dot calls
     * setMessageStyle(12, 5, 1).
     */
    private void showSetMessageStyleDialog(int id, int key, int originStyle) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_message_style, null);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        LinearLayout llNumStyle = dialogView.findViewById(R.id.llNumStyle);
        LinearLayout llRedDotStyle = dialogView.findViewById(R.id.llRedDotStyle);
        ImageView ivNumStyle = dialogView.findViewById(R.id.ivNumStyle);
        ImageView ivRedDotStyle = dialogView.findViewById(R.id.ivRedDotStyle);

        // Both check marks start hidden so that exactly one is made visible by the originStyle
        // test below; 1 marks red dot, and any other value marks number.
        ivNumStyle.setVisibility(View.GONE);
        ivRedDotStyle.setVisibility(View.GONE);

        tvCancel.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dialog.dismiss();
        });

        if (originStyle == 1) {
            ivRedDotStyle.setVisibility(View.VISIBLE);
        } else {
            ivNumStyle.setVisibility(View.VISIBLE);
        }

        llRedDotStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dialog.dismiss();
            setMessageStyle(id, key, 1);
        });

        llNumStyle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dialog.dismiss();
            setMessageStyle(id, key, 2);
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Gets message style.
     */
    private void getMessageStyle() {
        // Expects code 200 and a data array of objects with key, value and an optional id. Each
        // entry whose key is 99, 3, 4 or 5 updates that row's tags and label, and any other key is
        // ignored. Rows absent from data keep their earlier tags and text.
        apiModel.getMessageStyle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                TMLog.d(TAG, response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null) {
                    // A missing code or any code other than 200 leaves every row unchanged, with
                    // no message to the user.
                    if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == 200) {
                        JsonArray data = jsonObject.getAsJsonArray("data");
                        for (int i = 0; i < data.size(); i++) {
                            JsonObject item = data.get(i).getAsJsonObject();
                            // A missing id stays 0, which makes a later save omit it from the
                            // request.
                            int id = 0;
                            if (item.has("id")) {
                                id = item.get("id").getAsInt();
                            }
                            int key = item.get("key").getAsInt();
                            int value = item.get("value").getAsInt();

                            if (key == 99) {
                                tvNoticeStyle.setTag(R.id.tag_first, id);
                                tvNoticeStyle.setTag(R.id.tag_second, key);
                                tvNoticeStyle.setTag(R.id.tag_three, value);
                                // The red-dot text is shown only for value 1; any other value gets
                                // the number text, matching how the dialog picks its checked
                                // option.
                                tvNoticeStyle.setText(value == 1 ? "红点角标" : "数字角标");
                            } else if (key == 3) {
                                tvCommentStyle.setTag(R.id.tag_first, id);
                                tvCommentStyle.setTag(R.id.tag_second, key);
                                tvCommentStyle.setTag(R.id.tag_three, value);
                                tvCommentStyle.setText(value == 1 ? "红点角标" : "数字角标");
                            } else if (key == 4) {
                                tvFollowStyle.setTag(R.id.tag_first, id);
                                tvFollowStyle.setTag(R.id.tag_second, key);
                                tvFollowStyle.setTag(R.id.tag_three, value);
                                tvFollowStyle.setText(value == 1 ? "红点角标" : "数字角标");
                            } else if (key == 5) {
                                tvLikeStyle.setTag(R.id.tag_first, id);
                                tvLikeStyle.setTag(R.id.tag_second, key);
                                tvLikeStyle.setTag(R.id.tag_three, value);
                                tvLikeStyle.setText(value == 1 ? "红点角标" : "数字角标");
                            }
                        }
                    }
                }
            }

            // Load failures are ignored, so the rows keep their defaults or the last loaded
            // values.
            @Override
            public void onError(Object tag, Throwable error) {
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
            }
        });
    }

    /**
     * Sets message style.
     *
     * @param id    the id, omitted from the request when 0
     * @param key   the key
     * @param style the style
     */
    private void setMessageStyle(int id, int key, int style) {
        // Builds the request body. For example, id 0, key 3, style 2 gives {"key":3,"value":2},
        // while id 12 adds "id":12 in front.
        JsonObject jsonObject = new JsonObject();
        // 0 is the default tag set in initView and the value used when the server sends no id, so
        // it is treated as having no record to refer to.
        if (id != 0) {
            jsonObject.addProperty("id", id);
        }
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("value", style);
        apiModel.setMessageStyle(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                TMLog.d(TAG, response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null) {
                    // Any response with a code shows the server's msg as a toast, whether or not
                    // it succeeded. Only code 200 triggers a reload, which is the only way the
                    // labels change after a save, since nothing updates them locally.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        String msg = jsonObject.get("msg").getAsString();
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if (code == 200) {
                            getMessageStyle();
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                // A network failure shows a fixed toast, and the labels and tags are left as they
                // were, so the row still shows the old style.
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
            }
        });
    }

}
