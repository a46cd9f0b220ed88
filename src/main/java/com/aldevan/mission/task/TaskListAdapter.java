/*
 * Fills a list with a mission and its tasks from a Task array: position 0 shows the parent
 * mission's name and rewards, the other positions show task names. getView inflates a row, fills a
 * TaskHolder and hands it to setViewData, which picks the row's style from the task state.
 * Finished tasks are grey and checked, the mission's active task is bold, and all other tasks are
 * grey.
 */
package com.aldevan.mission.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevan.R;
import com.aldevan.mission.Mission;

public class TaskListAdapter extends ArrayAdapter<Task> {
	
	
	Context context;
	int layoutResourceId;
	/**
	 * Indexed by list position, so data[0] is the task whose parent mission fills the header row.
	 */
	Task data[] = null;
	
	public TaskListAdapter(Context context, int layoutResourceId, Task[] data) {
		super(context, layoutResourceId, data);
		this.setNotifyOnChange(true);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		try {
			// A new row is inflated on every call, and convertView is never reused.
			TaskHolder holder = new TaskHolder();
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/poiretone.ttf");
			holder.txtTitle = (TextView) row.findViewById(R.id.task_title_label);
			holder.checkBox = (CheckBox)row.findViewById(R.id.checkBox);
			holder.txtTitle.setTypeface(font);
			
			// the first row shows the mission itself
			if (position == 0) {
				// Replaces the task row, so the holder's checkBox still points into the discarded
				// view; setViewData never touches it for position 0.
				row = inflater.inflate(R.layout.missionlist_row, parent, false);
				holder.txtTitle = (TextView) row.findViewById(R.id.mission_title_label);
				holder.txtMoney = (TextView) row.findViewById(R.id.mission_money_label);
				holder.txtExp= (TextView) row.findViewById(R.id.mission_exp_label);
				holder.thumbImage = (ImageView) row.findViewById(R.id.mission_thumb);
				Typeface godfatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/thegodfather.ttf");
				holder.txtTitle.setTypeface(godfatherFont);
			}
			
			row.setTag(holder);
			setViewData(holder, position);
		}	catch(NullPointerException e) {
			// A NullPointerException while building or filling the row makes getView return null.
			row = null;
		}
		
		return row;
	}
	
	private void setViewData(TaskHolder holder, int position) {
			
		Task task = data[position];

		holder.txtTitle.setText(task.getName());
		
		if (position == 0) {
	
			Mission mission = task.getParentMission();
			holder.txtTitle.setText(mission.getName());
			holder.txtExp.setText(Integer.toString(mission.getRewardExperience()));
			holder.txtMoney.setText(Integer.toString(mission.getRewardMoney()));

		} else {
			
			if (task.isFinished()) {
				holder.txtTitle.setTextColor(Color.GRAY);
				holder.checkBox.setChecked(true);
			} 
			
			else if (task.getId() != task.getParentMission().getActiveTask().getId()) {
				holder.txtTitle.setTextColor(Color.GRAY);
			} 
			
			else {
				// Bold marks the active task.
				holder.txtTitle.setTypeface(holder.txtTitle.getTypeface(), Typeface.BOLD);	
			}
		}
	}
	
   /**
    * Keeps a row's looked-up views; the mission fields are set only for position 0.
    */
   private static class TaskHolder {
        TextView txtTitle;
        TextView txtMoney;
        TextView txtExp;
        ImageView thumbImage;
        CheckBox checkBox;
    }
}
