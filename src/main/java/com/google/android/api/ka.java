package com.google.android.api;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: q2() is shown as the activity title, and in its action bar, whenever the
 * fragment resumes.
 */
public abstract class ka extends Fragment {

    public abstract String q2();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(q2());
        }
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(q2());
        }
    }
}
