/*
 * Controls one shutter with press-and-hold open and close buttons, while the presenter reports
 * connection, movement, position and errors back through the ShutterView methods. Presses go to
 * the presenter. Its callbacks set the title, button labels and connection chip through
 * setBtnState, which for opening and closing also starts a simulated bar animation unless the
 * launching intent marks the shutter as Immeo. The simulation runs on a 50 ms CountDownTimer and
 * shares fakeProgress and isAnimateLoopRunning with stopAnimateLoop and setBtnState. Bottom-sheet
 * dialogs handle the first opening and errors, offering retry, confirmation or leaving the screen.
 */
package com.talmenia.app.ui.shutter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talmenia.app.R;
import com.talmenia.app.components.ChipState;
import com.talmenia.app.components.CustomButton;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.fitter.notInitialized.NotInitializedActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.support.SupportActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.WaterLevelState;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.logging.Logger;

import javax.inject.Inject;

import kotlin.Unit;

import timber.log.Timber;

public class ShutterActivity extends BaseActivity implements ShutterView {

    /**
     * These button and chip states are passed to setBtnState and setSnackState; OPENING and
     * CLOSING also start the simulated animation.
     */
    private static final int CONNECTING = 0;
    private static final int CONNECTED = 1;
    private static final int OPENING = 2;
    private static final int CLOSING = 3;

    /**
     * Intent extra key for the Immeo flag, read back by isImmeo.
     */
    private static final String IS_IMMEO = "IS_IMMEO";

    @Inject
    ShutterPresenter shutterPresenter;
    Toolbar toolbar;
    CustomButton closeButton;
    CustomButton openButton;
    TextView mainTitle;
    ConstraintLayout container;
    ChipState connectionState;
    SeekBar cover;

    /**
     * Stays false until the user accepts the opening warning or the presenter calls
     * markUserValidateOpening. While it is false and the presenter reports a connection, an open
     * press shows the warning instead of opening.
     */
    private boolean userConfirmOpening = false;

    /**
     * The toggle methods read these flags to decide whether a movement callback enters or leaves a
     * state. The set methods keep at most one of them true.
     */
    private boolean uiStateOpening = false;
    private boolean uiStateClosing = false;
    private int currentSnackState = CONNECTING;
    /**
     * Single-element array holding the simulated bar position, 0 to 100. It is seeded from the bar
     * in onCreate and stepped by the timer.
     */
    final int[] fakeProgress = new int[]{0};
    /**
     * Set when a timer starts and cleared by stopAnimateLoop and setBtnState(CONNECTED). A running
     * timer cancels itself on the first tick that sees it false.
     */
    Boolean isAnimateLoopRunning = false;
    private CountDownTimer timer = null;
    /**
     * Kept so a second non-fatal error does not stack another dialog, and so setStateConnected can
     * dismiss it once the link is back.
     */
    BottomSheetDialog supportDialog = null;

    /**
     * Navigation
     */
    public static Intent getStartIntent(Context context, boolean isImmeo) {
        // The flag travels as an extra so isImmeo can read it from getIntent for the whole life of
        // the screen.
        Intent intent = new Intent(context, ShutterActivity.class);
        intent.putExtra(IS_IMMEO, isImmeo);
        return intent;
    }

    /**
     * View lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutter);

        // Injection
        getActivityComponent().inject(this);
        shutterPresenter.attachView(this);

        // Configure toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.my_shutter);

        // Binding Views
        closeButton = findViewById(R.id.closeButton);
        openButton = findViewById(R.id.openButton);
        mainTitle = findViewById(R.id.mainTitle);
        container = findViewById(R.id.container);
        connectionState = findViewById(R.id.state);
        cover = findViewById(R.id.coverVisualisation);

        // Bluetooth View
        connectionState.isIndeterminate();
        shutterPresenter.getCurrentShutter();
        // The simulation starts from whatever position the layout gives the bar.
        fakeProgress[0] = cover.getProgress();
        // The bar only displays position; the user cannot drag it.
        cover.setEnabled(false);

        // Cover Command
        openButton.setEnabled(false);
        closeButton.setEnabled(false);
        // Each button reports press and release separately, giving hold-to-move control: the press
        // starts a movement and the release stops it.
        openButton.attachClickListener(this::openOnPress, this::openOnRelease);
        closeButton.attachClickListener(this::closeOnPress, this::closeOnRelease);

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground stops the animation and finishes the screen, so coming back
        // requires a fresh launch.
        stopAnimateLoop();
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        shutterPresenter.detachView();
        stopAnimateLoop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, but the call still falls through to the superclass, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click listeners
     */


    private Unit openOnPress() {
        // Opening asks for confirmation once. A first press while connected shows the warning and
        // sends no command. Later presses, or presses while the presenter reports no connection,
        // call startOpening.
        if (!userConfirmOpening && shutterPresenter.isConnected) {
            userValidateOpening();
        } else {
            shutterPresenter.startOpening();
        }
        // Null is returned to satisfy the Unit return type of the listener.
        return null;
    }

    private Unit openOnRelease() {
        // The stop command is sent on every release, even when the press only showed the warning
        // dialog.
        shutterPresenter.stopOpening();
        //if we are in bt 1 mode we do not update the view
        if (!shutterPresenter.bt1Impulsionnel()) {
            stopAnimateLoop();
            mainTitle.setText(R.string.open_intro);
            setBtnState(CONNECTED);
        }
        return null;
    }

    private Unit closeOnPress() {
        shutterPresenter.startClosing();
        // Closing has no confirmation step. Only the title changes here; the button state is
        // updated by a presenter callback or by the release.
        mainTitle.setText(R.string.securityClosing);
        return null;
    }

    private Unit closeOnRelease() {
        shutterPresenter.stopClosing();
        //if we are in bt 2 mode we do not update the view
        if (!shutterPresenter.bt2Impulsionnel()) {
            stopAnimateLoop();
            mainTitle.setText(R.string.open_intro);
            setBtnState(CONNECTED);
        }
        return null;
    }

    private void userValidateOpening() {
        // Accepting sets userConfirmOpening but sends no command, so the user must press open
        // again. The last callback sends the user to the main screen.
        BottomSheetDialogKt.bottomSheetDialog(this,
                getString(R.string.warning),
                getString(R.string.securityOpeningConfirm),
                getString(R.string.ok),
                () -> {
                    userConfirmOpening = true;
                    return true;
                },
                null, null,
                () -> {
                    startMainActivity();
                    return null;
                }).show();
    }

    private void showCardError(String error) {
        // Every callback does nothing, so the dialog only informs.
        BottomSheetDialogKt.bottomSheetDialog(this, getString(R.string.warning),
                getString(R.string.cardError, error),
                getString(R.string.ok),
                () -> null,
                null, null,
                () -> null).show();
    }

    /**
     * MvpView methods implementation
     */
    @Override
    public void isInvalidCode() {
        // "Forget and retry" drops the stored shutter through the presenter, starts the search
        // screen with true and closes this one. The last callback only closes this screen.
        BottomSheetDialogKt.bottomSheetDialog(this,
                getString(R.string.warning),
                getString(R.string.invalidCode),
                getString(R.string.forgetAndRetry),
                () -> {
                    shutterPresenter.forgetCurrentShutter();
                    startActivity(SearchActivity.getStartIntent(this, true));
                    finish();
                    return null;
                }, null, null,
                () -> {
                    finish();
                    return null;
                }).show();
    }

    @Override
    public void startAnimateLoop(Boolean isOpening) {
        try {
            // A call while a loop is running stops that loop instead of starting another. Stopping
            // goes through stopAnimateLoop, which also puts the buttons back into the CONNECTED
            // state.
            if (isAnimateLoopRunning) {
                Logger.getLogger("ShutterActivity").warning("Animate loop already running");
                stopAnimateLoop();
            } else {
                isAnimateLoopRunning = true;
                // Long.MAX_VALUE makes the timer effectively endless, so it ends only through
                // cancel. It ticks every 50 ms.
                timer = new CountDownTimer(Long.MAX_VALUE, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Closing counts up and opening counts down, wrapping at the ends. For
                        // example, closing from 0 takes 100 ticks, about 5 s, to reach 100, and
                        // the next tick jumps back to 0.
                        if (!isOpening) {
                            if (fakeProgress[0] < 100) {
                                ++fakeProgress[0];
                            } else {
                                fakeProgress[0] = 0;
                            }
                        } else {
                            if (fakeProgress[0] > 0) {
                                --fakeProgress[0];
                            } else {
                                fakeProgress[0] = 100;
                            }
                        }
                        // The check comes after the step, so the tick that cancels still draws its
                        // last position.
                        if (!isAnimateLoopRunning) cancel();
                        updateCoverPosition(fakeProgress[0], CoverMovement.IGNORED);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
            }
        } catch (Exception exception) {
            // Any exception while building or starting the timer is only logged.
            Timber.e(exception);
        }
    }

    @Override
    public void stopAnimateLoop() {
        // timer is null when no loop has ever started.
        if (timer != null) {
            timer.cancel();
        }
        isAnimateLoopRunning = false;
        // Ending the loop always returns the buttons to CONNECTED, which enables both and restores
        // their open and close labels.
        setBtnState(CONNECTED);
    }

    @Override
    public void startMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
    }

    @Override
    public void toggleStateOpening() {
        // A repeated opening report flips between states: the first call enters opening, the next
        // returns to connected.
        if (uiStateOpening) {
            setStateConnected();
        } else {
            setStateOpenningShutter();
        }
    }

    @Override
    public void toggleStateClosing() {
        if (uiStateClosing) {
            setStateConnected();
        } else {
            setStateClosingShutter();
        }
    }

    @Override
    public void setStateClosingShutter() {
        mainTitle.setText(R.string.securityClosing);
        uiStateClosing = true;
        // Clearing the opposite flag keeps both toggles correct when the direction changes without
        // a stop.
        uiStateOpening = false;
        setBtnState(CLOSING);
    }

    @Override
    public void setStateOpenningShutter() {
        mainTitle.setText(R.string.securityOpening);
        uiStateOpening = true;
        uiStateClosing = false;
        setBtnState(OPENING);
    }

    @Override
    public void setStateConnecting() {
        uiStateOpening = false;
        uiStateClosing = false;
        // The presenter may call this from a BLE thread.
        runOnUiThread(() -> setBtnState(CONNECTING));
    }

    @Override
    public void setStateConnected() {
        mainTitle.setText(R.string.open_intro);
        // A retry dialog still open from communicationError is closed as soon as the connection is
        // reported.
        if (supportDialog != null && supportDialog.isShowing()) {
            supportDialog.dismiss();
        }
        uiStateOpening = false;
        uiStateClosing = false;
        setBtnState(CONNECTED);
    }

    @Override
    public void communicationError(boolean isFatal) {
        // A fatal error closes the screen without a dialog.
        if (isFatal) {
            finish();
            return;
        }

        // A non-fatal error that arrives while the retry dialog is showing is ignored.
        if (supportDialog != null && supportDialog.isShowing()) {
            return;
        }

        supportDialog = BottomSheetDialogKt.bottomSheetDialog(this,
                getString(R.string.warning),
                getString(R.string.communicationError),
                getString(R.string.retry),
                () -> {
                    // Retry asks the presenter to register for notifications again and leaves this
                    // screen open.
                    shutterPresenter.registerForNotify();
                    return null;
                },
                getString(R.string.support_dialog_contact_support),
                () -> {
                    // The support screen is opened with true and this screen finishes. The last
                    // callback returns to the main screen instead.
                    startActivity(SupportActivity.Companion.getStartIntent(this, true));
                    finish();
                    return null;
                },
                () -> {
                    startActivity(MainActivity.getStartIntent(this));
                    finish();
                    return null;
                });
        supportDialog.show();
    }

    @Override
    public void setShutterTitle(String title) {
        connectionState.setCoverName(title);
    }

    @Override
    public void showNotInitialized() {
        startActivity(NotInitializedActivity.getStartIntent(this));
        finish();
    }

    @Override
    public void cardHasError(CoverState cardErrorType) {
        // Any cover state other than OK shows the same motor error.
        if (!cardErrorType.equals(CoverState.OK)) {
            showCardError(getString(R.string.motorError));
        }
    }

    @Override
    public void cardHasError(WaterLevelState cardErrorType) {
        // Water level values not named below show no dialog.
        switch (cardErrorType) {
            case LOW:
                showCardError(getString(R.string.waterTooLow));
                break;
            case HIGH:
                showCardError(getString(R.string.waterTooHigh));
                break;
            case CAPTOR_ERROR:
            case ERROR:
                showCardError(getString(R.string.waterCaptorError));
                break;
        }
    }

    @Override
    public void updateCoverPosition(int progress, CoverMovement movement) {
        // IGNORED, the value the animation loop sends, updates only the bar. CLOSING and OPENING
        // first switch the screen state, which may start the loop.
        if (movement != CoverMovement.IGNORED) {
            if (movement == CoverMovement.CLOSING) {
                setStateClosingShutter();
            } else if (movement == CoverMovement.OPENING) {
                setStateOpenningShutter();
            }
        }
        try {
            this.cover.setProgress(progress);
            // The secondary bar runs ahead of the main one. For example, 50 gives 54, 96 to 98
            // give 99, and 4 or less, or 99 and up, clear it to 0.
            if (progress > 4 && progress < 96) {
                this.cover.setSecondaryProgress(progress + 4);
            } else if (progress >= 96 && progress < 99) {
                this.cover.setSecondaryProgress(progress + (99 - progress));
            } else {
                this.cover.setSecondaryProgress(0);
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public void markUserValidateOpening() {
        // Lets the presenter mark opening as accepted, so the next open press skips the warning.
        this.userConfirmOpening = true;
    }

    /**
     * Class methods
     */
    private void setBtnState(int state) {
        // Only CONNECTED enables the buttons. OPENING and CLOSING keep the current enabled state
        // and relabel both buttons as stop.
        switch (state) {
            case CONNECTED:
                // Clearing the flag makes a running timer cancel itself on its next tick.
                isAnimateLoopRunning = false;
                openButton.setEnabled(true);
                closeButton.setEnabled(true);
                setSnackState(CONNECTED);
                closeButton.setText(R.string.close_cover);
                openButton.setText(R.string.open_cover);
                break;
            case CONNECTING:
                openButton.setEnabled(false);
                closeButton.setEnabled(false);
                setSnackState(CONNECTING);
                break;
            case OPENING:
            case CLOSING:
                // Immeo shutters get no simulated animation, so their bar moves only through
                // updateCoverPosition calls from the presenter.
                if (!isImmeo()) {
                    startAnimateLoop(state == OPENING);
                }
                setSnackState(state);
                closeButton.setText(R.string.stop);
                openButton.setText(R.string.stop);
        }
    }

    private void setSnackState(int state) {
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(() -> {
            currentSnackState = state;
            // The chip has two looks: connecting, or connected for the three other states.
            switch (state) {
                case CONNECTING:
                    connectionState.isConnecting();
                    break;
                case CONNECTED:
                case OPENING:
                case CLOSING:
                    connectionState.isConnected();
                    break;
            }
        });
    }

    private boolean isImmeo() {
        // Defaults to false when the screen was launched without the extra.
        return getIntent().getBooleanExtra(IS_IMMEO, false);
    }
}
