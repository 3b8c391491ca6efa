/*
 * Shows short toasts through one shared Toast, so a new message replaces the one still showing
 * instead of queuing behind it. Every overload ends in toastMsg(Context, String), which builds the
 * toast from the application context.
 */
package org.dy.project2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.dy.project2.manager.ApplicationManager;

public class ToastUtils {

    private static Toast sToast;

    public static final void toastMsg(Context context, String msg) {
        // Null or empty text returns early and leaves any current toast on screen.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        // The context argument is not used; the toast always uses the application context.
        sToast = Toast.makeText(ApplicationManager.getApplicationContext(), msg,
                Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static final void toastMsg(Context context, int resId) {
        toastMsg(context, ApplicationManager.getApplicationContext().getResources().getString(resId));
    }

    public static final void toastMsg(int resId) {
        toastMsg(ApplicationManager.getApplicationContext(), ApplicationManager.getApplicationContext()
                .getResources().getString(resId));
    }

    public static final void toastMsg(String msg) {
        toastMsg(ApplicationManager.getApplicationContext(), msg);
    }
}
