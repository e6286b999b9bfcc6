package com.google.android.api;

import androidx.fragment.app.DialogFragment;

/**
 * Button listener of the alert dialog ak: a positive, b negative, c neutral.
 */
public interface bk {
    void a(DialogFragment dialog);

    void b(DialogFragment dialog);

    void c(DialogFragment dialog);
}
