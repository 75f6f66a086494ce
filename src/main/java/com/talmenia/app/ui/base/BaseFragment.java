/*
 * Base fragment that sets the host's title when created and exposes the host's injection
 * component.
 */
package com.talmenia.app.ui.base;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.talmenia.app.R;
import com.talmenia.app.injection.component.ActivityComponent;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getTitle());
    }

    protected ActivityComponent getActivityComponent() {
        // Any other host gives null, so callers must check before injecting.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getActivityComponent();
        }
        return null;
    }

    @StringRes
    protected int getTitle() {
        return R.string.app_name;
    }
}
