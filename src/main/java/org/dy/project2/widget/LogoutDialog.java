/*
 * Builds a themed logout dialog from an inflated layout. It fills in an optional name label and
 * wires optional confirm and cancel click handlers. The Builder collects the name and the
 * listeners through chained setters, and create() turns them into the dialog. Each click reports
 * back to its listener with the dialog itself and the standard DialogInterface button code. The
 * dialog never closes itself, so each listener decides whether to dismiss it.
 */
package org.dy.project2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.R;

public class LogoutDialog extends Dialog {
    public LogoutDialog(Context context) {
        super(context);
    }

    public LogoutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns this, so calls can be chained before the single create() call that reads
     * the collected values.
     */
    public static class Builder {
        private Context context;
        private String name;
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public LogoutDialog create() {
            // The inflater comes from the stored context, so that context must be non-null before
            // create() runs.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LogoutDialog dialog = new LogoutDialog(context, R.style.myDialog);
            // The layout is inflated with no parent, so its width and height come from the layout
            // params passed alongside it rather than from the layout file's root.
            View layout = inflater.inflate(R.layout.logout_dialog, null);
            TextView nameTv = layout.findViewById(R.id.tv_name);
            // A null or empty name leaves whatever text the layout already defines in that label.
            if (!TextUtils.isEmpty(name)) {
                nameTv.setText(name);
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonClickListener != null) {
                // The click handler is attached only when a listener was set before create().
                // Without one, the confirm view has no handler from this code.
                layout.findViewById(R.id.view_logout_confirm).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field is read when the click happens, so a listener set on
                                // this Builder after create() replaces the one an existing dialog
                                // calls.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            // set the cancel button, the same way with BUTTON_NEGATIVE
            if (negativeButtonClickListener != null) {
                layout.findViewById(R.id.view_logout_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }

            // The same inflated view is also set as the dialog's content here, after the click
            // handlers are attached.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
