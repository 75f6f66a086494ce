/*
 * Shows a security notice and then hands off to the settings screen. Tapping the understood view
 * or pressing back runs finalizeProcess, which fades in a confirmation view and, four seconds
 * later, replaces this screen with settings. The injected presenter is attached in onCreate and
 * detached in onDestroy. Through SecurityView, the presenter can run that same hand-off or send
 * the user to onboarding instead.
 */
package com.talmenia.app.ui.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.onboarding.OnboardingActivity;
import com.talmenia.app.ui.settings.SettingsActivity;

import javax.inject.Inject;

public class SecurityActivity extends BaseActivity implements SecurityView {

    @Inject
    SecurityPresenter securityPresenter;
    Toolbar toolbar;
    View understood;
    View confirmation;

    /**
     * The intent carries no extras, so the screen always starts in the same state.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, SecurityActivity.class);
    }

    /**
     * View lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        // Injection
        getActivityComponent().inject(this);
        // The presenter is attached before the views below are bound. It must not call back into
        // the view until binding is done, because finalizeProcess reads confirmation, toolbar and
        // understood.
        securityPresenter.attachView(this);

        // Binding Views
        toolbar = findViewById(R.id.toolbar);
        understood = findViewById(R.id.understood);
        confirmation = findViewById(R.id.confirmation);

        // Configure toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow is off, so in this code the screen finishes only through the hand-off
            // in finalizeProcess or through startOnBoarding.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(R.string.security_title);
        }

        understood.setOnClickListener(v -> finalizeProcess());
    }

    @Override
    protected void onDestroy() {
        securityPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once; it starts the same timed hand-off as the
        // understood view, and repeated presses stop at the visibility guard.
        finalizeProcess();
    }

    /**
     * MvpView methods implementation
     */
    @Override
    public void finalizeProcess() {
        // The hand-off below is already pending once the confirmation shows.
        if (confirmation.getVisibility() == View.VISIBLE) {
            return;
        }
        // Visibility is set first so the guard above sees VISIBLE on any later call, even while
        // the fade is still running.
        confirmation.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the toolbar's space, so the layout does not shift when it disappears.
        toolbar.setVisibility(View.INVISIBLE);
        confirmation
                .animate()
                .alpha(1.0f)
                .setDuration(300)
                .withStartAction(() -> understood.setVisibility(View.VISIBLE))
                .start();
        // The delay is 4000 ms, well past the 300 ms fade, and the runnable is queued on the
        // understood view. When it runs, it opens settings and finishes this screen, so back from
        // settings does not return here.
        understood.postDelayed(() -> {
            startActivity(SettingsActivity.getStartIntent(SecurityActivity.this));
            finish();
        }, 4000);
    }

    @Override
    public void startOnBoarding() {
        // Finishing removes this screen from the back stack, so leaving onboarding does not lead
        // back to the notice.
        startActivity(OnboardingActivity.getStartIntent(this));
        finish();
    }
}
