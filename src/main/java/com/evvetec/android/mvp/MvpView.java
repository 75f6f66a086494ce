package com.evvetec.android.mvp;

/**
 * Marker for the views a presenter is attached to. Each screen declares its own calls in a
 * sub-interface.
 */
public interface MvpView {
}
