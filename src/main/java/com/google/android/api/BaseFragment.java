/*
 * Keeps the host activity's title in step with the visible fragment by applying getScreenTitle
 * again on every resume.
 */
package com.google.android.api;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: getScreenTitle() is shown as the activity title, and in its action bar,
 * whenever the fragment resumes.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getScreenTitle();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(getScreenTitle());
        }
        // The support action bar is set as well, because a toolbar may not show the window title;
        // a null action bar is skipped.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getScreenTitle());
        }
    }
}
