/*
 * Callback for a click on a toast, receiving the view that was clicked.
 */
package com.pelnelix.ventures.widget.toast;

import android.view.View;

public interface TMToastClickListener {
    void onClick(View view);
}
