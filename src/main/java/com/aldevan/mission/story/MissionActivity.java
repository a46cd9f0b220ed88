/*
 * Shows the active mission's played tasks as swipeable pages, one StorylineOverviewPageFragment
 * per task, with a line indicator tied to the pager. Each resume reads the page count from the
 * active mission and rebuilds the pager adapter, so tasks played while the screen was hidden
 * appear on return. Selecting a page through the indicator invalidates the options menu.
 */
package com.aldevan.mission.story;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.mission.MissionList;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class MissionActivity extends SherlockFragmentActivity {

	/**
	 * Stays 0 when no mission is active, so the pager shows no pages and no fragment is created.
	 */
	private int pageCount = 0;

	// ui
	private ViewPager pager;
	private PagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationResolver.setAppContext(this);

		setContentView(R.layout.activity_mission);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (MissionList.getActiveMission() != null) {
			pageCount = MissionList.getActiveMission().getPlayedTasksList().size();
		}
		
		pager = (ViewPager) findViewById(R.id.storyPager);
		// A fresh adapter is set on every resume so that getCount picks up the newly read
		// pageCount.
		pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		final PageIndicator pageIndicator = (LinePageIndicator) findViewById(R.id.page_indicator);
		pageIndicator.setViewPager(pager);

		final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				invalidateOptionsMenu();
			}
		};
		pageIndicator.setOnPageChangeListener(pageChangeListener);
	}


	/**
	 * The pager position goes straight to create; the fragment turns it into a task index counted
	 * from the newest task.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			return StorylineOverviewPageFragment.create(position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}
}
