package com.aldevan.mission.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.MainActivity;
import com.aldevan.R;
import com.aldevan.asset.Asset;
import com.aldevan.location.LocationController;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.ui.CircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handler class that is called when the photo is taken. 
 * This class receives the raw photo data, saves it to disk and the database.
 * It then creates a flash feedback effect and handles the dialog flow.   
 */
public class PhotoHandler implements Camera.PictureCallback {

    private final Context context;
    private String fileUri;
    private File pictureFile;
    private Mission mission;
    private Dialog alertDialog;
    
    /**
     * Creates a new photo handler
     * @param mission The mission that this photo is made in.
     */
    public PhotoHandler(Context context, Mission mission) {
        this.context = context;
        this.mission = mission;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // The order matters. savePicture writes to the file that createPictureFile sets up, and
        // the dialog's buttons later insert or delete that same file. A photo that could not be
        // saved is not offered: the shoot circle and the preview are reset for another shot.
        createPictureFile();
        if (savePicture(data)) {
            showConfirmationDialog();
        } else {
            ((CircleView) ((Activity) context).findViewById(R.id.shoot_circle)).reset();
            camera.startPreview();
        }
        createFlashlight();
    }

    /**
     * Shows the after taking a photo confirmation dialog
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.take_photo_confirm)
                .setTitle("Confirm")
                .setCancelable(false)
                .setInverseBackgroundForced(true)
                .setPositiveButton(R.string.take_photo_confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The database row is written only after the user confirms, so rejected
                        // shots never reach the upload queue.
                        context.getContentResolver().insert(PhotoContentProvider.CONTENT_URI, getPhotoContentValues(pictureFile));
                        // The next task becomes active only when the server answers, so the
                        // window shows the task just finished.
                        mission.getActiveTask().finish();
                        showTaskFinishedWindow();
                    }
                })
                .setNegativeButton(R.string.take_photo_confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // On rejection the file is removed and the shoot circle is reset. The
                        // preview is restarted because the camera stops its preview after
                        // takePicture.
                        pictureFile.delete();
                        CircleView circle = (CircleView) ((Activity) context).findViewById(R.id.shoot_circle);
                        circle.reset();

                        Camera camera = ((TakePhotoActivity) context).surfaceHolderCallback.getCamera();
                        camera.startPreview();

                    }
                })
                .show();
    }

    /**
     *
     * Shows the task finished window
     *
     */
    public void showTaskFinishedWindow() {
        // This guard keeps a second task-finished dialog from stacking on one that is already
        // showing.
        if (alertDialog == null || !alertDialog.isShowing()) {
            // Nothing is shown when no task is active, because the view reads the active task's
            // name and end image.
            if (MissionList.hasActiveTask()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setView(getTaskEndedView());
                alertDialog = alert.create();
                alertDialog.show();
            }
        }
    }

    /**
     * @return The view as dialog for the task end window.
     */
    private View getTaskEndedView() {
        View taskFinishedView = ((Activity) context).getLayoutInflater().inflate(R.layout.alert_task_finish, null);
        TextView taskTitle = (TextView) taskFinishedView.findViewById(R.id.task_finished_task_title);
        ImageView taskFinishedImage = (ImageView) taskFinishedView.findViewById(R.id.task_finished_end_image);

        ApplicationResolver.overrideFonts(context, taskFinishedView, "fonts/poiretone.ttf", 0);

        taskTitle.setText(MissionList.getActiveMission().getActiveTask().getName());

        Bitmap finishedImage = Asset.getAsset(MissionList.getActiveMission().getActiveTask().getEndImageUri()).getBitmap();
        if (finishedImage != null) {
            taskFinishedImage.setImageBitmap(Asset.getAsset(MissionList
                    .getActiveMission().getActiveTask()
                    .getEndImageUri()).getBitmap());
        } else {
            /*
             * IF NO END IMAGE IS AVAILABLE, USE A PLACEHOLDER
             */
            taskFinishedImage.setImageBitmap(BitmapHandler.getSampledBitmap(context.getResources(), R.drawable.man_with_no_face_black, 200, 200));
        }

        taskFinishedView.setOnClickListener(new View.OnClickListener() {
            // The fragments are reset first and the dialog is dismissed after, which returns the
            // user to the main screen.
            public void onClick(View v) {
                ((MainActivity) ApplicationResolver.getAppFragment().getActivity()).resetFragments(null);
                alertDialog.dismiss();
            }
        });

        return taskFinishedView;
    }

    /**
     * Creates a flashlight
     */
    private void createFlashlight() {
        TextView flashlight = (TextView) ((Activity) context)
                .findViewById(R.id.flashlight);
        flashlight.setVisibility(View.VISIBLE);
        // The flash view fades in over 30 ms, then fades out over 700 ms. setFillAfter keeps the
        // final alpha once each animation ends.
        AnimationSet flash = new AnimationSet(false);
        AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
        fadein.setDuration(30);
        fadein.setFillAfter(true);
        flash.addAnimation(fadein);
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(700);
        fadeout.setStartOffset(30);
        fadeout.setFillAfter(true);
        flash.addAnimation(fadeout);
        flash.setFillAfter(true);
        flashlight.startAnimation(flash);
    }

    /**
     * Creates the file for the picture.
     */
    private void createPictureFile() {
        File pictureFileDir = getImageDirectory();

        // mkdirs is tried only when the folder is missing. If it fails, there is no file to save
        // to and a toast is shown.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Toast.makeText(context, "Can't create directory to save image.",
                    Toast.LENGTH_LONG).show();
        } else {
            // The name is built from a timestamp to the second, giving 14 digits, such as pic_
            // followed by 14 digits and .jpg. Two shots within the same second get the same name,
            // and the second overwrites the first.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());
            String photoFile = "pic_" + date + ".jpg";

            fileUri = pictureFileDir.getPath() + File.separator + photoFile;
            pictureFile = new File(fileUri);
        }
    }

    /**
     * Saves the data in the file
     * @return Whether the whole photo was written.
     */
    private boolean savePicture(byte[] data) {
        // Any write failure, a missing file included, is reported with a toast.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
            try {
                fileOutputStream.write(data);
            } finally {
                fileOutputStream.close();
            }
            Toast.makeText(context, "New Image saved:" + pictureFile.getName(), Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Image could not be saved.", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * @param pictureFile The file of this photo
     * @return The ContentValues for this photo
     */
    private ContentValues getPhotoContentValues(File pictureFile) {
        ContentValues values = new ContentValues();
        // The location is read when the user confirms, not when the shot was taken.
        Location currentLocation = LocationController.getCurrentLocation();

        values.put(PhotoTable.COLUMN_TASK_FID, mission.getActiveTask().getId());
        values.put(PhotoTable.COLUMN_FILEPATH, pictureFile.getPath());
        values.put(PhotoTable.COLUMN_LATITUDE, currentLocation.getLatitude());
        values.put(PhotoTable.COLUMN_LONGITUDE, currentLocation.getLongitude());
        // 0 marks the photo as not uploaded, so PhotoUploadHandler picks it up.
        values.put(PhotoTable.COLUMN_IS_UPLOADED, 0);

        return values;
    }

    /**
     * @return The directory where this picture must be stored.
     */
    private File getImageDirectory() {
        // Photos go to a Game folder under the shared public Pictures directory, where they
        // outlive the app's private storage.
        File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return new File(pictureFileDir, "Game");
    }

}
