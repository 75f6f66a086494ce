/*
 * Activity that swaps registered fragments into one container by integer key and walks a
 * child-to-parent map on back presses. Subclasses register fragments with withFragment and links
 * with withFragmentParenting, then call showFragment with a key, which records the key before
 * replacing the container's content. onBackPressed uses the recorded key to show the parent, or
 * falls back to the default back behaviour when that key has no parent.
 */
package com.talmenia.app.ui.base;

import android.util.SparseArray;

import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

public abstract class BaseFragmentActivity extends BaseActivity {
    // Fragment management
    protected final int fragmentContainer;
    /**
     * Last fragment shown by either showFragment overload.
     */
    protected BaseFragment currentFragment;
    /**
     * Set only by the key overload; showFragment(BaseFragment) leaves it unchanged, so back
     * navigation then still follows the previous key.
     */
    protected int currentFragmentKey;
    private final SparseArray<BaseFragment> nameToFragment = new SparseArray<>();
    /**
     * Child key to parent key; registering the same child again overwrites its parent.
     */
    private final SparseArray<Integer> childToParent = new SparseArray<>();

    public BaseFragmentActivity(int fragmentContainerId) {
        this.fragmentContainer = fragmentContainerId;
    }

    protected void withFragment(Integer name, BaseFragment fragment) {
        try {
            // A second registration under the same key replaces the first; a null key fails
            // unboxing and is logged rather than thrown.
            nameToFragment.put(name, fragment);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after withFragmentParenting(1, 2) with key 2 current, back shows fragment 1; at
        // key 1 with no parent, the default back handling runs.
        if (childToParent.get(currentFragmentKey) != null) {
            showFragment(childToParent.get(currentFragmentKey).intValue());
        } else {
            super.onBackPressed();
        }
    }

    protected void withFragmentParenting(int parent, int child) {
        childToParent.put(child, parent);
    }

    public void showFragment(BaseFragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager()
            .beginTransaction()
            .replace(fragmentContainer, fragment, fragment.getTag())
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit();
    }

    public void showFragment(int fragmentKey) {
        // Unknown keys fail at once instead of leaving the container unchanged.
        if (nameToFragment.get(fragmentKey) == null) {
            throw new RuntimeException("BaseFragmentActivity: This fragment key does not exist => " + fragmentKey);
        }
        currentFragmentKey = fragmentKey;
        showFragment(nameToFragment.get(fragmentKey));
    }
}
