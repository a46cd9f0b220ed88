/*
 * Hosts a full-screen, five-page swipe walkthrough of the current user's career, with each page a
 * CareerFragment that the nested adapter builds from its index. Each page change rebuilds the
 * options menu, so the previous item is enabled past page 0 and the next item becomes finish on
 * the last page. Settling on the mission page makes its table image blink. Background music starts
 * in onCreate and onResume and stops in onPause and onDestroy, and ApplicationResolver is pointed
 * at this activity on create and on resume. The public handlers that take a View play sound
 * effects, open the photo evaluation screen, or fade the cover before closing through a shared
 * animator listener.
 */
package com.aldevan.user.career;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevan.ApplicationResolver;
import com.aldevan.MainActivity;
import com.aldevan.R;
import com.aldevan.photoEval.PhotoEvalActivity2;

public class CareerActivity extends FragmentActivity {
    /**
     * Page count reported by the adapter, so the pager shows indices 0 to 4 and the last index, 4,
     * is the one that turns the next item into finish.
     */
    private static final int NUM_PAGES = 5;
    
    private ViewPager mPager;
    private FragmentStatePagerAdapter mPagerAdapter;
    private ImageView cover;
    /**
     * Created once in initComponents and reused by finishCareerActivity, so it must exist before
     * the finish handler can run.
     */
    private AnimatorListener finishListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with ApplicationResolver before any of its helpers, such as the
        // sound handler in initComponents, are used.
        ApplicationResolver.setAppContext(this);
        
        // Window features must be requested before setContentView, or Android throws, so these two
        // calls have to stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_career);        
       
        // initialize components
        initComponents();

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pagerCareer);
        // The support fragment manager is required because the adapter and CareerFragment come
        // from the support library.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Keeps only one page on each side of the current one alive; pages further away are
        // destroyed and have their state saved by the FragmentStatePagerAdapter.
        mPager.setOffscreenPageLimit(1);
        
        // One listener drives both the mission-page blink and the menu refresh.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {            	
            	// If the user has scrolled to the Mission Table page
            	if(positionOffset == 0.0f && position == CareerFragment.USER_MISSION){ 
            		// A zero offset means the pager is at rest exactly on a page, so the blink
            		// runs only once page 2 is fully shown and not while it is being dragged. The
            		// lookup goes through the activity, which finds the image inside the attached
            		// fragment's view.
            		ImageView imageMissionTable = (ImageView) findViewById(R.id.imageViewMissionTable);            		
            		imageMissionTable.startAnimation(UiEffectHandler.getBlinkAnimation(150, 5, Animation.REVERSE));
            	}
            }

            @Override
            public void onPageSelected(int position) {
                // Forces onCreateOptionsMenu to run again, which recomputes the previous item's
                // enabled state and the next or finish label for the new page.
                invalidateOptionsMenu();
            }
        });
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the playMusic call in onResume, so the music stops whenever the screen
        // leaves the foreground and restarts when it returns.
        ApplicationResolver.getSoundHandler().stopMusic();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume because other activities also set the shared context to
        // themselves, for example after returning from the photo evaluation screen.
        ApplicationResolver.setAppContext(this);
        ApplicationResolver.getSoundHandler().playMusic("ringtones/mafia_funky.mp3", true );
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationResolver.getSoundHandler().stopMusic();    
        // Releases the drawables under the root layout so the large bitmaps decoded by the pages
        // can be freed; System.gc() after it is only a request to the runtime.
        ApplicationResolver.unbindDrawables(findViewById(R.id.career_layout));        
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.fragment_career, menu);

        // Disabled on page 0, so action_previous can never move the pager below index 0.
        menu.findItem(R.id.action_previous).setEnabled(mPager.getCurrentItem() > 0);

        // The next item is added in code instead of inflated so its label can depend on the page:
        // on page 4 the check 4 == 5 - 1 holds and it shows action_finish, on any earlier page
        // action_next.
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
            // Home goes up to MainActivity through NavUtils instead of just finishing this screen.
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
        	// Relies on the item being disabled on page 0, as set in onCreateOptionsMenu.
        	mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }    
    
    /**
     * A simple pager adapter that represents 5 CareerFragment objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {        	
            // Each position becomes the page number of a new fragment, so indices 0 to 4 match
            // CareerFragment's USER_ constants from USER_HOME to USER_ACHIEVEMENT.
            return CareerFragment.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
    
    /**
     * Initialize components.
     */
    private void initComponents() {
    	// The cover image is the view faded out by finishCareerActivity.
    	this.cover = (ImageView) findViewById(R.id.careerCover);    	 
    	
    	// Starts the music as soon as the activity is created; onResume asks for the same track
    	// again right after.
    	ApplicationResolver.getSoundHandler().playMusic("ringtones/mafia_funky.mp3", true );
    	
        // Finishes on both end and cancel so the activity still closes if the fade animation is
        // interrupted.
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
    
	/** Safe selected. */
    public void onSafeSelected(View v) {
    	// Plays the cash sound and blinks the money label.
    	ApplicationResolver.getSoundHandler().playCashEffect();
        TextView labelMoney = (TextView) findViewById(R.id.labelMoney);
    	// The blink resource must have a set as its root, or this cast fails with a
    	// ClassCastException.
    	AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.blink);
 	 	set.setTarget(labelMoney);
 	 	set.start();
    }
    
    /** User Photo selected. */
    public void onUserPhotoSelected(View v) {
    	ApplicationResolver.getSoundHandler().playOfferEffect();
    }
    
    /** Guns selected. */
    public void onGunsSelected(View v) {
    	ApplicationResolver.getSoundHandler().playGangsterEffect();
    }
    
    /** Mission Table selected. */
    public void onMissionTableSelected(View v) {
    	// Opens the photo evaluation screen on top of this one; the career activity stays on the stack.
    	Intent intent = new Intent(this, PhotoEvalActivity2.class);    	
        startActivity(intent);
    }
    
    /** The user finishing this activity. */
	public void finishCareerActivity(View v) {
		// Music stops at once, before the fade starts.
		ApplicationResolver.getSoundHandler().stopMusic();
		Interpolator interpolator = new DecelerateInterpolator();        
		// ViewPropertyAnimator starts on its own on the next frame. The cover fades to 40% opacity
		// over 1000 ms with a decelerating curve, and the listener then calls finish().
		cover.animate()
			.alpha(0.4f)
			.setDuration(1000)
			.setInterpolator(interpolator)
			.setListener(this.finishListener);
    }
    
}
