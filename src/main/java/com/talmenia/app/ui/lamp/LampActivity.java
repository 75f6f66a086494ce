/*
 * Hosts the lamp control screen. onCreate injects LampPresenter, attaches itself as its LampView,
 * and builds an ambient and a planner fragment that share that presenter. Two radio buttons choose
 * which fragment is shown. The presenter pushes state back through the LampView callbacks, and
 * most of these reach a fragment only when it is the one on screen, as tracked by
 * _selectedFragment. Connection problems and a rejected code are reported in bottom sheet dialogs
 * that retry, open support, or leave for another screen. Pausing finishes the activity, so
 * onDestroy then detaches the presenter, which cancels its work and disconnects.
 */
package com.talmenia.app.ui.lamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.transition.TransitionManager;

import com.talmenia.app.R;
import com.talmenia.app.components.ChipState;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.lamp.fragments.AmbientFragment;
import com.talmenia.app.ui.lamp.fragments.PlannerFragment;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.AmbianceInteraction;
import com.talmenia.lib.aero.model.ShutterData;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import javax.inject.Inject;

import timber.log.Timber;

public class LampActivity extends BaseActivity implements LampView {

    Toolbar toolbar;

    ChipState chipState;

    FragmentContainerView fragmentContainerView;

    /**
     * Index 0 holds the AmbientFragment and index 1 the PlannerFragment; every cast in the
     * callbacks depends on this order.
     */
    Fragment[] fragments = new Fragment[2];

    RadioButton ambientButton;

    RadioButton plannerButton;

    View toggleView;

    @Inject
    LampPresenter lampPresenter;

    /**
     * Index of the fragment on screen. Starting at -1 keeps the first changeSelectedFragment(0)
     * call from being skipped by its equality check.
     */
    int _selectedFragment = -1;
    /**
     * Kept so that a repeated non-fatal error does not stack a second dialog, and so that
     * stopLoader can dismiss it once communication works again.
     */
    BottomSheetDialog communicationErrorDialog = null;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LampActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamp);
        // Injection has to come before attachView and before the fragments are built, since both
        // use lampPresenter.
        super.getActivityComponent().inject(this);
        lampPresenter.attachView(this);
        toolbar = findViewById(R.id.toolbar);
        chipState = findViewById(R.id.state);
        ambientButton = findViewById(R.id.ambientButton);
        plannerButton = findViewById(R.id.plannerButton);
        toggleView = findViewById(R.id.toggleView);

        chipState.isIndeterminate();

        setSupportActionBar(toolbar);

        // Affiche la flèche de navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.my_lamp));
        }

        fragmentContainerView = findViewById(R.id.fragmentContainer);

        // Crée les fragments et les stocke
        fragments[0] = new AmbientFragment(lampPresenter); // Fragment pour l'état "Ambient"
        fragments[1] = new PlannerFragment(lampPresenter); // Fragment pour l'état "Planner"

        // Called before the listeners are set, so the setChecked calls inside
        // changeSelectedFragment cannot feed back into it.
        changeSelectedFragment(0);

        // changeSelectedFragment also unchecks the other button, which fires that button's
        // listener with false; only the true case switches fragments.
        ambientButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked)
                changeSelectedFragment(0);
        });

        plannerButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked)
                changeSelectedFragment(1);
        });

        // Shows the connecting state, then starts the presenter chain: it loads the active
        // shutter, which in turn watches the connection and registers for notifications.
        chipState.isConnecting();
        lampPresenter.getCurrentShutter();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Leaving the screen finishes it, so onDestroy follows and the presenter is detached and
        // disconnected.
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lampPresenter.detachView();
        super.onDestroy();
    }

    // Gérer l'événement lorsque la flèche est cliquée
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish(); // Fermer l'activité et revenir à la page précédente
        return super.onOptionsItemSelected(item);
    }


    /**
     * Acts only while the ambient tab is shown. A regular configuration sets brightness, color and
     * the ambiance flag, while an ambiance programmation configuration sets lightning mode,
     * duration and brightness power instead. Both cases then show or hide the ambiance toggle row.
     */
    @Override
    public void displayCurrentConfiguration(ShutterData shutterData) {
        Timber.d("displayCurrentConfiguration: %s", shutterData.toString());
        if (_selectedFragment == 0) {
            if (!shutterData.isAmbianceProgrammationConfiguration()) {
                ((AmbientFragment) fragments[0]).setState(shutterData.getBrightness(), shutterData.getColorSafe(), shutterData.hasAmbiance());
                enableAmbiance(shutterData.hasAmbiance());
            } else {
                ((AmbientFragment) fragments[0]).setAmbianceState(shutterData.getLightningMode(), shutterData.getLightningDuration(), shutterData.getBrightnessPower());
                enableAmbiance(shutterData.hasAmbiance());
            }
        }
    }


    @Override
    public void startMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }

    /**
     * Posted to the UI thread so the presenter can call it from any thread; the ambient controls
     * stay locked until stopLoader.
     */
    @Override
    public void startLoader() {
        runOnUiThread(() -> {
            if (_selectedFragment == 0) {
                ((AmbientFragment) fragments[0]).enableControls(false);
            }
            chipState.isConnecting();
        });
    }

    /**
     * Marks communication as restored: it drops any error dialog, re-enables both tabs and the
     * ambient controls, sets the chip to connected and asks the root to lay out again.
     */
    @Override
    public void stopLoader() {

        runOnUiThread(() -> {
            if (communicationErrorDialog != null && communicationErrorDialog.isShowing()) {
                communicationErrorDialog.dismiss();
            }
            ambientButton.setEnabled(true);
            plannerButton.setEnabled(true);
            if (_selectedFragment == 0) {
                ((AmbientFragment) fragments[0]).enableControls(true);
            }
            chipState.isConnected();
            findViewById(R.id.root).requestLayout();
        });
    }

    /**
     * A fatal error just closes the screen. Otherwise only one dialog is shown at a time. Retry
     * goes through registerForNotify, which does nothing while the notification subscription is
     * still active. The second action opens support and closes this screen, and the last callback
     * returns to the main screen.
     */
    @Override
    public void communicationError(boolean isFatal) { // isFatal = true => Grave erreur de communication => Fermer l'activité
        if (isFatal) {
            finish();
            return;
        }

        if (communicationErrorDialog != null && communicationErrorDialog.isShowing()) {
            return;
        }
        communicationErrorDialog = BottomSheetDialogKt.bottomSheetDialog(
            this,
            getString(R.string.warning),
            getString(R.string.support_dialog_body),
            getString(R.string.support_dialog_retry),
            () -> {
                lampPresenter.registerForNotify();
                return null;
            },
            getString(R.string.support_dialog_contact_support),
            () -> {
                startActivity(SupportActivity.Companion.getStartIntent(this, true));
                finish();
                return null;
            },
            () -> {
                startActivity(MainActivity.getStartIntent(this));
                finish();
                return null;
            }
        );
        communicationErrorDialog.show();
    }

    @Override
    public void setShutterTitle(String shutterTitle) {
        chipState.setCoverName(shutterTitle);
    }

    /**
     * Offers one action: forget the stored shutter, reopen the search screen and close this one.
     * Null is passed for the remaining three arguments.
     */
    @Override
    public void isInvalidCode() {
        BottomSheetDialog bottomSheetDialog = BottomSheetDialogKt.bottomSheetDialog(this,
            getString(R.string.warning),
            getString(R.string.invalidCode),
            getString(R.string.forgetAndRetry),
            () -> {
                lampPresenter.forgetCurrentShutter();
                startActivity(SearchActivity.getStartIntent(this, true));
                finish();
                return null;
            },
            null, null, null
        );

        bottomSheetDialog.show();
    }

    @Override
    public void enableAmbiance(Boolean enable) {
        // GONE rather than INVISIBLE, so the toggle row takes no space for shutters without
        // ambiance.
        toggleView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Like the two planner callbacks below, this is dropped unless the planner tab is shown.
     */
    @Override
    public void notifyNewPlannerData() {
        runOnUiThread(() -> {
            if (_selectedFragment == 1) {
                ((PlannerFragment) fragments[1]).notifyNewPlannerData();
            }
        });
    }

    @Override
    public void displayPlanner(AmbianceInteraction data) {
        runOnUiThread(() -> {
            if (_selectedFragment == 1) {
                ((PlannerFragment) fragments[1]).showPlannerData(data);
            }
        });
    }

    @Override
    public void displayPlannerLoader() {
        runOnUiThread(() -> {
            if (_selectedFragment == 1) {
                ((PlannerFragment) fragments[1]).showLoader(true);
            }
        });
    }

    /**
     * Does nothing for the tab already shown. setChecked fires listeners only on an actual change,
     * and those listeners ignore unchecking, so syncing the buttons here does not recurse. The
     * same fragment instances are reused on every swap, and _selectedFragment changes only after
     * the commit is queued.
     */
    public void changeSelectedFragment(int selectedFragment) {
        if (_selectedFragment == selectedFragment) {
            return;
        }
        ambientButton.setChecked(selectedFragment == 0);
        plannerButton.setChecked(selectedFragment == 1);

        TransitionManager.beginDelayedTransition(findViewById(R.id.root));

        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainer, fragments[selectedFragment])
            .commit();

        _selectedFragment = selectedFragment;

    }
}
