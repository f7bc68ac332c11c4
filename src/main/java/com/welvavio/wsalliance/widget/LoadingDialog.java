/*
 * Builds the dialog from dialog_view in the loading_dialog style. Back and outside taps cannot
 * dismiss it, so callers must call close, which only dismisses a dialog that is showing.
 */
package com.welvavio.wsalliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvavio.wsalliance.R;

/**
 * Non-cancelable progress dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_view);
        ((TextView) findViewById(R.id.loading_text)).setText(text);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses the dialog if it is showing; does nothing otherwise.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
