package com.briretix.sfwjapp.listener;

import android.app.Dialog;

/**
 * Told when a result dialog is closed, with the dialog that was closed.
 */
public interface OnDialogFragmentListener {
    void onDestroy(Dialog dialog);
}
