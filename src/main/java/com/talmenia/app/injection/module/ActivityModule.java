/*
 * Supplies the Activity it was built with to Dagger, both as a plain Activity and as a Context
 * marked with the ActivityContext qualifier, so classes that are injected can reach the Activity
 * without it being passed by hand.
 */
package com.talmenia.app.injection.module;

import android.app.Activity;
import android.content.Context;

import com.talmenia.app.injection.scope.ActivityContext;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    Activity provideActivity() {
        return mActivity;
    }

    @Provides
    @ActivityContext
    Context providesContext() {
        return mActivity;
    }

}
