/*
 * Pager adapter that turns each Onboarditem into an inflated page with its image, header icon and
 * description. It keeps the list it is given, so getCount follows items added to that list later.
 * The pager only shows them after notifyDataSetChanged.
 */
package com.talmenia.app.ui.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talmenia.app.R;

import java.util.ArrayList;

class OnboardingAdapter extends PagerAdapter {

	private final Context mContext;

	ArrayList<Onboarditem> Onboarditems;

	public OnboardingAdapter(Context context, ArrayList<Onboarditem> list) {

		mContext = context;
		Onboarditems = list;
	}

	@Override
	public int getCount() {

		return Onboarditems.size();
	}

	@Override
	@NonNull
	public Object instantiateItem(@NonNull ViewGroup container, int position) {

		// The view is inflated without attaching and then added to the container by hand. It is
		// also returned as the page key, which isViewFromObject matches by identity.
		View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_item_onboarding, container, false);

		Onboarditem item;
		item = Onboarditems.get(position);

		ImageView imvOnboard = v.findViewById(R.id.iv_onboard);
		imvOnboard.setImageResource(item.getImageID());

		ImageView imvIcon = v.findViewById(R.id.iv_header);
		imvIcon.setImageResource(item.getIcon());

		TextView tvDesc = v.findViewById(R.id.tv_desc);
		tvDesc.setText(item.getDescription());

		container.addView(v);

		return v;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// The cast requires the page layout's root view to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
