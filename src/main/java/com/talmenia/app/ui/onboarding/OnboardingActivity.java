/*
 * Shows an onboarding pager whose pages depend on what the active shutter supports. onCreate
 * injects and attaches the presenter, then initOnboarding binds an adapter over the initially
 * empty onboarditems list and asks the presenter for the active shutter. The presenter answers
 * through loadData, which appends one item per capability and builds the dot indicator. A page
 * listener keeps the dots and the button label in step with the selected page. The button advances
 * one page, or on the last page has the presenter mark onboarding visited and open the main
 * screen.
 */
package com.talmenia.app.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talmenia.app.R;
import com.talmenia.app.ui.base.BaseActivity;
import com.talmenia.app.ui.main.MainActivity;
import com.talmenia.lib.aero.model.ShutterSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class OnboardingActivity extends BaseActivity implements OnboardingView {
	private static final String WITH_LAMP = "WITH_LAMP";
	private static final String WITH_SHUTTER = "WITH_SHUTTER";

	ViewPager onboard_pager;
	Button btnAction;
	@Inject
	OnboardingPresenter onboardingPresenter;
	LinearLayout pager_indicator;
	/**
	 * One-based position of the last selected page, starting at 1 to match page 0. onPageSelected
	 * compares it with the new page to tell a forward move onto the last page from a backward move
	 * off it.
	 */
	int previous_pos = 1;
	/**
	 * The adapter keeps this same list, so items appended by loadData reach the pager once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<Onboarditem> onboarditems = new ArrayList<>();

	/**
	 * One indicator image per page, built in setUiPageViewController. onPageSelected indexes it by
	 * page number.
	 */
	private ImageView[] dots;
	private OnboardingAdapter mAdapter;

	public static Intent getStartIntent(Context context) {
		return new Intent(context, OnboardingActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);
		// Injection must come before attachView, since onboardingPresenter stays null until the
		// component fills it.
		getActivityComponent().inject(this);
		onboardingPresenter.attachView(this);

		pager_indicator = findViewById(R.id.viewPagerCountDots);
		onboard_pager = findViewById(R.id.pager_introduction);
		btnAction = findViewById(R.id.btnAction);
		// The views must be looked up first, because initOnboarding configures them.
		initOnboarding();
	}

	@Override
	protected void onDestroy() {
		onboardingPresenter.detachView();
		super.onDestroy();
	}

	public void initOnboarding() {
		mAdapter = new OnboardingAdapter(this, onboarditems);
		onboard_pager.setAdapter(mAdapter);
		onboard_pager.setCurrentItem(0);
		onboard_pager.addOnPageChangeListener(onPageChangeListener);
		btnAction.setOnClickListener(onBtnGetStartedClick);
		// The reply arrives later through loadData; until then the pager has no pages.
		onboardingPresenter.getActiveShutter();
	}

	@Override
	public void loadData(ShutterSettings shutterSettings) {
		ArrayList<Integer> images = new ArrayList<>();
		ArrayList<Integer> icons = new ArrayList<>();
		ArrayList<Integer> texts = new ArrayList<>();

		// Only a default locale equal to Locale.FRANCE (French language, France country) picks the
		// French images. Any other locale, French ones for other countries included, gets the
		// English images.
		Locale userLocale = Locale.getDefault();
		Locale FR_locale = Locale.FRANCE;
		if (userLocale.equals(FR_locale)) {
			// FR
			if (shutterSettings.hasShutter()) {
				images.add(R.drawable.onboarding_2_image);
			}
			if (shutterSettings.hasLight()) {
				images.add(R.drawable.onboarding_3_image);
			}
		} else {
			// EN
			if (shutterSettings.hasShutter()) {
				images.add(R.drawable.en_onboarding_2_image);
			}
			if (shutterSettings.hasLight()) {
				images.add(R.drawable.en_onboarding_3_image);
			}
		}
		// Icons and texts are added under the same conditions and in the same order as images, so
		// all three lists have equal length and index i describes one page. A shutter with both
		// capabilities gives two pages, the shutter page first.
		if (shutterSettings.hasShutter()) {
			icons.add(R.drawable.my_shutter_icon);
			texts.add(R.string.onboardingPage2Title);
		}
		if (shutterSettings.hasLight()) {
			icons.add(R.drawable.my_lightning_icon);
			texts.add(R.string.onboardingPage3Title);
		}

		// With neither capability nb is 0 and no item is added.
		int nb = images.size();

		for (int i = 0; i < nb; i++) {
			Onboarditem item = new Onboarditem();
			item.setImageID(images.get(i));
			item.setIcon(icons.get(i));
			item.setDescription(getResources().getString(texts.get(i)));
			onboarditems.add(item);
		}
		setUiPageViewController();
	}

	@Override
	public void startMainActivity() {
		startActivity(MainActivity.getStartIntent(this));
		// finish takes onboarding off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}

	private final ViewPager.OnPageChangeListener onPageChangeListener = (new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int i) {

			// Every dot is reset before the selected one is highlighted, so exactly one dot shows
			// as selected.
			int count = mAdapter.getCount();

			for (int j = 0; j < count; j++) {
				dots[j].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.non_selected_item_dot));
			}

			dots[i].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.selected_item_dot));

			// With three pages, moving from page 1 (previous_pos 2) to page 2 gives i+1 = 3 =
			// count and previous_pos = 2 = count-1, so the label becomes continue. Moving back
			// from page 2 (previous_pos 3) to page 1 gives i+1 = 2 = count-1 and previous_pos = 3
			// = count, so the label returns to next. Any other move leaves the label as it is.
			if (i + 1 == count && previous_pos == count - 1) {
				btnAction.setText(R.string.ob_continue);
			} else if (i + 1 == count - 1 && previous_pos == count) {
				btnAction.setText(R.string.next);
			}
			previous_pos = i + 1;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	});

	private final View.OnClickListener onBtnGetStartedClick = view -> {
		// On the last page, or with no page at all, the click marks onboarding visited, which leads
		// to the main screen. Otherwise it scrolls smoothly to the next page.
		if (onboard_pager.getCurrentItem() + 1 >= mAdapter.getCount()) {
			onboardingPresenter.setOnBoardingVisited();
		} else {
			onboard_pager.setCurrentItem(onboard_pager.getCurrentItem() + 1, true);
		}
	};

	/**
	 * Tells the pager about the items loadData appended. It then adds one unselected dot per page
	 * to the indicator, with 6-pixel left and right margins.
	 */
	void setUiPageViewController() {
		mAdapter.notifyDataSetChanged();

		int count = mAdapter.getCount();
		dots = new ImageView[count];

		for (int i = 0; i < count; i++) {

			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_selected_item_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			params.setMargins(6, 0, 6, 0);

			pager_indicator.addView(dots[i], params);

		}

		// A shutter with neither cover nor light has no page, so no dot to select.
		if (count > 0) {
			dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selected_item_dot));
		}
	}
}
