/*
 * Shows a full-screen dialog with a remotely loaded image, a close button, an optional countdown
 * that dismisses it, and an optional never-remind checkbox. Callers configure it through Builder,
 * which packs the data into the fragment's arguments. onViewCreated reads the arguments back,
 * sizes the image view from its laid-out width, loads the picture with Glide and wires the clicks.
 * Click handling goes through one static listener shared by all instances, and the countdown timer
 * kept in a field is cancelled in onDestroy.
 */
package com.pelnelix.ventures.activity.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.Objects;

public class ActivityPopupFragment extends DialogFragment {

    private static final String BUNDLE_KEY_IMAGE_URL = "image_url";
    private static final String BUNDLE_KEY_AUTO_DISMISS_DURATION = "auto_dismiss_duration";
    private static final String BUNDLE_KEY_ACTIVITY_POPUP_BEAN = "activity_popup_bean";
    private static final String BUNDLE_KEY_ACTIVITY_POPUP_CLASS = "activity_popup_class";

    private CountDownTimer countDownTimer;

    /**
     * Static, so it is shared by every instance; Builder.setClickActivityPopupListener sets it,
     * and when it is null image taps do nothing and the close button simply dismisses.
     */
    private static ActivityPopupClickListener activityPopupClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The transparent background removes the default dialog color, and the MATCH_PARENT layout
        // stretches the window over the whole screen.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: the view stays as inflated, with no image, timer or
        // click handlers.
        if (bundle == null) return;
        String imageUrl = bundle.getString(BUNDLE_KEY_IMAGE_URL, "");
        int autoDismissDuration = bundle.getInt(BUNDLE_KEY_AUTO_DISMISS_DURATION, 0);
        ActivityPopupBean activityPopupBean = (ActivityPopupBean) bundle.getSerializable(BUNDLE_KEY_ACTIVITY_POPUP_BEAN);
        ActivityPopupGeneric<?> activityPopupGeneric = (ActivityPopupGeneric<?>) bundle.getSerializable(BUNDLE_KEY_ACTIVITY_POPUP_CLASS);

        // A bean passed to the Builder takes priority; otherwise one is built from the plain URL
        // and duration arguments, so later code reads only from the bean.
        if (activityPopupBean == null) {
            activityPopupBean = new ActivityPopupBean();
            activityPopupBean.setImage_url(imageUrl);
            activityPopupBean.setShow_time(autoDismissDuration);
        }

        ImageView ivTmActivityPopup = view.findViewById(R.id.ivTmActivityPopup);
        ImageView ivTmActivityPopupClose = view.findViewById(R.id.ivTmActivityPopupClose);
        LinearLayout llCountDown = view.findViewById(R.id.llCountDown);
        TextView tvCountDown = view.findViewById(R.id.tvCountDown);
        ImageView ivBgClose = view.findViewById(R.id.ivBgClose);
        CheckBox cbRemind = view.findViewById(R.id.cbRemind);

        ivTmActivityPopupClose.setVisibility(View.GONE);//默认不显示关闭按钮
        cbRemind.setVisibility(View.GONE);//默认不显示不再提醒按钮

        handleAppPlaster(ivTmActivityPopup);

        // One-element arrays let the anonymous layout listener write values that the Glide
        // callback reads later; both stay 0 until the first layout.
        final int[] ivWidth = {0};
        final int[] ivHeight = {0};

        ivTmActivityPopup.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first layout counts: the listener removes itself before changing the
                // params, so the relayout they cause does not run it again.
                ivWidth[0] = v.getWidth();
                ivHeight[0] = v.getHeight();
                Log.i("ActivityPopupFragment", "ivWidth = " + ivWidth[0] + ", ivHeight = " + ivHeight[0]);

                //从监听里去掉
                v.removeOnLayoutChangeListener(this);

                // The view height becomes 1.6 times its width, e.g. a 600px-wide view becomes
                // 960px tall, and ivHeight keeps that target for the checks in onResourceReady.
                ivHeight[0] = (int) (ivWidth[0] * 1.6);

                ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                layoutParams.height = (int) (ivWidth[0] * 1.6);
                v.setLayoutParams(layoutParams);
            }
        });

        // submit() loads without a view target, so onResourceReady places the drawable into the
        // view by hand; returning false from both callbacks leaves Glide's own handling unchanged.
        Glide.with(this)
                .load(activityPopupBean.getImage_url())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // submit() calls back on Glide's own thread; the views are changed on the main thread.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            // Re-runs this same method through the view's message queue, and the
                            // off-thread call returns at once.
                            ivTmActivityPopup.post(() -> onResourceReady(resource, model, target, dataSource, isFirstResource));
                            return false;
                        }
                        Log.i("ActivityPopupFragment", "getIntrinsicWidth = " + resource.getIntrinsicWidth() + ", getIntrinsicHeight = " + resource.getIntrinsicHeight());
                        Log.i("ActivityPopupFragment", "getMinimumWidth = " + resource.getMinimumWidth() + ", getMinimumHeight = " + resource.getMinimumHeight());

                        int imageDrawableWidth = resource.getIntrinsicWidth();
                        // Width comes from getIntrinsicWidth and height from getMinimumHeight, and
                        // every sizing decision below compares these two.
                        int imageDrawableHeight = resource.getMinimumHeight();

                        // A wider-than-tall image can only shrink the view: an 800x400 image in a
                        // 960px-tall view sets the height to 400. If the image arrives before the
                        // first layout, ivHeight is still 0 and the height stays as it is.
                        if (imageDrawableWidth > imageDrawableHeight) {
                            if (imageDrawableHeight < ivHeight[0]) {
                                ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                                layoutParams.height = imageDrawableHeight;
                                ivTmActivityPopup.setLayoutParams(layoutParams);
                            }
                            ivTmActivityPopup.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            if (imageDrawableWidth != 0) {
                                // Ratio of height to width: a 600x900 image gives 1.5, below 1.6,
                                // so on a 1080px screen where 60dp is 180px the height becomes 1.5
                                // × (1080 − 180) = 1350.
                                float scale = (float) imageDrawableHeight / (float) imageDrawableWidth;
                                if (scale < 1.6) {
                                    ViewGroup.LayoutParams layoutParams = ivTmActivityPopup.getLayoutParams();
                                    layoutParams.height = (int) (scale * (getScreenWidth() - TMDensity.dipToPx(getActivity(), 60f)));
                                    ivTmActivityPopup.setLayoutParams(layoutParams);
                                    ivTmActivityPopup.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    // At 1.6 or taller, e.g. 600x1200 giving 2.0, the height set
                                    // by the layout listener is kept and CENTER_CROP cuts off the
                                    // extra height.
                                    ivTmActivityPopup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            } else {
                                // A zero width skips the ratio and falls back to CENTER_CROP.
                                ivTmActivityPopup.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                        ivTmActivityPopup.setImageDrawable(resource);

                        // The close button appears only once an image is shown. If loading fails
                        // it stays hidden, and the popup can still be closed through ivBgClose or
                        // the countdown.
                        ivTmActivityPopupClose.setVisibility(View.VISIBLE);

                        return false;
                    }
                }).submit();

        // The never-remind checkbox is shown only when is_remind equals 2.
        if (activityPopupBean.getIs_remind() == 2) cbRemind.setVisibility(View.VISIBLE);
        // A show_time of 0 means no countdown and no auto-dismiss; any other value is counted down
        // in seconds.
        if (activityPopupBean.getShow_time() != 0) {
            llCountDown.setVisibility(View.VISIBLE);
            startCountDownTimer(tvCountDown, activityPopupBean.getShow_time());
        } else {
            llCountDown.setVisibility(View.GONE);
        }

        //点击事件
        if (activityPopupClickListener != null) {
            // Copy that the lambdas can capture, because activityPopupBean is reassigned above and
            // so is not effectively final.
            ActivityPopupBean finalActivityPopupBean = activityPopupBean;
            ivTmActivityPopup.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                activityPopupClickListener.clickActivityPopup(this, finalActivityPopupBean);
                // Each image tap calls both listener overloads: first with the bean, then with the
                // generic object, which is null when the Builder never set one.
                activityPopupClickListener.clickActivityPopup(this, activityPopupGeneric);
            });
            // Wired only when a listener exists; without one, ticking the box has no further
            // effect.
            cbRemind.setOnCheckedChangeListener((buttonView, isChecked) -> activityPopupClickListener.clickNeverRemind(this, finalActivityPopupBean, isChecked));
        }

        ivBgClose.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // dismissAllowingStateLoss lets the tap close the dialog even after the host has saved
            // its state.
            dismissAllowingStateLoss();
        });
        ivTmActivityPopupClose.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // With a listener, closing is left to clickClose, which receives this fragment;
            // without one the popup dismisses itself.
            if (activityPopupClickListener != null)
                activityPopupClickListener.clickClose(ActivityPopupFragment.this);
            else dismissAllowingStateLoss();
        });
    }

    /**
     * Turns the image gray when a stored setting asks for it. The stored string is JSON whose
     * "value" field holds a second JSON string. The filter applies only if that inner object has
     * value 1 and the current Unix time in seconds lies strictly between start_time and end_time.
     * Any parse error or missing field is caught, and the image stays in color.
     */
    private void handleAppPlaster(ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(TMSharedP.getString(getActivity(), "appPlaster", "appPlaster"))) {
                String plaster = TMSharedP.getString(getActivity(), "appPlaster", "appPlaster");
                JsonObject jsonObject = GsonUtil.gson.fromJson(plaster, JsonObject.class);
                if (jsonObject.has("value")) {
                    JsonObject appPlaster = GsonUtil.gson.fromJson(jsonObject.get("value").getAsString(), JsonObject.class);
                    if (appPlaster.get("value").getAsInt()==1) {
                        if (appPlaster.has("start_time") && appPlaster.has("end_time")
                                && appPlaster.get("start_time").getAsLong() < System.currentTimeMillis() / 1000
                                && System.currentTimeMillis() / 1000 < appPlaster.get("end_time").getAsLong()) {
                            ColorMatrix cm = new ColorMatrix();
                            // Saturation 0 removes all color, which gives grayscale.
                            cm.setSaturation(0f);
                            imageView.setColorFilter(new ColorMatrixColorFilter(cm));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int getScreenWidth() {
        return getScreenWidth(getActivity());
    }

    /**
     * Falls back to 1024 pixels when the context is null, as happens when getActivity() returns
     * null after the fragment is detached.
     */
    public int getScreenWidth(Context context) {

        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        } else {
            return 1024;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from calling dismiss on a fragment that is already
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDownTimer(TextView tvCountDown, int showTime) {
        // showTime is in seconds, and the long multiplier keeps large values from overflowing int.
        // A value of 5 gives a 5000 ms timer that ticks once per second, and the label shows the
        // whole seconds left, truncated by integer division.
        countDownTimer = new CountDownTimer(showTime * 1000L, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText((millisUntilFinished / 1000) + "s\t关闭");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the popup dismisses itself, again allowing state loss.
                cancel();
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    /**
     * Defaults are an empty URL and a zero duration, so no countdown is shown; the bean and the
     * generic object stay null unless set.
     */
    public static class Builder {
        private String imageUrl = "";
        private int autoDismissDuration = 0;
        private ActivityPopupBean activityPopupBean;
        private ActivityPopupGeneric<?> activityPopupGeneric;


        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setAutoDismissDuration(int autoDismissDuration) {
            this.autoDismissDuration = autoDismissDuration;
            return this;
        }

        public Builder setActivityPopupBean(ActivityPopupBean activityPopupBean) {
            this.activityPopupBean = activityPopupBean;
            return this;
        }

        public Builder setActivityPopupGeneric(ActivityPopupGeneric<?> activityPopupGeneric) {
            this.activityPopupGeneric = activityPopupGeneric;
            return this;
        }

        public Builder setClickActivityPopupListener(ActivityPopupClickListener listener) {
            // Writes the static field rather than a Builder field, so it takes effect at once for
            // every ActivityPopupFragment, including ones built earlier.
            activityPopupClickListener = listener;
            return this;
        }

        /**
         * Packs every value into the arguments bundle that onViewCreated reads back; a bean or
         * generic object that was never set is stored as null.
         */
        public ActivityPopupFragment build() {
            ActivityPopupFragment activityPopupFragment = new ActivityPopupFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_IMAGE_URL, imageUrl);
            bundle.putInt(BUNDLE_KEY_AUTO_DISMISS_DURATION, autoDismissDuration);
            bundle.putSerializable(BUNDLE_KEY_ACTIVITY_POPUP_BEAN, activityPopupBean);
            bundle.putSerializable(BUNDLE_KEY_ACTIVITY_POPUP_CLASS, activityPopupGeneric);
            activityPopupFragment.setArguments(bundle);
            return activityPopupFragment;
        }
    }
}
