/*
 * Controls a custom action bar view. It shows a list of messages one at a time in its title text,
 * fading each one out and the next one in, and it shows or hides the sync progress bar.
 * setActionBarMessages swaps in a new list and restarts an ActionBarUpdater that calls
 * shiftActionBarMessage every 5500 ms. setActionBarMessage stops that timer and shows one fixed
 * message. Tapping the bar opens CareerActivity.
 */
package com.aldevan.ui.actionbar;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.user.career.CareerActivity;

import java.util.LinkedList;
import java.util.List;

public class ActionBar {
	private List<String> actionBarMessages;
	private View actionBarView;
	private ProgressBar progressBar;
	private ActionBarUpdater actionBarUpdater;
	/**
	 * Running index into actionBarMessages. shiftActionBarMessage wraps it so it never grows
	 * without bound.
	 */
	private int actionBarMessagesIterator;
	
	public ActionBar(View actionBarView) {
		this.actionBarView = actionBarView;
		
		progressBar = ((ProgressBar) actionBarView.findViewById(R.id.sync_progressBar));
	}
	
	public void initListeners() {
	   actionBarView.setOnClickListener(new View.OnClickListener() { 
			  @Override
			  public void onClick(View v) {
				  Intent careerActivity = new Intent(ApplicationResolver.getAppContext(), CareerActivity.class);
				  ApplicationResolver.getAppContext().startActivity(careerActivity);
			  }
		  });
	}
	
	public void setActionBarMessages(List<String> messages) {
		this.actionBarMessages = messages;
		
		initActionBarUpdates();
		// initActionBarUpdates has already shown the first message, because startUpdates runs the
		// shift at once. With fewer than two messages the repeating timer is removed and one more
		// shift runs, so a single message stays without cycling.
		if(messages.size() < 2) {
			actionBarUpdater.stopUpdates();
			shiftActionBarMessage();
		}
	}
	
	public void setActionBarMessage(String message) {
		actionBarUpdater.stopUpdates();
		this.actionBarMessages = new LinkedList<String>();
		actionBarMessages.add(message);
		shiftActionBarMessage();
	}
	
	private void initActionBarUpdates() {
		// Stops the previous timer first so that two runnables never post shifts at the same time.
		if(actionBarUpdater != null) {
			actionBarUpdater.stopUpdates();
		}
		
		actionBarUpdater = new ActionBarUpdater(new Runnable() {
			public void run() {
				shiftActionBarMessage(); 
			}
		}, 5500);
		
		actionBarUpdater.startUpdates();
	}
	
	public void shiftActionBarMessage() {
		// Example with 3 messages: index 2 shows item 2 and becomes 3. Next call shows 3 % 3 = 0
		// and becomes 4, which is above 3, so it drops to 1. The modulo also covers a list that
		// has shrunk.
		final int currentItem = actionBarMessagesIterator++ % actionBarMessages.size();
		if(actionBarMessagesIterator > actionBarMessages.size()) {
			actionBarMessagesIterator -= actionBarMessages.size();
		}
		final String text = actionBarMessages.get(currentItem);
		
		final TextView textView = ((TextView) actionBarView.findViewById(R.id.bar_titlespan));
		Animation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(450);
		// The new text is set only when the fade-out ends, so the old message fades away before
		// the new one fades in.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
	 
		    @Override
		    public void onAnimationStart(Animation animation) {
		    	
		    }
	 
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	textView.setText(text);
		    	
		    	Animation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(150);
		    	
				textView.startAnimation(fadeIn);
				textView.postInvalidate();
		    }
	 
		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }
		});
		
		textView.startAnimation(fadeOut);
	}
	
	public void setProgressBarVisibility(int visibility) {
		// findViewById returns null when the layout has no sync_progressBar, so this call is then
		// ignored.
		if(progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}
}
