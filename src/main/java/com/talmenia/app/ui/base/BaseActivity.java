/*
 * Base activity that applies a brand-specific style before the window is built and lazily creates
 * one injection component per activity instance. onCreate reads the application's current brand,
 * applies the matching style and records the brand in _currentTheme. onResume reads the brand
 * again and recreates the activity when it differs from that record, so a brand chosen elsewhere
 * takes effect on return. Subclasses and fragments get their injector from getActivityComponent,
 * which caches the component built from the application component.
 */
package com.talmenia.app.ui.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.R;
import com.talmenia.app.injection.component.ActivityComponent;
import com.talmenia.app.injection.component.DaggerActivityComponent;
import com.talmenia.lib.aero.model.BrandList;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Brand whose style was last applied; refreshThemeIfNeeded compares it with the current brand
     * to decide on a recreate.
     */
    private BrandList _currentTheme = BrandList.TALMENIA;
    /**
     * Built on first request and reused for the rest of this activity instance's life.
     */
    private ActivityComponent _activityComponent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate so that views inflated from then on use the
        // brand style rather than the manifest theme.
        setCurrentThemeForBrand();
        super.onCreate(savedInstanceState);
    }

    public ActivityComponent getActivityComponent() {
        if (_activityComponent == null) {
            _activityComponent = getActivityComponentFor(this);
        }
        return _activityComponent;
    }

    /**
     * Each call builds a new component, so only the cached getActivityComponent shares one
     * component across calls.
     */
    public static ActivityComponent getActivityComponentFor(Activity activity) {
        return DaggerActivityComponent.builder()
            .applicationComponent(TalmeniaApplication.get(activity).getComponent())
            .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume so that a brand changed while this activity was hidden
        // triggers a recreate, which runs onCreate again with the new style.
        refreshThemeIfNeeded();
    }

    public void refreshThemeIfNeeded() {
        BrandList brandList = ((TalmeniaApplication) getApplication()).getComponent().applicationService().getCurrentBrand();
        // Enum constants compare by identity; for example a recorded TALMENIA with a current brand
        // of MAGILINE leads to recreate.
        if (_currentTheme != brandList) {
            recreate();
        }
    }

    /**
     * Maps the current brand to its style; any brand without its own case gets the Talmenia style.
     */
    public void setCurrentThemeForBrand() {
        // Any exception while reading the brand falls into the catch below, including a null
        // brand, since switching on a null enum throws a NullPointerException.
        try {
            BrandList brand = (((TalmeniaApplication) getApplication()).getComponent().applicationService().getCurrentBrand());
            switch (brand) {
                case NEUTRE:
                    _currentTheme = BrandList.NEUTRE;
                    setTheme(R.style.Neutre);
                    break;
                case ESEXPERT:
                    _currentTheme = BrandList.ESEXPERT;
                    setTheme(R.style.EsExpert);
                    break;
                case IBERCOVER:
                    _currentTheme = BrandList.IBERCOVER;
                    setTheme(R.style.Ibercover);
                    break;
                case MAGILINE:
                    _currentTheme = BrandList.MAGILINE;
                    setTheme(R.style.Magiline);
                    break;
                case ESCALE:
                    _currentTheme = BrandList.ESCALE;
                    setTheme(R.style.Escale);
                    break;
                case NEXTPOOL_DE:
                    _currentTheme = BrandList.NEXTPOOL_DE;
                    setTheme(R.style.NextPoolDE);
                    break;
                case DESJOYAUX:
                    _currentTheme = BrandList.DESJOYAUX;
                    setTheme(R.style.Desjoyaux);
                    break;
                default:
                    _currentTheme = BrandList.TALMENIA;
                    setTheme(R.style.Talmenia);
                    break;
            }
        } catch (Exception e) {
            // Same fallback as the default case, so _currentTheme always matches the style that
            // was applied.
            _currentTheme = BrandList.TALMENIA;
            setTheme(R.style.Talmenia);
        }
    }
}
