package com.aldevan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.aldevan.api.ApiAdapter;
import com.aldevan.map.MapFragment;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.photo.CameraFragment;
import com.aldevan.mission.photo.PhotoUploadHandler;
import com.aldevan.mission.story.MissionFragment;
import com.aldevan.photoEval.PhotoEvalMapActivityHostFragment;
import com.aldevan.user.career.MafiaTreeFragment;

/**
 * The main screen: the user's messages in the action bar and one tab a part of the game, each tab
 * showing its fragment in the one container. The camera tab is there only while the active task's
 * destination is reached (ApplicationResolver.isCameraReady).
 */
public class MainActivity extends SherlockFragmentActivity {

	private static final String CAMERA = "camera";

	private static boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ApplicationResolver.setAppContext(this);

		ActionBar actionBar = getSupportActionBar();
		View customView = getLayoutInflater().inflate(R.layout.actionbar_custom_view, null);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ApplicationResolver.setActionBar(customView);
		ApplicationResolver.getActionBar().setActionBarMessages(ApplicationResolver.getCurrentUser().toList());

		initActionBarTabs();
	}

	@Override
	protected void onStart() {
		super.onStart();
		running = true;
		ApplicationResolver.setAppContext(this);
		new PhotoUploadHandler().uploadPictures();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationResolver.setAppContext(this);
	}

	@Override
	protected void onStop() {
		running = false;
		super.onStop();
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Builds the tabs from the game state; the first tab is selected, then an outside switch
	 * (checkActivitySwitches) may select the camera.
	 */
	public void initActionBarTabs() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.removeAllTabs();
		addTab(actionBar, "map", "Map", MapFragment.class);
		if (MissionList.getActiveMission() != null) {
			addTab(actionBar, "story", "Story", MissionFragment.class);
		}
		addTab(actionBar, "mafia", "Mafia", MafiaTreeFragment.class);
		addTab(actionBar, "photos", "Photos", PhotoEvalMapActivityHostFragment.class);
		if (ApplicationResolver.isCameraReady()) {
			addTab(actionBar, CAMERA, "Camera", CameraFragment.class);
		}
		checkActivitySwitches();
	}

	private void addTab(ActionBar actionBar, String tag, String title, final Class<? extends Fragment> fragmentClass) {
		actionBar.addTab(actionBar.newTab().setText(title).setTag(tag).setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
				// The fragment registers itself with ApplicationResolver once it is attached.
				transaction.replace(R.id.content, Fragment.instantiate(MainActivity.this, fragmentClass.getName()));
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
			}
		}));
	}

	/**
	 * Only "camera" can be enabled: its tab is added.
	 */
	public void enableFragment(String name) {
		if (CAMERA.equals(name)) {
			ApplicationResolver.setCameraReady(true);
			initActionBarTabs();
		}
	}

	/**
	 * After a finished task: the camera tab goes until the next destination is reached.
	 */
	public void resetFragments(Bundle savedInstanceState) {
		ApplicationResolver.setCameraReady(false);
		initActionBarTabs();
	}

	/**
	 * A switch asked for from outside (the task-ending notification) selects the camera tab.
	 */
	public void checkActivitySwitches() {
		if (ApplicationResolver.isExternalInvoke()) {
			ActionBar actionBar = getSupportActionBar();
			for (int i = 0; i < actionBar.getTabCount(); i++) {
				if (CAMERA.equals(actionBar.getTabAt(i).getTag())) {
					actionBar.selectTab(actionBar.getTabAt(i));
				}
			}
			ApplicationResolver.setExternalInvoke(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_logout) {
			ApiAdapter.logoutUser();
			ApplicationResolver.getCurrentUser().logout();
			return true;
		}
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
