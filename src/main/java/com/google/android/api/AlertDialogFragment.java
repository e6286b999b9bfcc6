/*
 * Builds and shows an alert dialog whose message and button labels travel in the fragment's
 * arguments bundle, while the click listener is held in a plain field. showDialog fills the
 * bundle, attaches the listener and adds the fragment with no container view. When the fragment
 * framework later calls onCreateDialog, it reads the bundle back and adds only the buttons whose
 * labels are non-null. Each button passes the fragment itself to the listener.
 */
package com.google.android.api;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Alert dialog with a message and up to three buttons; each button reports to an
 * AlertDialogListener.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_NEUTRAL = "neutral";

    /**
     * Kept outside the arguments bundle and set only by showDialog; every click handler checks it
     * for null before calling it.
     */
    private AlertDialogListener listener;

    /**
     * Shows the dialog in the activity; a null button text leaves that button out.
     */
    public static AlertDialogFragment showDialog(AppCompatActivity activity, String message, String positive, String negative, String neutral, AlertDialogListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positive);
        args.putString(KEY_NEGATIVE, negative);
        args.putString(KEY_NEUTRAL, neutral);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        dialog.listener = listener;
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw. The add runs asynchronously, so the dialog is not yet
        // showing when this method returns.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "AlertDialogFragment").commitAllowingStateLoss();
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(args.getString(KEY_MESSAGE));
        if (args.getString(KEY_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(KEY_POSITIVE), (d, which) -> {
                if (listener != null) listener.onPositiveClick(this);
            });
        }
        if (args.getString(KEY_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(KEY_NEGATIVE), (d, which) -> {
                if (listener != null) listener.onNegativeClick(this);
            });
        }
        if (args.getString(KEY_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(KEY_NEUTRAL), (d, which) -> {
                if (listener != null) listener.onNeutralClick(this);
            });
        }
        return builder.create();
    }
}
