package com.evvetec.android.mvp;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions made for it. detachView disposes them and drops
 * the view.
 */
public abstract class BaseRxJavaPresenter<V extends MvpView> {

    protected V mvpView;

    protected final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        // clear() rather than dispose(), so the presenter can still add subscriptions afterwards.
        disposables.clear();
        mvpView = null;
    }
}
