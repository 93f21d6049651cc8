package com.solbelix.quhao.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.solbelix.quhao.R;

/**
 * One dialog shared process-wide through static fields.
 */
public class SweetDialog {
    public static Dialog mDialog = null;
    private static Context mContext = null;

    public static Dialog Build(Context context) {
        initDialog(context);
        return mDialog;
    }


    private static void initDialog(Context context) {
        // Reused while the same context is passed; a different context creates a new dialog, and
        // the old one, if still showing in a window, is closed first.
        if (mDialog == null || !context.equals(mContext)) {
            if (mDialog != null && mDialog.isShowing() && mDialog.getWindow().getDecorView().getWindowToken() != null) {
                mDialog.dismiss();
            }
            mContext = context;
            mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            mDialog.setContentView(R.layout.view_sweet_dialog);
        }
    }

    /**
     * Build() must have been called first, because mDialog starts null. The isShowing check makes
     * repeated calls harmless.
     */
    public static void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public static void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
