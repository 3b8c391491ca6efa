/*
 * Modal loading dialog with one line of message, plus a delegate that creates it lazily and shows
 * or dismisses it without duplicates.
 */
package org.dy.project2.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.R;

/**
 * 加载框：转圈与一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_loading);
        // The back key can still cancel it; only touches outside are ignored.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.loading_tv_message)).setText(message);
    }

    /**
     * 持有一个加载框，首次显示时才创建
     */
    public static class LoadingDialogDelegate {
        private Context mContext;
        private String mMessage;
        private LoadingDialog mDialog;

        public LoadingDialogDelegate(Context context) {
            // A null message leaves the text empty.
            this(context, null);
        }

        public LoadingDialogDelegate(Context context, String message) {
            mContext = context;
            mMessage = message;
        }

        public void showLoadingDialog() {
            if (mDialog == null) {
                // Created on the first show and reused afterwards with the same context and
                // message.
                mDialog = new LoadingDialog(mContext, mMessage);
            }
            // Guarded so that repeated calls do not show it twice.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        public void dismissLoadingDialog() {
            // Does nothing before the first show or when the dialog is already hidden.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
