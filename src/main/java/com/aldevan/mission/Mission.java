/*
 * Holds one mission and its tasks. It is loaded from a mission cursor row, saved back through
 * MissionContentProvider, and moved through the STATUS_* lifecycle. The cursor constructor reads
 * the row, queries the task content provider for task rows, keys them by id and then restores the
 * current task. assign, abandon and finish change the status and work with MissionList's active
 * mission, ApiAdapter and the current user. setTasksFromJson builds and persists tasks from server
 * JSON, and bindTaskEndingBroadcast schedules an immediate alarm broadcast for the active task and
 * enables the camera fragment.
 */
package com.aldevan.mission;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.GoogleMapActivity;
import com.aldevan.Helper;
import com.aldevan.MainActivity;
import com.aldevan.api.ApiAdapter;
import com.aldevan.api.ApiException;
import com.aldevan.asset.Asset;
import com.aldevan.broadcast.TaskEndingNotificationReceiver;
import com.aldevan.mission.photo.CameraFragment;
import com.aldevan.mission.photo.Photo;
import com.aldevan.mission.photo.PhotoList;
import com.aldevan.mission.task.Task;
import com.aldevan.mission.task.TaskContentProvider;
import com.aldevan.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Mission {
    /**
     * Stored in the "status" column. assign proceeds only from LISTED, finish only from ACTIVE,
     * and preFinish acts only on ACTIVE.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SOLVED = 3;
    public static final int STATUS_LISTED = 4;
    public static final int STATUS_ABANDONED = 5;

    private int id;
    private String name;
    private String description;
    private int suggestedLevel;
    private int estimatedDuration;
    private double difficulty;
    private int rewardExperience;
    private int rewardMoney;
    private int rewardItemId;
    private int rewardItemCount;
    private int status;
    private Location position;
    private double acceptableRadius;
    private Date timeStarted;
    private Date timeFinished;
    private Task activeTask;
    private String locationName;
    /**
     * A value of -1 marks no current task; setActiveTask(int) does nothing for -1, and
     * getContentValues re-puts the value only when it is not -1.
     */
    private int currentTaskFid = -1;

    /**
     * Keyed by task id, so a second task with the same id replaces the first. Iterating values()
     * follows hash order, not Task.getOrder().
     */
    private Map<Integer, Task> tasks = new HashMap<Integer, Task>();

    /**
     * Reads the cursor's current row, so the caller must position it first, e.g. with moveToFirst.
     * A cursor past its last row leaves every field at its default, tasks empty and currentTaskFid
     * at -1.
     */
    public Mission(Cursor missionCursor) {
        if( ! missionCursor.isAfterLast() ) {
            this.id = missionCursor.getInt(missionCursor.getColumnIndex("_id"));
            this.name = missionCursor.getString(missionCursor.getColumnIndex("name"));
            this.description = missionCursor.getString(missionCursor.getColumnIndex("description"));
            this.suggestedLevel = missionCursor.getInt(missionCursor.getColumnIndex("suggested_level"));
            this.estimatedDuration = missionCursor.getInt(missionCursor.getColumnIndex("estimated_duration"));
            this.difficulty = missionCursor.getDouble(missionCursor.getColumnIndex("difficulty"));
            this.rewardExperience = missionCursor.getInt(missionCursor.getColumnIndex("reward_experience"));
            this.rewardMoney = missionCursor.getInt(missionCursor.getColumnIndex("reward_money"));
            this.rewardItemId = missionCursor.getInt(missionCursor.getColumnIndex("reward_item_id"));
            this.rewardItemCount = missionCursor.getInt(missionCursor.getColumnIndex("reward_item_count"));
            this.currentTaskFid = missionCursor.getInt(missionCursor.getColumnIndex("current_task_fid"));
            this.status = missionCursor.getInt(missionCursor.getColumnIndex("status"));
            this.acceptableRadius = missionCursor.getDouble(missionCursor.getColumnIndex("location_acceptable_radius"));
            double latitude = missionCursor.getDouble(missionCursor.getColumnIndex("location_latitude"));
            double longitude = missionCursor.getDouble(missionCursor.getColumnIndex("location_longitude"));
            this.position = Helper.doublesToLocation(latitude, longitude);

            // The mission id is the last path segment of the task URI. Each returned row becomes a
            // Task put into tasks by its id.
            Uri taskContentUri = Uri.parse("content://com.aldevan.mission.task/tasks/" + id);
            Cursor tasksCursor = ApplicationResolver.getAppContext().getContentResolver().query(taskContentUri, TaskContentProvider.getAvailableProjection(), null, null, null);
            tasksCursor.moveToFirst();
            while( ! tasksCursor.isAfterLast() ) {
                Task tempTask = new Task(tasksCursor);
                tasks.put(tempTask.getId(), tempTask);
                tasksCursor.moveToNext();
            }
            tasksCursor.close();

            // Must run after the task loop, because setActiveTask looks the id up in tasks; called
            // earlier, the lookup returns null and getOrder() throws.
            setActiveTask(this.currentTaskFid);
        }
    }

    /**
     * Leaves position null; getContentValues dereferences position, so setPosition must be called
     * before persist.
     */
    public Mission() {}

    /**
     * Works as an upsert: it updates the row at ".../missions/<id>" first, and a result of 0 rows
     * means no such row exists, so the same values are inserted through the collection URI
     * instead.
     */
    public void persist() {
        Uri uri = Uri.parse(MissionContentProvider.CONTENT_URI_SOURCE + this.id);
        ContentValues cv = getContentValues();
        int rows = ApplicationResolver.getAppContext().getContentResolver().update(uri, cv,null,null); // updating the element

        if(rows == 0) // if new element -> insert it
            ApplicationResolver.getAppContext().getContentResolver().insert(MissionContentProvider.CONTENT_URI, cv);
    }

    /**
     * _id is put only for a non-zero id, so a mission that was never given an id is inserted
     * without one. position must not be null here.
     */
    private ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        if(id != 0) {
            cv.put("_id", this.id);
        }
        cv.put("name", this.name);
        cv.put("description", this.description);
        cv.put("suggested_level", this.suggestedLevel);
        cv.put("estimated_duration", this.estimatedDuration);
        cv.put("current_task_fid", this.currentTaskFid);
        cv.put("difficulty", this.difficulty);
        cv.put("reward_experience", this.rewardExperience);
        cv.put("reward_money", this.rewardMoney);
        cv.put("reward_item_id", this.rewardItemId);
        cv.put("reward_item_count", this.rewardItemCount);
        cv.put("suggested_level", this.suggestedLevel);
        cv.put("location_acceptable_radius", this.acceptableRadius);
        cv.put("location_name", this.locationName);
        cv.put("location_latitude", this.position.getLatitude());
        cv.put("location_longitude", this.position.getLongitude());
        cv.put("status", this.status);

        if(this.currentTaskFid != -1)
            cv.put("current_task_fid", this.currentTaskFid);

        return cv;
    }

    public Task getActiveTask() {
        return activeTask;
    }

    /**
     * Makes the task with this id active and marks every unfinished task with a lower order as
     * finished. Example: with orders 0, 1 and 2, activating the order-2 task marks orders 0 and 1
     * finished. The id must be a key of tasks, or activeTask becomes null and getOrder() throws.
     */
    public void setActiveTask(int taskId) {
        if(taskId != -1) {
            this.activeTask = this.tasks.get(taskId);
            Iterator<Task> it = this.tasks.values().iterator();
            while(it.hasNext()) {                                       // put finished flags on previous tasks
                Task tempTask = it.next();
                if(this.activeTask.getOrder() > tempTask.getOrder() && ! tempTask.isFinished())
                    tempTask.setFinished(true);
            }
            this.activeTask.setJustStarted(true);
            this.currentTaskFid = taskId;
        }
    }

    /**
     * Expects a JSON array of task objects. Each element's index becomes its order, so the first
     * element gets order 0. Every field read here must be present, or get(...) returns null and
     * the getAs call throws.
     */
    public void setTasksFromJson(String jsonTaskArray) {
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(jsonTaskArray).getAsJsonArray();

        for(int i=0; i<array.size(); i++) {
            JsonObject taskData = (JsonObject) array.get(i);
            Task tempTask = new Task();

            tempTask.setId(taskData.get("id").getAsInt());
            tempTask.setRewardMoney(taskData.get("reward_money").getAsInt());
            tempTask.setPhotoRequired(taskData.get("is_photo_required").getAsBoolean());
            tempTask.setOrder(i);
            tempTask.setMissionFid(taskData.get("mission_id").getAsInt());
            tempTask.setEndImageUri(taskData.get("photo_end").getAsString());
            tempTask.setDescription(taskData.get("description").getAsString());
            tempTask.setName(taskData.get("name").getAsString());
            tempTask.setStartImageUri(taskData.get("photo_start").getAsString());
            tempTask.setRewardExperience(taskData.get("reward_xp").getAsInt());
            tempTask.setPosition(Helper.stringToLocation(taskData.get("position").getAsString()));
            tempTask.setAcceptableRadius(taskData.get("acceptable_radius").getAsDouble());
            // If the dialog cannot be parsed as an array, the task simply keeps no conversation.
            try {
                tempTask.setConversation(parser.parse(taskData.get("dialog").getAsString()).getAsJsonArray());
            } catch(Exception e) {}

            Asset.getAsset(tempTask.getStartImageUri().toString());
            Asset.getAsset(tempTask.getEndImageUri().toString());

            // Each task is persisted before it is put into the map, where it replaces any existing
            // task with the same id.
            tempTask.persist();
            tasks.put(tempTask.getId(), tempTask);
        }
    }

    /**
     * Only a LISTED mission can be assigned. The active mission is set before the API call and
     * cleared again if the API throws. The new status is not persisted here.
     */
    public void assign() {
        if(this.status != Mission.STATUS_LISTED) {
            Toast.makeText(ApplicationResolver.getAppContext(),"mission already assigned, doing nothing", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Assign the mission as the active mission
                MissionList.setActiveMission(MissionList.getById(this.id));
                // notifying the API
                ApiAdapter.assignMission(this.id);
                // Start time, status and the success toast follow only if the API call returns
                // without ApiException.
                this.timeStarted = new Date();
                this.status = Mission.STATUS_ACTIVE;
                Toast.makeText(ApplicationResolver.getAppContext(),"mission successfully assigned",Toast.LENGTH_LONG).show();
            } catch (ApiException e) {
                MissionList.setActiveMission(null);
                Toast.makeText(ApplicationResolver.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public Map<Integer, Task> getTasks() {
        return tasks;
    }

    /**
     * Persists the ABANDONED status before clearing MissionList's active mission.
     */
    public void abandon() {
        this.status = STATUS_ABANDONED;
        this.persist();
        MissionList.setActiveMission(null);
    }

    public Date getTimeStarted() {
        return timeStarted;
    }

    public Mission setTimeStarted(String zuluString) {
        this.timeStarted = Helper.stringToDate(zuluString);
        return this;
    }

    public String getName() {
        // A null name is returned as "", so callers such as equals can call methods on the result.
        return name != null ? name : "";
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getRewardExperience() {
        return rewardExperience;
    }

    public int getRewardMoney() {
        return rewardMoney;
    }

    public int getSuggestedLevel() {
        return suggestedLevel;
    }

    /**
     * Returns a new list, so changing it does not touch tasks; its order follows the map's hash
     * iteration.
     */
    public List<Task> getTaskList() {
        List<Task> taskList = new LinkedList<Task>();
        for(Task t : tasks.values()) {
            taskList.add(t);
        }
        return taskList;
    }

    /**
     * For a mission that is not ACTIVE this does nothing.
     */
    public void preFinish() {
        if(this.status == STATUS_ACTIVE) {
            ApplicationResolver.switchActiveFragment(CameraFragment.class.getName());
        }
    }

    /**
     * Throws IllegalStateException unless the mission is ACTIVE. Status, finish time and the
     * cleared active mission and alarms are set and persisted before any reward is given. The
     * rewards are then added to the current user and saved.
     */
    public void finish() {
        if(this.status != STATUS_ACTIVE) {
            throw new IllegalStateException("Cannot finished mission with status: " + this.status);
        }
        this.timeFinished = new Date();
        this.status = STATUS_SOLVED;
        MissionList.setActiveMission(null);
        MissionList.resetPendingAlarms();
        this.persist();
        Helper.showToastLong("Mission " + this.name + " finished.");

        Context context = ApplicationResolver.getAppContext();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 750 ms.
        v.vibrate(750);

        ApplicationResolver.getActionBar().setActionBarMessage(ApplicationResolver.getCurrentUser().getUsername());

        //updating the missionsview
        if(context instanceof GoogleMapActivity){
            ((GoogleMapActivity) context).updateMissionListData();
        }

        // Add rewards
        User mainUser = ApplicationResolver.getCurrentUser();
        mainUser.addExperience(this.rewardExperience);
        mainUser.addMoney(this.rewardMoney);
        mainUser.persist();

        // Update actionbar tabs
        MainActivity activity = (MainActivity) ApplicationResolver.getAppFragment().getActivity();
        // The app fragment's activity is cast to MainActivity, so this fails with
        // ClassCastException under any other host activity.
        activity.initActionBarTabs();
    }


    public int getStatus() {
        return status;
    }

    public int getEstimatedDuration() {
        return estimatedDuration;
    }

    public Mission setEstimatedDuration(int estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
        return this;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public Mission setDifficulty(double difficulty) {
        this.difficulty = difficulty;
        return this;
    }

    public int getRewardItemId() {
        return rewardItemId;
    }

    public Mission setRewardItemId(int rewardItemId) {
        this.rewardItemId = rewardItemId;
        return this;
    }

    public int getRewardItemCount() {
        return rewardItemCount;
    }

    public Mission setRewardItemCount(int rewardItemCount) {
        this.rewardItemCount = rewardItemCount;
        return this;
    }

    public Mission setStatus(int status) {
        this.status = status;
        return this;
    }

    public Date getTimeFinished() {
        return timeFinished;
    }

    public Mission setTimeFinished(Date timeFinished) {
        this.timeFinished = timeFinished;
        return this;
    }

    public Mission setTimeFinished(String zuluString) {
        this.timeFinished = Helper.stringToDate(zuluString);
        return this;
    }

    public List<Photo> getPhotos() {
        return PhotoList.findByQuest(this);
    }

    /**
     * Two missions are equal when their ids match or their names match. Example: two unsaved
     * missions both have id 0, so they compare equal even with different names.
     */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof Mission && (((Mission) other).getId() == this.id || ((Mission) other).getName().equals(this.name));
    }


    /**
     * Deletes through the collection URI with an "_id=<id>" selection, which reaches the
     * provider's MISSIONS branch.
     */
    public void remove() {
        ApplicationResolver.getAppContext().getContentResolver().delete(MissionContentProvider.CONTENT_URI, "_id=" + this.id,null);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSuggestedLevel(int suggestedLevel) {
        this.suggestedLevel = suggestedLevel;
    }

    public void setRewardExperience(int rewardExperience) {
        this.rewardExperience = rewardExperience;
    }

    public void setRewardMoney(int rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    /**
     * Sets the task object directly, without updating currentTaskFid, finished flags or the
     * just-started flag as setActiveTask(int) does.
     */
    public void setActiveTask(Task activeTask) {
        this.activeTask = activeTask;
    }

    public Location getPosition() {
        return position;
    }

    public void setPosition(String locationString) {
        this.position = Helper.stringToLocation(locationString);
    }

    /**
     * Walks tasks in map iteration order. It returns the first task if that one is unfinished,
     * otherwise the last finished task before the first unfinished one, or the last task if all
     * are finished, and null when there are none. Example: with A and B finished and C unfinished,
     * it returns B.
     */
    public Task getLastActiveTask() {
        Task tempTask = null;
        for(Task t : this.tasks.values()) {
            if(tempTask == null)
                tempTask = t;

            if( ! t.isFinished() )
                break;
            tempTask = t;
        }

        return tempTask;
    }

    /**
     * Finished tasks come first in map order, and the active task, when set, is appended last.
     */
    public List<Task> getPlayedTasksList() {
        List<Task> tempList = new LinkedList<Task>();
        for(Task t : this.tasks.values()) {
            if(t.isFinished()) {
                tempList.add(t);
            }
        }

        if(activeTask != null)
            tempList.add(activeTask);

        return tempList;
    }

    public int getCurrentTaskFid() {
        return currentTaskFid;
    }

    public void setCurrentTaskFid(int currentTaskFid) {
        this.currentTaskFid = currentTaskFid;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getAcceptableRadius() {
        return acceptableRadius;
    }

    public void setAcceptableRadius(double acceptableRadius) {
        this.acceptableRadius = acceptableRadius;
    }

    /**
     * activeTask must be non-null, since its name goes into the intent extras.
     */
    public void bindTaskEndingBroadcast() {
        Context context = ApplicationResolver.getAppContext();
        Intent intent = new Intent(context, TaskEndingNotificationReceiver.class);
        intent.putExtra("taskName", activeTask.getName());
        ApplicationResolver.setCameraReady(true);
        // The request code is offset by the mission id, so each mission gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one for the same
        // mission.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123123123 + this.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The alarm fires right away
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // The intent is registered with MissionList so that finish can reset pending alarms
        // through MissionList.resetPendingAlarms.
        MissionList.addPendingAlarm(pendingIntent);
        AlarmManager am = (AlarmManager) ApplicationResolver.getAppContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        MainActivity mainActivity= (MainActivity) ApplicationResolver.getAppFragment().getActivity();
        // Enables the camera fragment that preFinish later switches to.
        mainActivity.enableFragment("camera");
    }
}
