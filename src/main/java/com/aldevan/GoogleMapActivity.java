/*
 * Shows a map with a slide-up list that holds either the active mission's tasks or the available
 * and finished missions, plus matching markers. onCreate applies paper textures, registers the
 * activity as the shared context and builds the list right away. A posted runnable later finds the
 * map view, creates the shared location controller if none exists, centres the map and refreshes
 * the list so markers can be drawn. Delayed runnables slide the list up after 250 ms and request
 * missions from the network after 2500 ms.
 */
package com.aldevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldevan.location.LocationController;
import com.aldevan.map.MissionOverlays;
import com.aldevan.map.ServiceNotAvailableException;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.MissionListAdapter;
import com.aldevan.mission.MissionOnTouchListener;
import com.aldevan.mission.task.Task;
import com.aldevan.mission.task.TaskListAdapter;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class GoogleMapActivity extends MapActivity {


	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private MissionOnTouchListener missionOnTouchListener;
	private MissionOverlays itemizedOverlay;
	private ListView missionListView;

	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.map);
		final GoogleMapActivity activity = this;

		setUpViews();

		ApplicationResolver.setAppContext(this);

		// Runs after onCreate returns, so initMissionList below runs first while mapView is still
		// null and adds no markers. If setMapSettings throws, initListView is skipped as well and
		// only the warning is logged.
		new Handler().post(new Runnable() {
			public void run() {

				try {
					//view stuff
					activity.initMapView();

					//routing stuff
					if(ApplicationResolver.getLocationController() == null){
						// The controller lives as long as this map screen; onDestroy releases it.
						ApplicationResolver.setLocationController(new LocationController(mapView));
					}

					activity.setMapSettings();
					activity.initListView();

				} catch (ServiceNotAvailableException e) {
					ApplicationResolver.log(Level.WARNING, "Could not initialize Location Controller");
				}
			}
		});

		new Handler().postDelayed(new Runnable() {
			public void run() {

				activity.animateMissionList();
			}
		}, 250);


		// Creates the slide listener that animateMissionList uses 250 ms later, so this call must
		// stay in onCreate.
		initMissionList();

		new Handler().postDelayed(new Runnable() {
			public void run() {

				MissionList.initNetworkMissionList();
			}
		}, 2500);
	}



	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onResume()
	 */
	@Override
	public void onResume()  {
		super.onResume();

		ApplicationResolver.setAppContext(this);

		// The overlay exists only after a list refresh with a map view has run initPositionMarker.
		if (myLocationOverlay != null) {
			myLocationOverlay.enableMyLocation();
		}
		initListView(); //set new mission to list


	}

	/**
	 * The position marker stops listening for the location while the map is not shown.
	 */
	@Override
	public void onPause() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		super.onPause();
	}

	/**
	 * The location controller holds this screen's map view; the next map screen makes its own.
	 */
	@Override
	public void onDestroy() {
		if (ApplicationResolver.getLocationController() != null) {
			ApplicationResolver.getLocationController().stopLocationUpdates();
			ApplicationResolver.setLocationController(null);
		}
		super.onDestroy();
	}

	private void initMapView(){
		mapView= (MapView) findViewById(R.id.map_view);
		mapView.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes only once the map view is known; before that it does nothing.
	 */
	private void initListView(){
		if(mapView != null){
			updateMissionListView();
			mapView.invalidate();
		}
	}

	private void setMapSettings() throws ServiceNotAvailableException{

		mapView.setBuiltInZoomControls(false);
		mapView.displayZoomControls(false);
		mapView.setSatellite(false);

		mapView.setAlwaysDrawnWithCacheEnabled(true);
		mapView.setAnimationCacheEnabled(true);
		mapView.setPersistentDrawingCache(MapView.PERSISTENT_ALL_CACHES);

		ImageButton myPosition = (ImageButton) findViewById(R.id.animate_to_position);
		myPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made while no position is available leave the map where it is.
				try {
					mapView.getController().animateTo(LocationController.getCurrentGeoPoint());
				} catch (ServiceNotAvailableException e) {
				}
			}
		});

		// An exception from getCurrentGeoPoint here leaves the zoom unset and reaches the runnable
		// in onCreate.
		mapView.getController().animateTo(LocationController.getCurrentGeoPoint());
		mapView.getController().setZoom(18);
		mapView.invalidate();
	}

	private void initPositionMarker(){
		// The marker it replaces stops listening for the location.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();
		mapView.getOverlays().add(myLocationOverlay);
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * check if device is online
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null &&
				cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * init mission list
	 */
	private void initMissionList(){
		missionListView = (ListView)findViewById(R.id.missionlist);
		RelativeLayout container = (RelativeLayout)findViewById(R.id.missionContainer);
		FrameLayout protrusion = (FrameLayout)findViewById(R.id.missionProtrusion);
		this.missionOnTouchListener = new MissionOnTouchListener(container, protrusion);
		protrusion.setOnTouchListener(missionOnTouchListener);


		updateMissionListView();
	}

	/**
	 * An active task takes precedence: the list then shows its tasks, and otherwise it shows
	 * missions.
	 */
	public void updateMissionListView(){
		if(MissionList.hasActiveTask()){
			updateTaskListData();
		} else {
			updateMissionListData();
		}

	}

	/**
	 * Slides the list to seven tenths of the screen height, dividing by 10 first: a height of 1280
	 * gives 128 * 7 = 896, and 1279 gives 127 * 7 = 889.
	 */
	private void animateMissionList(){
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int y = size.y;

		this.missionOnTouchListener.slideListTo((y/10)*7);
	}




	public void updateTaskListData(){

		missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Row 0 holds the copy of the first task added below, so taps on it do not move
				// the map.
				if(position!=0){
					Task task = (Task) parent.getItemAtPosition(position);

					mapView.getController().stopAnimation(false);
					mapView.getController().animateTo(Helper.locationToGeoPoint(task.getPosition()));
					mapView.invalidate();
				}
			}
		});


		List<Task> taskList = MissionList.getActiveMission().getTaskList();
		// The first task is inserted again at the front of the active mission's task list, so the
		// adapter gets n + 1 rows for n tasks.
		taskList.add(0, taskList.get(0));
		Task[] tasks = taskList.toArray(new Task[taskList.size()]);

		// context, layoutids, items
		ArrayAdapter<Task> taskListAdapter = new TaskListAdapter(ApplicationResolver.getAppContext(),
				R.layout.tasklist_row, tasks);
		missionListView.setAdapter(taskListAdapter);
		missionListView.postInvalidate();

		// Overlays are cleared first so markers from an earlier refresh do not pile up.
		if(mapView != null){
			mapView.getOverlays().clear();
			this.initPositionMarker();
			this.initTaskMarkers();
		}
	}


	public void updateMissionListData(){
		missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				missionOnTouchListener.slideListDown();
				Mission mission = (Mission) parent.getItemAtPosition(position);
				mapView.getController().stopAnimation(false);
				mapView.getController().animateTo(Helper.locationToGeoPoint(mission.getPosition()));
				mapView.invalidate();
			}
		});

		List<Mission> missionList = MissionList.getAvailableMissions();
		// Finished missions are listed after the available ones, but initMissionMarkers places
		// markers only for the available ones.
		missionList.addAll(MissionList.getFinishedMissions());

		// With no missions, the earlier adapter and overlays stay as they were.
		if(missionList.size() == 0) return;

		// The adapter below takes its context from the shared app fragment's activity, which must
		// be set before this runs.
		Mission[] missions = missionList.toArray(new Mission[missionList.size()]);

		// context, layoutids, items
		ArrayAdapter<Mission> arrayAdapter = new MissionListAdapter(ApplicationResolver.getAppFragment().getActivity(),
				R.layout.missionlist_row, missions);
		missionListView.setAdapter(arrayAdapter);
		missionListView.postInvalidate();

		if(mapView != null){
			mapView.getOverlays().clear();
			this.initPositionMarker();
			this.initMissionMarkers();
		}
	}

	/**
	 * Builds one target marker per available mission and adds them to the map as a single
	 * MissionOverlays layer.
	 */
	private void initMissionMarkers(){

		Drawable drawable;
		drawable = this.getResources().getDrawable(R.drawable.target);



		List<OverlayItem> items =  new LinkedList<OverlayItem>();
		List<Mission> missions = MissionList.getAvailableMissions();
		OverlayItem overlayItem;
		for(Mission mission : missions){
			overlayItem = new OverlayItem( Helper.locationToGeoPoint(mission.getPosition()), "", "");
			overlayItem.setMarker(drawable);
			items.add(overlayItem);
		}

		this.itemizedOverlay = new MissionOverlays(this, drawable, items);
		mapView.getOverlays().add(itemizedOverlay);
	}

	/**
	 * Marks only the active task. If the active mission, its active task or that task's position
	 * is missing, the NullPointerException ends the method with no marker added.
	 */
	private void initTaskMarkers(){

		try{

			Drawable drawable;
			drawable = this.getResources().getDrawable(R.drawable.man_with_no_face_icon);

			List<OverlayItem> items =  new LinkedList<OverlayItem>();

			OverlayItem overlayItem;
			overlayItem = new OverlayItem( Helper.locationToGeoPoint(MissionList.getActiveMission().getActiveTask().getPosition())
					, "", "");
			overlayItem.setMarker(drawable);
			items.add(overlayItem);
			this.itemizedOverlay = new MissionOverlays(this, drawable, items);
			mapView.getOverlays().add(itemizedOverlay);

		}catch (NullPointerException e){
			return;
		}

	}

	/**
	 * Gives the list and its top protrusion paper textures loaded through BitmapHandler's
	 * device-width sampling.
	 */
	private void setUpViews(){

		View listView = findViewById(R.id.missionlist);

		Bitmap letter = BitmapHandler.getSampledBitmapByDeviceWidth(this.getResources(), R.drawable.papre_scrap_texture, 1);
		// Set background
		BitmapDrawable list_bg = new BitmapDrawable(letter);
		listView.setBackgroundDrawable(list_bg);

		View listProtrusion = findViewById(R.id.missionProtrusion);

		Bitmap letter_top = BitmapHandler.getSampledBitmapByDeviceWidth(this.getResources(), R.drawable.papre_scrap_texture_top, 1);


		BitmapDrawable list_protrusion = new BitmapDrawable(letter_top);
		listProtrusion.setBackgroundDrawable(list_protrusion);
	}
}
