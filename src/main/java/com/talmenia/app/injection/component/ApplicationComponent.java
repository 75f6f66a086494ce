/*
 * Singleton root component built from ApplicationModule. Its provision methods are the only
 * objects that dependent components such as ActivityComponent can inject.
 */
package com.talmenia.app.injection.component;

import android.app.Application;
import android.content.Context;

import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.ConfiguratorService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.data.service.WeatherService;
import com.talmenia.app.injection.module.ApplicationModule;
import com.talmenia.app.injection.scope.ApplicationContext;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    // Fills the @Inject fields declared on the application class.
    void inject(TalmeniaApplication app);

    Application application();

    ApplicationService applicationService();

    PhysicalShutterService physicalShutterService();

    WeatherService weatherService();

    ConfiguratorService configuratorService();

    // The qualifier keeps this Context binding apart from any unqualified Context binding.
    @ApplicationContext
    Context context();

    BleService bleService();

}
