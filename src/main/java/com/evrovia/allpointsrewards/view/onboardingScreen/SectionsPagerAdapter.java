/*
 * Supplies the tutorial pages from two parallel arrays. The image at a position becomes a
 * PageFragment through its arguments, and the message at the same position becomes the page title,
 * read through the stored context.
 */
package com.evrovia.allpointsrewards.view.onboardingScreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovia.forward.R;

/**
 * The four tutorial pages: a picture each, with the message that the activity shows below it.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * getCount uses this array's length, so PAGE_MESSAGES needs at least as many entries.
	 * Otherwise getPageTitle throws for the extra positions.
	 */
	private static final int[] PAGE_IMAGES = {R.drawable.onboarding_page_0, R.drawable.onboarding_page_1,
			R.drawable.onboarding_page_2, R.drawable.onboarding_page_3};
	private static final int[] PAGE_MESSAGES = {R.string.onboarding_message_0, R.string.onboarding_message_1,
			R.string.onboarding_message_2, R.string.onboarding_message_3};

	/**
	 * Used only to resolve the message strings in getPageTitle.
	 */
	private final Context context;

	public SectionsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only for positions the FragmentManager has no fragment for yet.
		return PageFragment.newInstance(PAGE_IMAGES[position]);
	}

	@Override
	public int getCount() {
		return PAGE_IMAGES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(PAGE_MESSAGES[position]);
	}

	public static class PageFragment extends Fragment {

		private static final String ARG_IMAGE = "image";

		/**
		 * The image id goes into the arguments Bundle rather than a field, because arguments are
		 * restored when the system recreates the fragment.
		 */
		static PageFragment newInstance(int imageRes) {
			PageFragment fragment = new PageFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_IMAGE, imageRes);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The page view is built in code as a single ImageView, with no layout file.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// getArguments is not null here only because every instance is made through
			// newInstance.
			imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
			return imageView;
		}
	}
}
