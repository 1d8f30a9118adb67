/*
 * Fragment whose whole view is a centred TextView showing the page-error string, built in code
 * without a layout file.
 */
package com.quavovik.tm_new_time;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 请求的页面无法打开时显示
 */
public class ErrorFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is not used; the returned TextView becomes the fragment's root view as it
        // is.
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.new_time_page_error);
        return textView;
    }
}
