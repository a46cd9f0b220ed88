/*
 * Fills a grid with achievement tiles. Each tile is an ImageView showing a picture scaled to half
 * the device width at roughly 4:3, drawn over a background frame chosen by that achievement's
 * level. setAchievements sorts the list by level, highest first, and keeps it. getView then
 * creates or reuses a tile, sets its picture and sets the frame for the achievement at that
 * position. The list is the only state the methods share, and every call that reads it needs
 * setAchievements to have run first.
 */
package com.aldevan.user.career.achievement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.R;
import com.aldevan.location.GameLocation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AchievementsGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * These sizes are computed once, when the class loads, from the device width. For a width of
     * 1080 the inner size is 540 by 405, because 540/4 = 135 and 135*3 = 405. Dividing by 4 before
     * multiplying drops any remainder.
     */
    private static int INNER_ITEM_WIDTH = ApplicationResolver.getDeviceWidth()/2;
    private static int INNER_ITEM_HEIGHT = (INNER_ITEM_WIDTH/4)*3;
    /**
     * The outer tile is 45 pixels larger than the picture in each dimension. That margin is where
     * the background frame shows around the centered picture.
     */
    private static int OUTER_ITEM_HEIGHT = (INNER_ITEM_HEIGHT + 45);
    private static int OUTER_ITEM_WIDTH = (INNER_ITEM_WIDTH + 45);

    /**
     * This holds the caller's own list, which Collections.sort has already reordered in place.
     */
    private List<Achievement> achievements;

    public AchievementsGridViewAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        // setAchievements must be called before the grid asks for a count, since the list starts
        // out null.
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position reports a null item and id 0, so tiles map back to achievements only by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled view gets the picture and frame of its new position too.
        if (convertView == null) {
            ImageView imageView = new ImageView(context);
            view = imageView;
            // The tile takes the outer size, while the bitmap it shows is scaled to the inner
            // size.
            imageView.setLayoutParams(new AbsListView.LayoutParams(OUTER_ITEM_WIDTH, OUTER_ITEM_HEIGHT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(2, 1, 2, 2);
            imageView.setAlpha(0.9f);
        } else {
            view = convertView;
        }
        chooseAndSetImgResource((ImageView) view, position, INNER_ITEM_WIDTH, INNER_ITEM_HEIGHT);
        setAchievementBorderFrame((ImageView) view, position, OUTER_ITEM_WIDTH, OUTER_ITEM_HEIGHT);
        return view;
    }

    private void chooseAndSetImgResource(ImageView imageView, int position, int w, int h) {
        Random rnd = new Random();
        // nextInt(13) yields 0..12, so the id is 1..13; the schools case and default are never
        // reached, and each new tile picks a fresh random picture.
        int categoryId = 1 + rnd.nextInt(13);

        int res = R.drawable.man_with_no_face;
        switch (categoryId) {
            case GameLocation.CATEGORY_LAKES:
                res = R.drawable.achievement_lakes;
                break;
            case GameLocation.CATEGORY_CAVES:
                res = R.drawable.achievement_caves;
                break;
            case GameLocation.CATEGORY_CASTLES:
                res = R.drawable.achievement_castles;
                break;
            case GameLocation.CATEGORY_PARKS:
                res = R.drawable.achievement_parks;
                break;
            case GameLocation.CATEGORY_WATERFALLS:
                res = R.drawable.achievement_waterfalls;
                break;
            case GameLocation.CATEGORY_SKI_RESORTS:
                res = R.drawable.achievement_ski_resorts;
                break;
            case GameLocation.CATEGORY_SPAS:
                res = R.drawable.achievement_spas;
                break;
            case GameLocation.CATEGORY_MOUNTAINS:
                res = R.drawable.achievement_mountains;
                break;
            case GameLocation.CATEGORY_BEACH_RESORTS:
                res = R.drawable.achievement_beach_resorts;
                break;
            case GameLocation.CATEGORY_PRISONS:
                res = R.drawable.achievement_prisons;
                break;
            case GameLocation.CATEGORY_ZOOS:
                res = R.drawable.achievement_zoos;
                break;
            case GameLocation.CATEGORY_RESTAURANTS:
                res = R.drawable.achievement_restaurants;
                break;
            case GameLocation.CATEGORY_SPORT_STADIUMS:
                res = R.drawable.achievement_sport_stadiums;
                break;
            case GameLocation.CATEGORY_SCHOOLS:
                res = R.drawable.achievement_schools;
                break;
            default:
                res = R.drawable.man_with_no_face;
        }

        // The picture is scaled to exactly the inner width and height.
        setAchievementImage(w, h, imageView, res);
    }


    private void setAchievementImage(int w, int h, ImageView imageView, int res) {
        // The resource is decoded again on every getView call, including for recycled tiles.
        imageView.setImageBitmap(getScaledImgByHaW(w, h, res));
    }

    private void setAchievementBorderFrame(ImageView imageView, int position, int w, int h) {
        // Position indexes the list as sorted by setAchievements, not the order the caller passed
        // in.
        int level = achievements.get(position).getLevel();

        int res;
        // Any level other than the three named ones falls back to the same frame as bronze.
        switch (level) {
            case Achievement.LEVEL_BRONZE:
                res = R.drawable.frame_level1wooden;
                break;
            case Achievement.LEVEL_SILVER:
                res = R.drawable.frame_level2wood_better;
                break;
            case Achievement.LEVEL_GOLD:
                res = R.drawable.frame_level3goldlow;
                break;
            default:
                res = R.drawable.frame_level1wooden;
        }

        setFrameImage(imageView, w, h, res);
    }

    private void setFrameImage(ImageView imageView, int w, int h, int res) {
        // Set as a background, the drawable stretches to the tile's outer bounds, so the frame
        // surrounds the smaller foreground picture.
        Drawable drawable = new BitmapDrawable(ApplicationResolver.getAppResources(), BitmapHandler.getSampledBitmap(ApplicationResolver.getAppResources(), res, w, h));
        imageView.setBackgroundDrawable(drawable);
    }

    private Bitmap getScaledImgByHaW(int w, int h, int res) {
        // The resource is decoded at its full size and then scaled to exactly w by h with
        // filtering on. The source's aspect ratio is not kept.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ApplicationResolver.getAppResources(), res), w, h, true);
    }

    public void setAchievements(List<Achievement> achievements) {
        Collections.sort(achievements, new Comparator<Achievement>() {
            @Override
            public int compare(Achievement lhs, Achievement rhs) {
                // This comparator sorts by descending level. For example, with lhs level 1 and rhs
                // level 3 it returns 1, so lhs is placed after rhs. Equal levels return 0, and
                // Collections.sort is stable, so their relative order stays as given.
                return (lhs.getLevel() < rhs.getLevel() ? 1 : (lhs.getLevel() == rhs.getLevel() ? 0 : -1));
            }
        });

        // Nothing here tells the grid that the data changed, so a grid that is already showing
        // needs to be refreshed by its caller.
        this.achievements = achievements;
    }
}
