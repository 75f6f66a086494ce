/*
 * Runs a four-digit PIN entry screen for a shutter chosen earlier, and reports the presenter's
 * checks back to the user. On each resume the shutter is read from the intent and handed to the
 * presenter; if it is missing, the app returns to the main screen. Each digit field moves focus
 * forward when a digit is typed and back when delete is pressed. The last field submits the joined
 * code. The presenter then drives the loader, the success, invalid-code and error callbacks, and
 * navigation. The items array and the one shared transition drawable tie all these listeners
 * together.
 */
package com.talmenia.app.ui.search.keypad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.app.ui.search.SearchActivity;
import com.talmenia.app.ui.security.SecurityActivity;
import com.talmenia.app.utils.BottomSheetDialogKt;
import com.talmenia.lib.aero.model.ShutterSettings;

import javax.inject.Inject;

public class KeypadActivity extends BaseActivity implements KeypadView {
    /**
     * getStartIntent stores the selected shutter under this key and setShutterSettings reads it
     * back, so both must use this same constant.
     */
    private static final String SHUTTER_SELECTED = "SHUTTER_SELECTED";

    Toolbar toolbar;
    ProgressBar progressBar;
    EditText digit1, digit2, digit3, digit4;
    /**
     * onCreate replaces this array with the four bound fields in order. A field's index in it is
     * its digit position, which the focus-advance and delete listeners rely on.
     */
    EditText[] items = new EditText[4];
    /**
     * Only one instance exists, and it is shared by whichever field is active.
     * markCurrentItemAsActive moves it to one field at a time and replays its transition.
     */
    TransitionDrawable transitionDrawable;

    @Inject
    KeypadPresenter keypadPresenter;

    /**
     * The extra is required: without it, onResume sends the user back to the main screen.
     */
    public static Intent getStartIntent(Context context, ShutterSettings selected) {
        Intent intent = new Intent(context, KeypadActivity.class);
        intent.putExtra(SHUTTER_SELECTED, selected);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutter_keypad);
        // Injection must come before any use of keypadPresenter, including attachView below and
        // every listener.
        getActivityComponent().inject(this);


        // Set custom action bar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.shutter_keypad_title);
        }

        progressBar = findViewById(R.id.progressBar);
        digit1 = findViewById(R.id.digit1);
        digit2 = findViewById(R.id.digit2);
        digit3 = findViewById(R.id.digit3);
        digit4 = findViewById(R.id.digit4);

        // This order sets both the digit order of the PIN and the focus chain. It must be assigned
        // before initFocusAndTypeNextManagerForPinPad, which captures indexes into it.
        items = new EditText[]{digit1, digit2, digit3, digit4};
        // The drawable is used as a TransitionDrawable so that startTransition can animate the
        // border of the active field.
        transitionDrawable = (TransitionDrawable) ContextCompat.getDrawable(this, R.drawable.rounded_background_bordered_transition);

        digit1.requestFocus();
        // Focus is requested before the listeners are registered, so the focus listener does not
        // fire here, and the active styling is applied by hand.
        markCurrentItemAsActive(digit1);
        initFocusAndTypeNextManagerForPinPad();

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The presenter is attached last, once every widget is bound, so its callbacks find the
        // views ready.
        keypadPresenter.attachView(this);
    }

    /**
     * Associates the listeners with all input fields: FocusChanged, Key, EditorAction, TextChanged.
     */
    private void initFocusAndTypeNextManagerForPinPad() {
        // Each pass captures its own currentIndex and nextIndex for the lambdas. For i = 3,
        // nextIndex is 4, which equals items.length and marks the last digit.
        for (int i = 0; i < items.length; i++) {
            int nextIndex = i + 1;
            int currentIndex = i;
            EditText item = items[i];

            // Gaining focus clears the field, so typing again replaces the old digit instead of
            // adding to it. Any focus change on the first field, gained or lost, also resets the
            // pad to the neutral INIT borders.
            item.setOnFocusChangeListener((view, focused) -> {
                if (currentIndex == 0) {
                    changePadColorState(PadState.INIT);
                }
                if (focused) {
                    item.setText("");
                    markCurrentItemAsActive(item);
                }
            });

            // Delete moves focus to the previous field, whose focus listener then clears it.
            // Returning false lets the field still handle the key itself. On the first field,
            // focus stays put.
            item.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (currentIndex > 0) {
                        items[currentIndex - 1].requestFocus();
                    }
                }

                return false;
            });

            // The keyboard action key behaves like typing a digit: it moves to the next field, or
            // submits on the last one. Returning true consumes the action.
            item.setOnEditorActionListener((v, actionId, event) -> {
                if (nextIndex == items.length) {
                    submitPinCode();
                } else {
                    items[nextIndex].requestFocus();
                }
                return true;
            });

            // Any non-empty text moves focus on. The length check stops the clearing done on focus
            // and in hideLoader from moving focus. Example: typing 7 into digit2 (index 1) focuses
            // digit3, and typing into digit4 calls submitPinCode.
            item.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        return;
                    }

                    if (nextIndex == items.length) {
                        submitPinCode();
                    } else {
                        items[nextIndex].requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just once after creation, so the presenter always
        // receives the shutter from the current intent.
        if (getIntent().getExtras() != null) {
            // If no shutter settings were passed, go back to the main screen
            if (!setShutterSettings()) {
                startMainActivity();
                finish();
            }
        } else {
            // No extras at all, go back to the main screen
            startMainActivity();
            finish();
        }
    }

    /**
     * Setter for the shutterSettings
     * @return if shutterSettings key found
     */
    boolean setShutterSettings() {
        // The result is true only when the extra exists and is a ShutterSettings. A missing key or
        // a different type leaves the presenter unchanged and returns false.
        boolean returnValue = false;

        // Read the bundle to take shutterSettings
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Parcelable shutterSettings = bundle.getParcelable(SHUTTER_SELECTED);
            if (shutterSettings instanceof ShutterSettings) {
                keypadPresenter.setSelected((ShutterSettings) shutterSettings);
                returnValue = true;
            }
        }
        return returnValue;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow makes the presenter forget the active shutter; with true, it opens
        // the main screen once removal succeeds or fails. super still handles the item afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                keypadPresenter.forgetCurrentShutter(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first. The presenter then removes the active shutter and
        // opens the main screen.
        keypadPresenter.forgetCurrentShutter(true);
    }

    /**
     * Set the pin code in the selectedDevice and start bleService to connect.
     */
    void submitPinCode() {
        // Wipe the color state of the pad
        changePadColorState(PadState.INIT);

        // Concatenate the digits then save it to the selectedDevice's key
        String pinCode = String.format("%s%s%s%s", digit1.getText().toString(), digit2.getText().toString(),
                digit3.getText().toString(), digit4.getText().toString());

        // The code is the four texts joined in field order; digits 1, 2, 3, 4 give "1234". The
        // presenter stores it as both the key and the name of the selected shutter.
        // searchDone(true) then makes that shutter the active device and starts validation, which
        // calls showLoader.
        keypadPresenter.setSelectedDeviceKey(pinCode);
        keypadPresenter.searchDone(true);
    }


    @Override
    protected void onDestroy() {
        // The view is detached before super, so the presenter stops calling into a screen that is
        // being destroyed.
        keypadPresenter.detachView();
        super.onDestroy();
    }

    /************************************************************************
     * Implementation
     ***********************************************************************/
    @Override
    public void startSecurityInformationActivity() {
        // The success tint stays visible for the 1000 ms delay, and only then does the security
        // screen open and this one close.
        changePadColorState(PadState.SUCCESS);

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            startActivity(SecurityActivity.getStartIntent(this));
            finish();
        }, 1000);
    }

    @Override
    public void startMainActivity() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }

    @Override
    public void showLoader() {
        // The work is posted with runOnUiThread so widgets are touched only on the UI thread.
        // During validation it disables the up arrow and all fields, and it hides the keyboard
        // using digit1's window token.
        runOnUiThread(() -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            // Ui
            progressBar.setVisibility(View.VISIBLE);
            for (EditText item : items) {
                item.setEnabled(false);
            }

            // Close the keyboard for better feedback
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(digit1.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void hideLoader(Boolean fullReset) {
        // Nothing here changes unless the progress bar is visible, apart from the up arrow. A
        // second call, or a call with no earlier showLoader, leaves the fields alone. With
        // fullReset the fields are cleared, re-enabled and focus returns to digit1; without it
        // they stay disabled.
        runOnUiThread(() -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // Ui
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (fullReset) {
                    for (EditText item : items) {
                        item.setText("");
                        item.setEnabled(true);
                    }
                    digit1.requestFocus();
                }
            }
        });
    }

    @Override
    public void invalidCode() {
        // The fields are reset first and the error tint is applied afterwards, so the red borders
        // override the styling set during the reset. The retry callback does nothing more, which
        // leaves the cleared pad ready for a new attempt.
        hideLoader(true);
        changePadColorState(PadState.ERROR);
        BottomSheetDialogKt.bottomSheetDialog(this, getString(R.string.warning),
                getString(R.string.invalidCode), getString(R.string.retry),
                () -> null, null, null,
                null).show();
    }

    @Override
    public void bleError() {
        hideLoader(true);
        // The same action, opening the search screen and finishing this one, is passed both in the
        // button slot and in the last slot.
        BottomSheetDialogKt.bottomSheetDialog(this, getString(R.string.warning),
                getString(R.string.communicationError), getString(R.string.close),
                () -> {
                    startActivity(SearchActivity.getStartIntent(this, true));
                    finish();
                    return null;
                },
                null, null,
                () -> {
                    startActivity(SearchActivity.getStartIntent(this, true));
                    finish();
                    return null;
                }).show();
    }

    /**
     * Only the given field gets the shared drawable and its 200 ms transition; every other field
     * goes back to the plain bordered background.
     */
    private void markCurrentItemAsActive(EditText item) {
        for (EditText i : items) {
            if (i == item) {
                i.setBackground(transitionDrawable);
                transitionDrawable.startTransition(200);
            } else {
                i.setBackgroundResource(R.drawable.rounded_background_bordered);
            }
        }
    }

    /**
     * SUCCESS and ERROR share one branch that picks the drawable for each field. INIT, and any
     * other value, fall through to plain borders.
     */
    public void changePadColorState(PadState padState) {
        switch (padState) {
            case SUCCESS:
            case ERROR:
                digit1.setBackgroundResource(padState == PadState.ERROR ? R.drawable.rounded_background_bordered_error : R.drawable.rounded_background_bordered_success);
                digit2.setBackgroundResource(padState == PadState.ERROR ? R.drawable.rounded_background_bordered_error : R.drawable.rounded_background_bordered_success);
                digit3.setBackgroundResource(padState == PadState.ERROR ? R.drawable.rounded_background_bordered_error : R.drawable.rounded_background_bordered_success);
                digit4.setBackgroundResource(padState == PadState.ERROR ? R.drawable.rounded_background_bordered_error : R.drawable.rounded_background_bordered_success);
                break;

            case INIT:
            default:
                digit1.setBackgroundResource(R.drawable.rounded_background_bordered);
                digit2.setBackgroundResource(R.drawable.rounded_background_bordered);
                digit3.setBackgroundResource(R.drawable.rounded_background_bordered);
                digit4.setBackgroundResource(R.drawable.rounded_background_bordered);
        }
    }

}
