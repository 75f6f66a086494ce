/*
 * Builds the app's single Dagger component lazily and hands it to activities through get(context).
 * onCreate plants a debug logging tree and then injects the application itself through that same
 * component.
 */
package com.talmenia.app;

import android.app.Application;
import android.content.Context;

import com.talmenia.app.injection.component.ApplicationComponent;
import com.talmenia.app.injection.component.DaggerApplicationComponent;
import com.talmenia.app.injection.module.ApplicationModule;

import timber.log.Timber;

/**
 * Owns the app-wide Dagger component, built once on first use.
 */
public class TalmeniaApplication extends Application {

    /**
     * Null until getComponent() first runs; from then on every call returns this same instance.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Casts the application context, so it throws ClassCastException if that context is not a
     * TalmeniaApplication.
     */
    public static TalmeniaApplication get(Context context) {
        return (TalmeniaApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted before the component is built, so Timber calls made while it is built and
        // injected are already logged.
        Timber.plant(new Timber.DebugTree());
        getComponent().inject(this);
    }

    public ApplicationComponent getComponent() {
        // The component is built on the first call, whether that comes from onCreate or from an
        // earlier caller, and the module is given this application.
        if (applicationComponent == null) {
            applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return applicationComponent;
    }
}
