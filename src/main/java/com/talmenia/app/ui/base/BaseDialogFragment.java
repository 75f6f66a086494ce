/*
 * Base dialog fragment that, in onCreate, sets the host activity's title from getTitle and injects
 * itself through the host's activity component. The host must be a BaseActivity, or the cast
 * fails. Back presses are reported as handled by default.
 */
package com.talmenia.app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements BaseMvpView {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getTitle());
        ((BaseActivity)getActivity()).getActivityComponent().inject(this);
    }
    public boolean onBackPressed() {
        return true;
    }
    public abstract String getTitle();
    public String getFragmentId() {
        // The fully qualified class name, so every instance of one subclass shares the same id.
        return getClass().getName();
    }
}
