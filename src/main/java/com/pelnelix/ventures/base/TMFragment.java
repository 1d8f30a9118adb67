/*
 * Base fragment whose onClick does nothing unless a subclass overrides it.
 */
package com.pelnelix.ventures.base;

import android.view.View;

import androidx.fragment.app.Fragment;

public class TMFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
