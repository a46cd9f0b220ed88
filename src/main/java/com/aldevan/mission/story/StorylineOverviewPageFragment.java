/*
 * Renders one played task of the active mission as a page: its description, its start image and
 * any dialog lines. The page number travels in the fragment arguments, is read in onCreate, and
 * onCreateView inflates the layout and fills it from the mission's played-task list. The rootView
 * field is shared by the setters, so they only work after onCreateView has run.
 */
package com.aldevan.mission.story;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.R;
import com.aldevan.asset.Asset;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.TaskReplica;
import com.aldevan.mission.task.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class StorylineOverviewPageFragment extends Fragment {

	/**
	 * Argument key for the page number; create writes it and onCreate reads it back.
	 */
	public static final String ARG_PAGE = "page";

	private int pageNumber;
	private ViewGroup rootView;

	public static StorylineOverviewPageFragment create(final int pageNumber) {
		final StorylineOverviewPageFragment fragment = new StorylineOverviewPageFragment();
		final Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is non-null only for fragments built through create.
		pageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_storyline_history_page, container, false);

		initContent();
		updateTaskData();

		return rootView;
	}

	private void initContent() {}

	
	
	public void updateTaskData() {
		
		// With no active mission the inflated layout is returned unfilled.
		if (MissionList.getActiveMission() != null) {

			// pages are shown newest first
			List<Task> tasks = MissionList.getActiveMission().getPlayedTasksList();
			// The index counts back from the end: with 3 played tasks, page 0 gives index 2 and
			// page 2 gives index 0.
			Task taskToRender = tasks.get(tasks.size()-1-pageNumber);
			Bitmap taskImage = Asset.getAsset(taskToRender.getStartImageUri().toString()).getBitmap();	
			
			this.setTaskDescription(taskToRender);
			
			// When the asset has no bitmap, a bundled drawable sampled to the device width is used
			// instead.
			if (taskImage != null) {
				this.setTaskImage(taskImage);
			} else {
				this.setTaskImage(BitmapHandler.getSampledBitmapByDeviceWidth(ApplicationResolver.getAppResources(), R.drawable.sin_city, 1));
			}
			
			if (taskToRender.getConversation() != null) {
				this.setTaskConversation(taskToRender);
			}
			
		}
		
	}
	
	public void setTaskDescription(Task task) {
		TextView taskDescription = (TextView) rootView.findViewById(R.id.task_description);
		taskDescription.setText(task.getDescription());
	}
	
	public void setTaskImage(Bitmap bitmap) {
		ImageView taskImage = (ImageView) rootView.findViewById(R.id.mission_thumbnail);
		taskImage.setImageBitmap(bitmap);
	}
	
	/**
	 * Each dialog element must be a JSON object with string members "name" and "text"; any other
	 * shape makes the cast or getAsString throw.
	 */
	public void setTaskConversation(Task task) {
		
		LinkedList<TaskReplica> conversationList = new LinkedList<TaskReplica>();
		JsonArray conversation = task.getConversation();
		
		if (conversation != null) {
			JsonObject replica;
			for (int i=0; i<conversation.size(); i++) {
				replica = (JsonObject)conversation.get(i);
				conversationList.add(new TaskReplica(replica.get("name").getAsString(), replica.get("text").getAsString()));
			}
		
			LinearLayout childLayout = (LinearLayout)rootView.findViewById(R.id.mission_content);
			View messageView;
			// Counts replicas so that the first one, at index 0, goes to a left row and the second
			// to a right row.
			int replicaSwitch = 0;

			// replicas alternate between left and right rows
			for (TaskReplica taskReplica : conversationList) {
			    if (replicaSwitch % 2 == 0) {
			    	messageView = getLayoutInflater(null).inflate(R.layout.activity_task_message_row_left, null);
			    } else {
			    	messageView = getLayoutInflater(null).inflate(R.layout.activity_task_message_row_right, null);
			    }
			    ((ImageView)messageView.findViewById(R.id.person_thumbnail)).setImageDrawable(taskReplica.getStoryCharacter().getPicture());
			    ((TextView)messageView.findViewById(R.id.message_text)).setText(taskReplica.getMessage());
			    // Rows are appended, so each further call adds the whole conversation again below
			    // the existing rows.
			    childLayout.addView(messageView);
			    replicaSwitch++;
			}
		}
	}

}
