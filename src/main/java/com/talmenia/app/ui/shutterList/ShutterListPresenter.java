/*
 * Fetches the paired shutters from the application service in the background and passes them, as a
 * list, to the attached list view on the main thread.
 */
package com.talmenia.app.ui.shutterList;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Loads the paired shutters for the list screen.
 */
public class ShutterListPresenter extends TalmeniaBasePresenter<ShutterListView> {

    private final ApplicationService applicationService;

    @Inject
    public ShutterListPresenter(ApplicationService applicationService) {
        this.applicationService = applicationService;
    }

    void getShutters() {
        // subscribeOn puts the service call on the IO scheduler wherever it sits in the chain. The
        // map's values are copied into a list for the view. An error is only logged, and the shown
        // list stays as it was.
        Disposable disposable = applicationService.getShutters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        shutterList -> mvpView.showShutters(new ArrayList<>(shutterList.values())),
                        Timber::e
                );
        disposables.add(disposable);
    }
}
