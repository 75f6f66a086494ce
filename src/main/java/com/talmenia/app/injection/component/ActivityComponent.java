/*
 * Dagger component with activity scope that injects the UI screens. It builds on
 * ApplicationComponent, so it can use only what that component exposes plus the bindings of
 * ActivityModule. Each inject method fills the @Inject fields of the type it declares.
 */
package com.talmenia.app.injection.component;

import com.talmenia.app.injection.module.ActivityModule;
import com.talmenia.app.injection.scope.ActivityScope;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.base.BaseDialogFragment;
import com.talmenia.app.ui.base.BaseFragment;
import com.talmenia.app.ui.cgu.CguActivity;
import com.talmenia.app.ui.configurator.ConfiguratorActivity;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity;
import com.talmenia.app.ui.fitter.manualControl.ManualControlActivity;
import com.talmenia.app.ui.fitter.options.OptionsActivity;
import com.talmenia.app.ui.fitter.selfTest.SelfTestActivity;
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataActivity;
import com.talmenia.app.ui.lamp.LampActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.mentions.MentionsActivity;
import com.talmenia.app.ui.onboarding.OnboardingActivity;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.search.keypad.KeypadActivity;
import com.talmenia.app.ui.security.SecurityActivity;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.app.ui.settings.fitter.FitterActivity;
import com.talmenia.app.ui.shutter.ShutterActivity;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity;
import com.talmenia.app.ui.shutterList.ShutterListActivity;
import com.talmenia.app.ui.splash.SplashActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    /**
     * Dagger's members injection works from the declared parameter type. Passing a subclass here
     * fills only the fields declared in BaseActivity and its superclasses. For that reason each
     * concrete screen below has its own overload.
     */
    void inject(BaseActivity activity);

    /**
     * Same rule for fragments: only fields visible from BaseFragment are injected through this
     * method.
     */
    void inject(BaseFragment fragment);

    /**
     * Same rule for dialog fragments: only fields visible from BaseDialogFragment are injected
     * through this method.
     */
    void inject(BaseDialogFragment dialogFragment);

    /**
     * To inject a newly added screen's own fields, it must get an overload like this one.
     */
    void inject(MainActivity activity);

    void inject(SplashActivity activity);

    void inject(ShutterActivity activity);

    void inject(ShutterDetailActivity activity);

    void inject(ShutterListActivity activity);

    void inject(SearchActivity activity);

    void inject(KeypadActivity activity);

    void inject(OnboardingActivity activity);

    void inject(SettingsActivity activity);

    void inject(FitterActivity activity);

    void inject(SecurityActivity activity);

    void inject(MentionsActivity mentionsActivity);

    void inject(CguActivity cguActivity);

    void inject(PermissionRequestActivity permissionRequestActivity);

    void inject(LimitLearningActivity limitLearningActivity);

    void inject(OptionsActivity optionsActivity);

    void inject(SelfTestActivity selfTestActivity);

    void inject(TechnicalDataActivity technicalData);

    void inject(LampActivity lampActivity);

    void inject(ConfiguratorActivity configuratorActivity);

    void inject(ManualControlActivity manualControlActivity);

}
