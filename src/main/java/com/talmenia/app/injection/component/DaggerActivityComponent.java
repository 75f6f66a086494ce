/*
 * Builds the per-screen injector that gives each activity its presenter, taking every service from
 * an ApplicationComponent it is built on. Callers must go through builder(), then
 * applicationComponent(...), then build(), and only then call inject on a screen. Each inject
 * overload hands the activity to a private injectX helper. That helper builds a new presenter
 * through a matching factory method and passes it to the screen's members injector. Nothing is
 * cached here, so every inject call makes a new presenter, and whether the services are shared
 * depends on the application component.
 */
package com.talmenia.app.injection.component;

import com.talmenia.app.injection.module.ActivityModule;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.base.BaseDialogFragment;
import com.talmenia.app.ui.base.BaseFragment;
import com.talmenia.app.ui.cgu.CguActivity;
import com.talmenia.app.ui.cgu.CguActivity_MembersInjector;
import com.talmenia.app.ui.cgu.CguPresenter;
import com.talmenia.app.ui.configurator.ConfiguratorActivity;
import com.talmenia.app.ui.configurator.ConfiguratorActivity_MembersInjector;
import com.talmenia.app.ui.configurator.ConfiguratorPresenter;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningActivity_MembersInjector;
import com.talmenia.app.ui.fitter.limitLearning.LimitLearningPresenter;
import com.talmenia.app.ui.fitter.manualControl.ManualControlActivity;
import com.talmenia.app.ui.fitter.manualControl.ManualControlActivity_MembersInjector;
import com.talmenia.app.ui.fitter.manualControl.ManualControlPresenter;
import com.talmenia.app.ui.fitter.options.OptionsActivity;
import com.talmenia.app.ui.fitter.options.OptionsActivity_MembersInjector;
import com.talmenia.app.ui.fitter.options.OptionsPresenter;
import com.talmenia.app.ui.fitter.selfTest.SelfTestActivity;
import com.talmenia.app.ui.fitter.selfTest.SelfTestActivity_MembersInjector;
import com.talmenia.app.ui.fitter.selfTest.SelfTestPresenter;
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataActivity;
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataActivity_MembersInjector;
import com.talmenia.app.ui.fitter.technicalData.TechnicalDataPresenter;
import com.talmenia.app.ui.lamp.LampActivity;
import com.talmenia.app.ui.lamp.LampActivity_MembersInjector;
import com.talmenia.app.ui.lamp.LampPresenter;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.main.MainActivity_MembersInjector;
import com.talmenia.app.ui.main.MainPresenter;
import com.talmenia.app.ui.mentions.MentionsActivity;
import com.talmenia.app.ui.mentions.MentionsActivity_MembersInjector;
import com.talmenia.app.ui.mentions.MentionsPresenter;
import com.talmenia.app.ui.onboarding.OnboardingActivity;
import com.talmenia.app.ui.onboarding.OnboardingActivity_MembersInjector;
import com.talmenia.app.ui.onboarding.OnboardingPresenter;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestActivity_MembersInjector;
import com.talmenia.app.ui.permissionsRequest.PermissionRequestPresenter;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.search.SearchActivity_MembersInjector;
import com.talmenia.app.ui.search.SearchPresenter;
import com.talmenia.app.ui.search.keypad.KeypadActivity;
import com.talmenia.app.ui.search.keypad.KeypadActivity_MembersInjector;
import com.talmenia.app.ui.search.keypad.KeypadPresenter;
import com.talmenia.app.ui.security.SecurityActivity;
import com.talmenia.app.ui.security.SecurityActivity_MembersInjector;
import com.talmenia.app.ui.security.SecurityPresenter;
import com.talmenia.app.ui.settings.SettingsActivity;
import com.talmenia.app.ui.settings.SettingsActivity_MembersInjector;
import com.talmenia.app.ui.settings.SettingsPresenter;
import com.talmenia.app.ui.settings.fitter.FitterActivity;
import com.talmenia.app.ui.settings.fitter.FitterActivity_MembersInjector;
import com.talmenia.app.ui.settings.fitter.FitterPresenter;
import com.talmenia.app.ui.shutter.ShutterActivity;
import com.talmenia.app.ui.shutter.ShutterActivity_MembersInjector;
import com.talmenia.app.ui.shutter.ShutterPresenter;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity;
import com.talmenia.app.ui.shutterDetail.ShutterDetailActivity_MembersInjector;
import com.talmenia.app.ui.shutterDetail.ShutterDetailPresenter;
import com.talmenia.app.ui.shutterList.ShutterListActivity;
import com.talmenia.app.ui.shutterList.ShutterListActivity_MembersInjector;
import com.talmenia.app.ui.shutterList.ShutterListPresenter;
import com.talmenia.app.ui.splash.SplashActivity;
import com.talmenia.app.ui.splash.SplashActivity_MembersInjector;
import com.talmenia.app.ui.splash.SplashPresenter;

import dagger.internal.Preconditions;

/**
 * The private constructor blocks instances, so builder() is the only way in.
 */
public final class DaggerActivityComponent {
  private DaggerActivityComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Keeps the application component until build(), and build() refuses to run without it.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is no-op.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      // The module is checked for null and then dropped, so a null argument still throws even
      // though the call has no other effect.
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null is rejected here rather than in build(), so the failure is raised at the call that
      // passed it.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      // Fails with an IllegalStateException naming ApplicationComponent when
      // applicationComponent(...) was never called, so calling activityModule(...) alone is not
      // enough to build.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new ActivityComponentImpl(applicationComponent);
    }
  }

  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityComponentImpl activityComponentImpl = this;

    /**
     * Every presenter factory below reads its services from this component at the moment a screen
     * is injected, not when this object is built.
     */
    private final ApplicationComponent applicationComponent;

    private ActivityComponentImpl(ApplicationComponent applicationComponentParam) {
      this.applicationComponent = applicationComponentParam;

    }

    /**
     * Each factory method follows this pattern: it fetches each service from the application
     * component and wraps it in checkNotNullFromComponent, which throws if the component returned
     * null. A missing service therefore fails during injection, not later inside the presenter.
     * Arguments are passed in the order the presenter constructor declares them, so reordering
     * them is only safe when the types differ.
     */
    private MainPresenter mainPresenter() {
      return new MainPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.bleService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()), Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.weatherService()));
    }

    /**
     * The splash screen depends only on the BLE service.
     */
    private SplashPresenter splashPresenter() {
      return new SplashPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.bleService()));
    }

    /**
     * The onboarding screen depends only on the application service.
     */
    private OnboardingPresenter onboardingPresenter() {
      return new OnboardingPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    /**
     * Takes the physical shutter service first and the application service second, the same pair
     * the lamp screen and the fitter screens use.
     */
    private ShutterPresenter shutterPresenter() {
      return new ShutterPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private LampPresenter lampPresenter() {
      return new LampPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private PermissionRequestPresenter permissionRequestPresenter() {
      return new PermissionRequestPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private SettingsPresenter settingsPresenter() {
      return new SettingsPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()), Preconditions.checkNotNullFromComponent(applicationComponent.bleService()));
    }

    private ShutterListPresenter shutterListPresenter() {
      return new ShutterListPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    /**
     * When the application component comes from DaggerApplicationComponent, applicationService()
     * makes a new ApplicationService on each call. The BLE and weather services, by contrast, come
     * back as the same instances every time.
     */
    private ShutterDetailPresenter shutterDetailPresenter() {
      return new ShutterDetailPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()), Preconditions.checkNotNullFromComponent(applicationComponent.bleService()), Preconditions.checkNotNullFromComponent(applicationComponent.weatherService()));
    }

    private SearchPresenter searchPresenter() {
      return new SearchPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.bleService()));
    }

    /**
     * Needs three services, so all three must be available before a keypad screen can be injected.
     */
    private KeypadPresenter keypadPresenter() {
      return new KeypadPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.bleService()), Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private SecurityPresenter securityPresenter() {
      return new SecurityPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    /**
     * This is the only presenter that uses configuratorService(), which DaggerApplicationComponent
     * builds anew on each call.
     */
    private ConfiguratorPresenter configuratorPresenter() {
      return new ConfiguratorPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.configuratorService()), Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()));
    }

    /**
     * The limit learning, technical data, options, self-test and manual control factories all
     * share this two-service shape, with the physical shutter service first.
     */
    private LimitLearningPresenter limitLearningPresenter() {
      return new LimitLearningPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private TechnicalDataPresenter technicalDataPresenter() {
      return new TechnicalDataPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private OptionsPresenter optionsPresenter() {
      return new OptionsPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private SelfTestPresenter selfTestPresenter() {
      return new SelfTestPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    private ManualControlPresenter manualControlPresenter() {
      return new ManualControlPresenter(Preconditions.checkNotNullFromComponent(applicationComponent.physicalShutterService()), Preconditions.checkNotNullFromComponent(applicationComponent.applicationService()));
    }

    /**
     * Java picks the overload by the argument's static type. A MainActivity therefore reaches this
     * method only when it is passed as MainActivity itself.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @Override
    public void inject(OnboardingActivity activity) {
      injectOnboardingActivity(activity);
    }

    @Override
    public void inject(ShutterActivity activity) {
      injectShutterActivity(activity);
    }

    @Override
    public void inject(LampActivity activity) {
      injectLampActivity(activity);
    }

    @Override
    public void inject(PermissionRequestActivity activity) {
      injectPermissionRequestActivity(activity);
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    @Override
    public void inject(ShutterListActivity activity) {
      injectShutterListActivity(activity);
    }

    @Override
    public void inject(ShutterDetailActivity activity) {
      injectShutterDetailActivity(activity);
    }

    @Override
    public void inject(SearchActivity activity) {
      injectSearchActivity(activity);
    }

    @Override
    public void inject(KeypadActivity activity) {
      injectKeypadActivity(activity);
    }

    @Override
    public void inject(MentionsActivity activity) {
      // The mentions screen is routed like the others, but its presenter has no dependencies and
      // needs no service from the application component.
      injectMentionsActivity(activity);
    }

    @Override
    public void inject(SecurityActivity activity) {
      injectSecurityActivity(activity);
    }

    @Override
    public void inject(CguActivity activity) {
      injectCguActivity(activity);
    }

    @Override
    public void inject(ConfiguratorActivity activity) {
      injectConfiguratorActivity(activity);
    }

    @Override
    public void inject(FitterActivity activity) {
      injectFitterActivity(activity);
    }

    @Override
    public void inject(LimitLearningActivity activity) {
      injectLimitLearningActivity(activity);
    }

    @Override
    public void inject(TechnicalDataActivity activity) {
      injectTechnicalDataActivity(activity);
    }

    @Override
    public void inject(OptionsActivity activity) {
      injectOptionsActivity(activity);
    }

    @Override
    public void inject(SelfTestActivity activity) {
      injectSelfTestActivity(activity);
    }

    @Override
    public void inject(ManualControlActivity activity) {
      injectManualControlActivity(activity);
    }

    /**
     * The three base-type overloads do nothing. A concrete screen held in a BaseActivity variable
     * binds to this overload at compile time and receives no presenter.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
    }

    /**
     * Dialog fragments have no members to inject, so this call leaves the fragment as it was.
     */
    @Override
    public void inject(BaseDialogFragment baseDialogFragment) {
    }

    /**
     * Fragments injected through this overload also get nothing, since no fragment presenter
     * factory exists in this component.
     */
    @Override
    public void inject(BaseFragment baseFragment) {
    }

    /**
     * The helper builds a new presenter and gives it to the members injector, which sets the
     * activity's presenter member. It returns the same instance it was given, and the inject
     * overload ignores that return value.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMainPresenter(instance, mainPresenter());
      return instance;
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivity_MembersInjector.injectSplashPresenter(instance, splashPresenter());
      return instance;
    }

    private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
      OnboardingActivity_MembersInjector.injectOnboardingPresenter(instance, onboardingPresenter());
      return instance;
    }

    private ShutterActivity injectShutterActivity(ShutterActivity instance) {
      ShutterActivity_MembersInjector.injectShutterPresenter(instance, shutterPresenter());
      return instance;
    }

    private LampActivity injectLampActivity(LampActivity instance) {
      LampActivity_MembersInjector.injectLampPresenter(instance, lampPresenter());
      return instance;
    }

    private PermissionRequestActivity injectPermissionRequestActivity(
        PermissionRequestActivity instance) {
      PermissionRequestActivity_MembersInjector.injectPermissionRequestPresenter(instance, permissionRequestPresenter());
      return instance;
    }

    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      SettingsActivity_MembersInjector.injectSettingsPresenter(instance, settingsPresenter());
      return instance;
    }

    private ShutterListActivity injectShutterListActivity(ShutterListActivity instance) {
      ShutterListActivity_MembersInjector.injectShutterListPresenter(instance, shutterListPresenter());
      return instance;
    }

    private ShutterDetailActivity injectShutterDetailActivity(ShutterDetailActivity instance) {
      ShutterDetailActivity_MembersInjector.injectShutterDetailPresenter(instance, shutterDetailPresenter());
      return instance;
    }

    private SearchActivity injectSearchActivity(SearchActivity instance) {
      SearchActivity_MembersInjector.injectSearchPresenter(instance, searchPresenter());
      return instance;
    }

    private KeypadActivity injectKeypadActivity(KeypadActivity instance) {
      KeypadActivity_MembersInjector.injectKeypadPresenter(instance, keypadPresenter());
      return instance;
    }

    private MentionsActivity injectMentionsActivity(MentionsActivity instance) {
      // Built with new and no arguments, so no service lookup happens and no null check applies.
      MentionsActivity_MembersInjector.injectMentionsPresenter(instance, new MentionsPresenter());
      return instance;
    }

    private SecurityActivity injectSecurityActivity(SecurityActivity instance) {
      SecurityActivity_MembersInjector.injectSecurityPresenter(instance, securityPresenter());
      return instance;
    }

    private CguActivity injectCguActivity(CguActivity instance) {
      // Like the mentions screen, the CGU presenter is constructed directly because it has no
      // dependencies.
      CguActivity_MembersInjector.injectCguPresenter(instance, new CguPresenter());
      return instance;
    }

    private ConfiguratorActivity injectConfiguratorActivity(ConfiguratorActivity instance) {
      ConfiguratorActivity_MembersInjector.injectConfiguratorPresenter(instance, configuratorPresenter());
      return instance;
    }

    private FitterActivity injectFitterActivity(FitterActivity instance) {
      // The fitter settings presenter is also constructed without services. Its fitter sub-screens
      // below, by contrast, all need the physical shutter and application services.
      FitterActivity_MembersInjector.injectFitterPresenter(instance, new FitterPresenter());
      return instance;
    }

    private LimitLearningActivity injectLimitLearningActivity(LimitLearningActivity instance) {
      LimitLearningActivity_MembersInjector.injectLimitLearningPresenter(instance, limitLearningPresenter());
      return instance;
    }

    private TechnicalDataActivity injectTechnicalDataActivity(TechnicalDataActivity instance) {
      TechnicalDataActivity_MembersInjector.injectTechnicalDataPresenter(instance, technicalDataPresenter());
      return instance;
    }

    private OptionsActivity injectOptionsActivity(OptionsActivity instance) {
      OptionsActivity_MembersInjector.injectOptionsPresenter(instance, optionsPresenter());
      return instance;
    }

    private SelfTestActivity injectSelfTestActivity(SelfTestActivity instance) {
      SelfTestActivity_MembersInjector.injectSelfTestPresenter(instance, selfTestPresenter());
      return instance;
    }

    /**
     * Like every other helper, this builds a new presenter on each call. Injecting the same
     * activity twice gives it a different instance each time.
     */
    private ManualControlActivity injectManualControlActivity(ManualControlActivity instance) {
      ManualControlActivity_MembersInjector.injectManualControlPresenter(instance, manualControlPresenter());
      return instance;
    }
  }
}
