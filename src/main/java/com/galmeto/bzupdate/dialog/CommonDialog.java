/*
 * Shows a reusable confirm dialog with a message, a confirm button and an optional cancel button,
 * and reports the choice through Callback. The first show call builds the AlertDialog, installs
 * the common_dialog layout and wires both buttons; later calls only reshow it and refresh the
 * message. hideCancel takes effect only if called before that first show. setContent works before
 * or after, because it stores the text and also updates any view already found.
 */
package com.galmeto.bzupdate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.bzupdate.R;

public class CommonDialog {
    /**
     * Created on the first show and reused afterwards; null means show has not run yet.
     */
    private AlertDialog dialog = null;
    private Callback mcallback;
    Activity activity;
    String msg;
    TextView tvContent, tvCancel;
    boolean isHideCancel;

    public void setMcallback(Callback mcallback) {
        this.mcallback = mcallback;
    }


    public void show(Activity activity, final Callback callback) {
        if (dialog == null) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity).create();
            mcallback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Skips showing while the activity is finishing, but the layout below is still
            // installed.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            // The text and button lookups that follow come from this layout, so it must be
            // installed first.
            window.setContentView(R.layout.common_dialog);

            // Clearing this flag lets the dialog window take input-method focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            tvCancel = window.findViewById(R.id.tvCancel);
            if (isHideCancel)
                tvCancel.setVisibility(View.GONE);
            tvContent = window.findViewById(R.id.tvContent);
            if (!TextUtils.isEmpty(msg))
                tvContent.setText(msg);
            TextView tvSure = window.findViewById(R.id.tvSure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the callback passed to this first show call, not mcallback, so
                    // setMcallback does not change what either button invokes.
                    if (callback != null) {
                        callback.sure();
                    }
                    cancelDialog();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.cancel();
                    }
                    cancelDialog();
                }
            });
        } else {
            dialog.show();
            tvContent = dialog.getWindow().findViewById(R.id.tvContent);
            if (!TextUtils.isEmpty(msg))
                tvContent.setText(msg);
        }

    }

    public void hideCancel() {
        isHideCancel = true;
    }

    public void setContent(String msg) {
        this.msg = msg;
        if (tvContent != null)
            tvContent.setText(msg);
    }


    public void cancelDialog() {
        // Dismiss failures are printed and swallowed, so callers need no guard of their own.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface Callback {
        void sure();

        void cancel();
    }
}
