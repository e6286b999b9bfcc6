/*
 * Receives the alert's button clicks, each with the dialog itself, so one listener can serve
 * several dialogs.
 */
package com.google.android.api;

import androidx.fragment.app.DialogFragment;

/**
 * Button listener of the alert dialog AlertDialogFragment: positive, negative or neutral.
 */
public interface AlertDialogListener {
    void onPositiveClick(DialogFragment dialog);

    void onNegativeClick(DialogFragment dialog);

    void onNeutralClick(DialogFragment dialog);
}
