/*
 * Stand-in for the CityPickerView library's toast helper (com.lljjcoder.style.citylist.Toast.ToastUtils),
 * which no registry serves: shows a real short Toast.
 */
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
