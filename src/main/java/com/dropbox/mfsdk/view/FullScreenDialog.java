/*
 * Shows a DialogAdapter's view in a dialog with the black full-screen no-title theme. create makes
 * the dialog not cancelable, so the back key does not dismiss it.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;

/** A full-screen dialog that shows its adapter's view. */
public class FullScreenDialog extends Dialog {

    private FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public static FullScreenDialog create(Context context) {
        FullScreenDialog dialog = new FullScreenDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setAdapter(DialogAdapter adapter) {
        setContentView(adapter.getView());
    }
}
