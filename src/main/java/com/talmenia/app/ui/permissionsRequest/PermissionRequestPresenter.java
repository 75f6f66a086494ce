/*
 * Reads the stored shutters through ApplicationService on the io scheduler and delivers their
 * count to the view on the main thread. The activity uses that count to choose its next screen.
 * The subscription goes into the inherited disposables. Errors are only logged, and in that case
 * the view gets no callback.
 */
package com.talmenia.app.ui.permissionsRequest;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.ui.base.TalmeniaBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class PermissionRequestPresenter extends TalmeniaBasePresenter<PermissionRequestView> {

    private final ApplicationService applicationService;

    @Inject
    public PermissionRequestPresenter(ApplicationService applicationService) {
        this.applicationService = applicationService;
    }

    /**
     * The view learns only the list size, for example 0 for an empty list, and never the shutters
     * themselves.
     */
    void hasActiveDevice() {
        Disposable disposable = applicationService.getShutters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(shutterList -> mvpView.permissionManagement(shutterList.size()), Timber::e);
        disposables.add(disposable);
    }

}
