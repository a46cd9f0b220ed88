/*
 * Hosts a full-screen, six-page overview pager of MafiaOverviewPageFragment pages that opens at
 * the page stored in ApplicationResolver. A row of six bullets shows progress: bullets up to the
 * current page number are visible. Each time the pager settles on a page, a sound plays that
 * depends on the direction of travel, the bullets are updated, and previousPosition is moved to
 * the new page. previousPosition is the state shared between the page listener and playEffect.
 * Menu handling, music, cleanup and the fade-to-finish cover follow the same pattern as the career
 * walkthrough.
 */
package com.aldevan.user.career;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.MainActivity;
import com.aldevan.R;

/**
 * Mafia Overview Activity.
 */
public class MafiaOverviewActivity extends FragmentActivity{

	/** Constants. */
	private static final int NUM_PAGES = 6;
	
	/** Pages. */
    private ViewPager mPager;
    /**
     * Held as a PagerAdapter, but it is always the nested ScreenSlidePagerAdapter created in
     * onCreate.
     */
    private PagerAdapter mPagerAdapter;
	
    private ImageView cover;
    /**
     * Index of the last page the pager settled on, compared by playEffect to tell forward from
     * backward moves.
     */
    private int previousPosition = 0;
    /**
     * Built in initComponents and used by finishMafiaOverviewActivity to close the activity after
     * the cover fade.
     */
    private AnimatorListener finishListener;
    	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity before initComponents uses the sound handler and resources.
        ApplicationResolver.setAppContext(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window calls must come before setContentView, which Android requires for
        // requestWindowFeature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_mafia_overview);        
       
        // Runs before the pager setup, so the backgrounds, the music and the finish listener are
        // ready first.
        initComponents();
        
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The jump to the stored page happens before the page listener is attached, so it plays no
        // sound and does not move previousPosition.
        mPager.setCurrentItem(ApplicationResolver.getCurrentOverviewPage());
        
        // set tab indicator
        this.setTabIndicator(ApplicationResolver.getCurrentOverviewPage()+1);
        // Starting at the stored page makes the first settle on that same page play nothing. For
        // example, a stored page of 2 shows three bullets and gives previousPosition 2.
        this.previousPosition = ApplicationResolver.getCurrentOverviewPage();
        
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// Acts only once the pager has settled. A drag back to the same page plays no
            	// sound, because the position equals previousPosition.
            	if(positionOffset == 0.0f){
                    playEffect(position);                	
	            	// Bullets are numbered from 1 while pages start at 0, so page 3 lights bullets
	            	// 1 to 4.
	            	setTabIndicator(position+1);
	            	previousPosition = position;
            	}
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the menu so the previous item and the next or finish label match the
                // new page.
                invalidateOptionsMenu();
            }
        });
    }
	
	@Override
    public void onPause() {
        super.onPause();
        ApplicationResolver.getSoundHandler().stopMusic();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();    
	    ApplicationResolver.setAppContext(this);
        // Restarts the music stopped in onPause and points the resolver back at this activity.
        ApplicationResolver.getSoundHandler().playMusic("ringtones/sicilian_medley.mp3", true );
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationResolver.getSoundHandler().stopMusic();    
        // Frees the drawables under the root layout, including the backgrounds set in
        // initComponents; System.gc() is only a request.
        ApplicationResolver.unbindDrawables(findViewById(R.id.mafia_overview_layout));        
        System.gc();
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_mafia_overview, menu);

        // Disabled on page 0, so the previous action never asks for a page below 0.
        menu.findItem(R.id.action_previous).setEnabled(mPager.getCurrentItem() > 0);

        // On page 5, the last of six, the check 5 == 6 - 1 holds and the added item reads finish;
        // on earlier pages it reads next.
        menu.add(0, R.id.action_next, 0, (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1) ? R.string.action_finish : R.string.action_next)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret;
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, MainActivity.class);
            NavUtils.navigateUpTo(this, intent);
            ret = true; 
            break;
        case R.id.action_next:
            // On the last page the item reads "finish" and closes the screen.
            if (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
                finish();
            } else {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
            ret = true;
            break;
        case R.id.action_previous:
        	mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }    
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {        	
            // Each page fragment is created from its position, 0 to 5.
            return MafiaOverviewPageFragment.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
	
	/** Initialize components. */
    private void initComponents() {
    	this.cover = (ImageView) findViewById(R.id.overviewCover);
    	
    	// Body and bottom frames get bitmap backgrounds decoded to fit the screen: the body with
    	// the height-based helper at 0.9f, the bottom with the width-based helper at 1.0f.
    	FrameLayout layoutBody = (FrameLayout)findViewById(R.id.overviewFrameBody);
    	FrameLayout layoutBottom = (FrameLayout)findViewById(R.id.overviewFrameBottom);
    	
    	BitmapDrawable bd = new BitmapDrawable(BitmapHandler.getSampledBitmapByDeviceHeight(getResources(),
 						R.drawable.pages_body, 
 						0.9f));
    	
    	layoutBody.setBackgroundDrawable(bd);
    	
    	bd = new BitmapDrawable(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(),
				R.drawable.pages_bottom, 
				1.0f));
    	
    	layoutBottom.setBackgroundDrawable(bd);
    	    	
    	// Music starts here at creation, and onResume asks for the same track again.
    	ApplicationResolver.getSoundHandler().playMusic("ringtones/sicilian_medley.mp3", true );
    	
    	// Closes the activity whether the cover fade ends or is cancelled.
    	this.finishListener = new AnimatorListener() {				
				public void onAnimationStart(Animator animation) {}				
				public void onAnimationRepeat(Animator animation) {}				
				public void onAnimationEnd(Animator animation) {
					finish();			
				}				
				public void onAnimationCancel(Animator animation) {
					finish();						
				}
			};
    }
    
    /** The user finishing this activity. */
	public void finishMafiaOverviewActivity(View v) {
		// Music stops at once; the cover then fades to 40% opacity over 1000 ms, and the listener
		// finishes the activity.
		ApplicationResolver.getSoundHandler().stopMusic();
		Interpolator interpolator = new DecelerateInterpolator();        
		cover.animate()
			.alpha(0.4f)
			.setDuration(1000)
			.setInterpolator(interpolator)
			.setListener(this.finishListener);
    }
	
	
	/** Set the tab indicator at a position between 1 and 6. */
	private void setTabIndicator(int position){		
		
		// Out-of-range values are clamped, so 0 becomes 1 and 7 becomes 6, and at least one bullet
		// is always shown.
		if(position<1) position = 1;
		if(position>NUM_PAGES) position = NUM_PAGES;
		
		for(int i=1;i<=NUM_PAGES;i++){
			// Bullets after the position are set to INVISIBLE, not GONE, so they keep their space
			// and the row does not shift. For example, position 3 shows bullets 1 to 3 and hides 4
			// to 6.
			if(i<=position)
				getBulletByLevel(i).setVisibility(View.VISIBLE);
			else
				getBulletByLevel(i).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Maps a bullet number from 1 to 6 to its view; any other number gets bullet 1.
	 * setTabIndicator only asks for 1 to 6.
	 */
	private ImageView getBulletByLevel(int level){
		ImageView ret;
		
		switch(level){
			case 1: ret = (ImageView) findViewById(R.id.imageBullet1); break;
			case 2: ret = (ImageView) findViewById(R.id.imageBullet2); break;
			case 3: ret = (ImageView) findViewById(R.id.imageBullet3); break;
			case 4: ret = (ImageView) findViewById(R.id.imageBullet4); break;
			case 5: ret = (ImageView) findViewById(R.id.imageBullet5); break;
			case 6: ret = (ImageView) findViewById(R.id.imageBullet6); break;
			default: ret = (ImageView) findViewById(R.id.imageBullet1);
		}
		return ret;
	}
	
	private void playEffect(int position){
		// An equal position plays nothing. A higher one plays the shot and a lower one the load,
		// so moving from page 2 to 3 plays the shot and from 3 to 2 the load.
		if(position != this.previousPosition){
      		if(position > this.previousPosition)
      			ApplicationResolver.getSoundHandler().playMagnumShot();
      		
      		if(position < this.previousPosition)
      			ApplicationResolver.getSoundHandler().playMagnumLoad();
      	}
	}
}
