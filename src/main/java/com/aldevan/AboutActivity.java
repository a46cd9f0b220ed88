/*
 * Shows the about screen: on create it plays a load sound, sets a sampled background and a custom
 * title font, and loops a background track that onResume restarts and onStop and onDestroy stop.
 * finishAboutActivity stops the music, plays a shot, hides the bullet image and fades the cover.
 * The listener built in initComponents then finishes the activity when that fade ends or is
 * cancelled, so initComponents must have run before the handler fires.
 */
package com.aldevan;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {

    private Animator.AnimatorListener finishListener;
    private ImageView bullet;
    private ImageView cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ApplicationResolver.setAppContext(this);
        ApplicationResolver.getSoundHandler().playMagnumLoad();

        // Hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hide the status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load the standard layout
        this.setContentView(R.layout.activity_about);

        // Must follow setContentView, since initComponents looks up views in that layout.
        initComponents();

        ApplicationResolver.getSoundHandler().playMusic("ringtones/mafia_classical.mp3", true);
    }

    @Override
    public void onResume() {

        super.onResume();

        ApplicationResolver.setAppContext(this);
        // Music that onStop stopped starts again here when the screen comes back to the front.
        ApplicationResolver.getSoundHandler().playMusic("ringtones/mafia_classical.mp3", true);
    }


    @Override
    public void onStop() {

        super.onStop();
        ApplicationResolver.getSoundHandler().stopMusic();
    }


    @Override
    public void onDestroy(){

        ApplicationResolver.getSoundHandler().stopMusic();
        super.onDestroy();

        // Detaches drawable callbacks and removes the child views in the whole about container so
        // the view tree can be released.
        ApplicationResolver.unbindDrawables(findViewById(R.id.about_container));
        System.gc();
    }



    private void initComponents() {

        bullet = (ImageView) findViewById(R.id.imageBullet);
        cover = (ImageView) findViewById(R.id.aboutCover);

        final Typeface gangstFont = Typeface.createFromAsset(getAssets(), "fonts/poiretone.ttf");

        // Init background
        ImageView imageBg = (ImageView) findViewById(R.id.imageAboutBackground);
        imageBg.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(), R.drawable.about_bg, 1.0f));

        TextView titleTextView = (TextView)findViewById(R.id.titleLabel);
        titleTextView.setTypeface(gangstFont);



        // Finishing on cancel as well as on end closes the screen even if the fade is cut short.
        this.finishListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                AboutActivity.this.finish();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                AboutActivity.this.finish();
            }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        };

    }

    public void finishAboutActivity(View view) {

        final Interpolator interpolator = new DecelerateInterpolator();

        ApplicationResolver.getSoundHandler().stopMusic();
        // Fades the cover to 40% opacity over 878 ms, slowing toward the end; finishListener
        // closes the activity once the fade stops.
        cover.animate().alpha(0.4f).setDuration(878).setInterpolator(interpolator).setListener(finishListener);
        ApplicationResolver.getSoundHandler().playMagnumShot();
        bullet.setVisibility(View.INVISIBLE);
    }
}
