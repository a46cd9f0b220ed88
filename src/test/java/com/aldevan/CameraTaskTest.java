package com.aldevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.photo.CameraFragment;
import com.aldevan.mission.photo.PhotoContentProvider;
import com.aldevan.mission.photo.PhotoUploadHandler;
import com.aldevan.mission.photo.TakePhotoActivity;
import com.aldevan.server.GameServer;
import com.github.drabedor.showcaseview.ShowcaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CameraTaskTest extends GameTest {

    private static File[] pictures() {
        // listFiles returns null when the Game folder is missing or is not a directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game").listFiles();
    }

    /** Takes the mission whose start is here, walks to its active task and opens the camera tab. */
    private TakePhotoActivity cameraAtTask(double missionLat, double missionLon, double taskLat, double taskLon) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        openMap();
        walkTo(missionLat, missionLon);
        // Accepting the call starts the mission, and the server's answer arrives on another
        // thread, hence the wait on hasActiveTask.
        ring().acceptCall();
        waitFor(() -> MissionList.hasActiveTask());
        walkTo(taskLat, taskLon);
        // Once the next scheduled alarm fires and the main looper idles, the app's fragment must
        // be the CameraFragment, or the cast below fails.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        TakePhotoActivity camera = (TakePhotoActivity) ((CameraFragment) ApplicationResolver.getAppFragment()).getHostedActivity();
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.cameraSurfaceView);
        // The fake surface holder never creates a surface by itself, so every callback the
        // activity registered is told surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return camera;
    }

    /** Past the hint, a hold of the shoot circle for a second takes the photo. */
    private AlertDialog shoot(TakePhotoActivity camera) {
        ViewGroup decor = (ViewGroup) camera.getWindow().getDecorView();
        // Any ShowcaseView hint attached to the decor view is hidden before the press.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                ((ShowcaseView) decor.getChildAt(i)).hide();
            }
        }
        View circle = camera.findViewById(R.id.shoot_circle);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the press stays held while the looper is
        // advanced 1100 ms, just past one second.
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Returns null when no dialog was shown, which aPhotoThatCannotBeSavedIsNotOffered relies
        // on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int uploadedFlag() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(PhotoContentProvider.CONTENT_URI, null, null, null, null);
        // Only the first row is read, so the helper assumes the provider holds the single photo
        // the test stored.
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex("is_uploaded"));
    }

    private static int photoRows() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(PhotoContentProvider.CONTENT_URI, null, null, null, null).getCount();
    }

    @Test
    public void aConfirmedPhotoFinishesTheTaskAndStartsTheNext() throws Exception {
        // The first pair of coordinates is the mission's start and the second is the position of
        // its task 11.
        TakePhotoActivity camera = cameraAtTask(48.1400, 17.1201, 48.1410, 17.1210);
        shoot(camera).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming moves the active task from 11 to 12 once the server has answered.
        waitFor(() -> MissionList.getActiveMission().getActiveTask().getId() == 12);
        assertEquals(1, photoRows());
        // The server must also record task 12 as the player's current task in mission 1, and the
        // camera must no longer be ready.
        assertEquals(Integer.valueOf(12), server.player("vito@example.org").currentTask.get(1));
        assertEquals(false, ApplicationResolver.isCameraReady());
    }

    @Test
    public void finishingTheLastTaskSolvesTheMissionAndPaysItsRewards() throws Exception {
        // These coordinates lead to mission 2, whose active task is its last, so confirming ends
        // the mission.
        TakePhotoActivity camera = cameraAtTask(48.1420, 17.1001, 48.1425, 17.1005);
        shoot(camera).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are awaited together, so the assertions below see the mission cleared
        // and the reward paid.
        waitFor(() -> MissionList.getActiveMission() == null && ApplicationResolver.getCurrentUser().getMoney() == 190);
        assertEquals(Mission.STATUS_SOLVED, MissionList.findById(2).getStatus());
        assertEquals(Integer.valueOf(Mission.STATUS_SOLVED), server.player("vito@example.org").missionStatus.get(2));
        assertEquals(105, ApplicationResolver.getCurrentUser().getExperience());
        // Reloading the user from the database shows the experience was persisted, not only set on
        // the user in memory.
        assertEquals(105, com.aldevan.user.User.initLocalUser().getExperience());
    }

    @Test
    public void aDeclinedPhotoLeavesNoFileAndNoRow() throws Exception {
        TakePhotoActivity camera = cameraAtTask(48.1400, 17.1201, 48.1410, 17.1210);
        AlertDialog confirm = shoot(camera);
        // The photo file exists before the answer, so it is the decline that must delete it.
        assertEquals(1, pictures().length);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pictures().length);
        assertEquals(0, photoRows());
        // After the decline the active task is still 11.
        assertEquals(11, MissionList.getActiveMission().getActiveTask().getId());
    }

    @Test
    public void aFinishTheServerCannotTakeReleasesItsWaiter() throws Exception {
        TakePhotoActivity camera = cameraAtTask(48.1400, 17.1201, 48.1410, 17.1210);
        // The server goes unreachable before the shot, and the latch is registered before the
        // request, so the failing finish must still count it down.
        server.unreachable = true;
        CountDownLatch finished = waiter(CountDownLatchHelper.FINISH_MISSION_SYNC);
        shoot(camera).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the queued requests have their answers and their callbacks have run on the
        // main looper.
        answered();
        assertEquals(0, finished.getCount());
        // The sync progress bar must be hidden again after the failure.
        assertEquals(View.GONE, main.findViewById(R.id.sync_progressBar).getVisibility());
    }

    @Test
    public void aPhotoThatCannotBeSavedIsNotOffered() throws Exception {
        TakePhotoActivity camera = cameraAtTask(48.1400, 17.1201, 48.1410, 17.1210);
        // A file stands where the photo folder belongs, so no photo can be written there.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game").createNewFile());
        // No confirm dialog appears, and the user is told by a toast instead.
        assertNull(shoot(camera));
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, photoRows());
    }

    @Test
    public void uploadMarksThePhotoAndTheServerHoldsItsBytes() throws Exception {
        signIn();
        // The bytes start with 0xFF 0xD8, the JPEG start-of-image marker, followed by a few
        // arbitrary bytes to compare after the upload.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        File file = File.createTempFile("pic", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        ContentValues row = new ContentValues();
        row.put("filename", file.getPath());
        row.put("task_id", 11);
        row.put("latitude", 48.141);
        row.put("longitude", 17.121);
        row.put("is_uploaded", 0);
        // The row is stored straight through the provider with is_uploaded 0, so the uploader
        // treats it as pending.
        RuntimeEnvironment.getApplication().getContentResolver().insert(PhotoContentProvider.CONTENT_URI, row);

        // A refused upload leaves the photo to be sent again (the uploader hands it on as a request of its own).
        server.failing = true;
        new PhotoUploadHandler().uploadPictures();
        // Two waits, one for each request in the chain, before checking the flag.
        answered();
        answered();
        assertEquals(0, uploadedFlag());
        server.failing = false;

        new PhotoUploadHandler().uploadPictures();
        // The server keeps the received bytes and form fields, with task_id arriving as the string
        // "11".
        waitFor(() -> server.uploads.size() == 1);
        GameServer.Upload upload = server.uploads.get(0);
        assertArrayEquals(bytes, upload.photo);
        assertEquals("11", upload.fields.get("task_id"));
        // The flag is set only after the server's answer is handled, which is why there is a
        // second wait.
        waitFor(() -> uploadedFlag() == 1);
        // The delete succeeds only if the temp file still exists, so the upload did not remove it.
        assertTrue(file.delete());
    }
}
