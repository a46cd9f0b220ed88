// Replacement for the ShowcaseView fork (com.github.drabedor.showcaseview), which no registry
// serves: a layer over the activity that shows a title and a text, hides on a tap (anywhere, or
// only on its own button unless hideOnClickOutside) and tells its listener when it shows and hides.
package com.github.drabedor.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout {

    public interface OnShowcaseEventListener {
        void onShowcaseViewHide(ShowcaseView showcaseView);

        void onShowcaseViewShow(ShowcaseView showcaseView);
    }

    public static class ConfigOptions {
        public boolean hideOnClickOutside = false;
    }

    private final ConfigOptions options;
    private OnShowcaseEventListener listener;

    private ShowcaseView(Context context, String title, String text, ConfigOptions options) {
        super(context);
        this.options = options;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        addView(label(context, title, 24));
        addView(label(context, text, 16));
        Button button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });
        addView(button);
    }

    private static TextView label(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * This stub ignores showcaseViewId and points at no view: it only lays a dimmed panel with the
     * title, the text and a button over the whole window. The ShowcaseView library instead
     * highlights the view that has that id.
     */
    public static ShowcaseView insertShowcaseView(int showcaseViewId, Activity activity, String title,
            String text, ConfigOptions options) {
        ShowcaseView view = new ShowcaseView(activity, title, text, options == null ? new ConfigOptions() : options);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        this.listener = listener;
        if (listener != null && getVisibility() == VISIBLE) {
            listener.onShowcaseViewShow(this);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onShowcaseViewHide(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (options.hideOnClickOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}
