/*
 * Shows a live camera preview and takes a picture when the user holds the shoot circle for one
 * second. Once the intro showcase is hidden, a touch listener starts a Handler. The Handler polls
 * every 25 ms, updates the circle's progress and calls takePicture when the hold reaches the
 * timeout. Each picture goes to a new PhotoHandler built with the context set in onResume. That
 * context must be this activity, because PhotoHandler casts it to Activity and TakePhotoActivity.
 * The camera is released in onPause.
 */
package com.aldevan.mission.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.mission.MissionList;
import com.aldevan.ui.CircleView;
import com.github.drabedor.showcaseview.ShowcaseView;

/**
 * Photo camera activity. Builds up a camera view and takes a picture when
 * the shoot circle is held down long enough. The image is then passed to a
 * PhotoHandler.
 */
public class TakePhotoActivity extends Activity implements ShowcaseView.OnShowcaseEventListener {

    /**
     * Package-private so PhotoHandler can fetch the camera to restart the preview.
     */
    SurfaceHolderCallback surfaceHolderCallback;
    /**
     * Hold time that maps to full progress: elapsed time is divided by this, so 500 ms gives 0.5.
     */
    private final double TRIGGER_TIMEOUT = 1000.0; //ms

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "No camera on this device", Toast.LENGTH_LONG)
                    .show();
            // Finishing here skips camera and showcase setup, so no view is wired on a device
            // without a camera.
            this.finish();
        } else {
            initCameraView();
            initShowcase();
        }
    }

    /**
     * Takes a picture at once, without the hold delay. The PhotoHandler gets the mission that is
     * active at the moment of the tap.
     */
    public void onClick(View view) {
        Camera camera = surfaceHolderCallback.getCamera();
        camera.takePicture(null, null, new PhotoHandler(ApplicationResolver
                .getAppContext(), MissionList.getActiveMission()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the global context to this activity so the casts in PhotoHandler succeed. This must
        // happen before any picture is taken.
        ApplicationResolver.setAppContext(this);
        ((TextView) findViewById(R.id.flashlight)).setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        Camera camera = surfaceHolderCallback.getCamera();

        // Release is skipped when the callback returns no camera.
        if (camera != null) {
            camera.release();
        }
        super.onPause();
    }

    private void initCameraView() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.cameraSurfaceView);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolderCallback = new SurfaceHolderCallback(surfaceHolder);
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    private void showInfoDialog() {
        new AlertDialog.Builder(this)
                .setMessage(
                        String.format(getString(R.string.take_photo_info),
                                MissionList.getActiveMission().getActiveTask()
                                        .getName())).setTitle("Document your mission").setCancelable(false)
                .setInverseBackgroundForced(true)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    private void initShowcase() {
        ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
        // Touching outside the showcase dismisses it, which triggers onShowcaseViewHide.
        co.hideOnClickOutside = true;

        ShowcaseView sv = ShowcaseView.insertShowcaseView(R.id.cameraSurfaceView, this, getString(R.string.take_photo_hint_title), getString(R.string.take_photo_hint_text), co);
        sv.setOnShowcaseEventListener(this);
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        /*
        * SET TOUCH HANDLER
        */
        final CircleView circleView = ((CircleView) findViewById(R.id.shoot_circle));

        //Create listener for long click to trigger camera
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.getData().getLong("origin") == 0) {
                    removeCallbacksAndMessages(null);
                } else {
                    long origin = msg.getData().getLong("origin");
                    // Fraction of the timeout held so far: an origin 250 ms ago gives 0.25, and
                    // 1000 ms or more reaches 1.
                    double elapsed = (SystemClock.uptimeMillis() - origin) / TRIGGER_TIMEOUT;

                    circleView.setProgress(elapsed);
                    if (elapsed >= 1) {
                        // No further message is posted, so polling stops after this single
                        // capture.
                        Camera camera = surfaceHolderCallback.getCamera();

                        camera.takePicture(null, null, new PhotoHandler(ApplicationResolver
                                .getAppContext(), MissionList.getActiveMission()));
                    } else {
                        Message newMsg = new Message();
                        newMsg.setData(msg.getData());
                        // The copy carries the same origin, so progress is always measured from
                        // the start of the press. Polls are 25 ms apart.
                        this.sendMessageDelayed(newMsg, 25);
                    }
                }
            }
        };

        //The long touch listener
        circleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Clears any polling left over from an earlier press before starting a new
                    // one.
                    handler.removeCallbacksAndMessages(null);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong("origin", SystemClock.uptimeMillis());
                    msg.setData(data);
                    handler.sendMessageDelayed(msg, 25);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing before the timeout cancels the pending poll and empties the
                    // circle.
                    handler.removeCallbacksAndMessages(null);
                    circleView.setProgress(0);
                }
                // Returning true consumes the press, so the matching ACTION_UP is delivered to
                // this listener.
                return true;
            }
        });

        /*
         * SHOW THE UI OBJECTS
         */
        circleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {}
}
