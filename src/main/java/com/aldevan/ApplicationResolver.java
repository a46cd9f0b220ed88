/*
 * Holds app-wide state in static fields: the shared context, the shown fragment and its history,
 * the location controller, user, action bar, sound handler, photo evaluation queue and two flags.
 * onCreate sets the context and sound handler, loads the local data lists, then asks the server
 * only for lists that are still empty. Activities register themselves through setAppContext.
 * switchActiveFragment and restorePreviousFragment swap fragments in the shown fragment's
 * container and keep a history stack of replaced ones. The display helpers read the shared
 * context, and the font and drawable helpers walk view trees recursively.
 */
package com.aldevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.aldevan.asset.Asset;
import com.aldevan.location.GameLocationList;
import com.aldevan.location.LocationController;
import com.aldevan.market.MarketList;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.market.item.MarketItemList;
import com.aldevan.mission.MissionList;
import com.aldevan.photoEval.Photo;
import com.aldevan.ui.Animation;
import com.aldevan.ui.actionbar.ActionBar;
import com.aldevan.user.User;
import com.aldevan.user.career.achievement.AchievementList;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationResolver extends Application {

    private static Fragment fragment;
    private static Context context;
    private static LocationController locationController;
    private static User user;
    /**
     * History of replaced fragments, used as a stack: the last entry is the next one restored.
     */
    private static List<Fragment> previousFragments;
    private static ActionBar actionBar;
    private static SoundHandler soundHandler;
    private static int currentOverviewPage = 0;
    private static final Logger logger = Logger.getLogger(ApplicationResolver.class.getName());
    /**
     * Starts as an empty list, so the getter returns a non-null list until the setter replaces it.
     */
    private static List<Photo> listOfPhotosToEval = new ArrayList<Photo>();
    private static Photo photoToEval;

    private static boolean externalInvoke = false;
    private static boolean cameraReady = false;

    @Override
    public void onCreate() {
        super.onCreate();

        logger.setLevel(Level.INFO);
        // Starts as the application context; activities overwrite it with themselves through
        // setAppContext.
        context = getApplicationContext();
        soundHandler = new SoundHandler();
        previousFragments = new ArrayList<Fragment>();

        User.initLocalUser();
        Asset.initAssets();
        GameLocationList.initLocalLocationList();
        ItemList.initLocalItemList();
        MarketList.initLocalMarketList();
        MarketItemList.initLocalMarketItemList();
        MissionList.initLocalMissionList();
        AchievementList.initLocalAchievementList();

        // Runs after the local inits, so any list they already filled is not requested again.
        initNetworkLists();
    }

    /**
     * Asks the server for the items, places and achievements lists that are still empty; also run
     * once a login succeeds.
     */
    public static void initNetworkLists() {
        if (ItemList.getItems().size() == 0) ItemList.initNetworkItemsList();
        if (GameLocationList.getAvailableGameLocations().size() == 0) GameLocationList.initNetworkLocationList();
        if(AchievementList.getAchievements().size() == 0) AchievementList.initNetworkAchievementList();
    }

    public static void setLocationController(LocationController controller) {
        ApplicationResolver.locationController = controller;

    }

    public static LocationController getLocationController(){
        return ApplicationResolver.locationController;
    }

    public static Resources getAppResources(){
        // Needs a fragment set through setAppFragment or a switch; until then fragment is null.
        return fragment.getResources();
    }

    /**
     * Does nothing while no fragment is set. The new fragment, created from its class name, takes
     * the current one's container id, and the current one is pushed onto the history. Example:
     * with A shown, switching to B and then to C leaves history [A, B] with C shown.
     */
    public static void switchActiveFragment(String className) {

        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();

            final Fragment newFragment = SherlockFragment.instantiate(fragment.getActivity(), className);

            // Going back relies on previousFragments and restorePreviousFragment; the transaction
            // is not added to the fragment manager's back stack.
            previousFragments.add(fragment);

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(fragment.getId(), newFragment);
            transaction.commit();
            fragment = newFragment;
        }
    }

    public static void restorePreviousFragment() {

        // Pops the newest history entry and shows it in the current container; with an empty
        // history nothing changes. From history [A, B] with C shown, B is shown and the history
        // becomes [A].
        if(previousFragments.size() != 0) {
            final Fragment previousFragment = previousFragments.get(previousFragments.size()-1);
            previousFragments.remove(previousFragments.size()-1);

            // The shared context must be an Activity here, as set by setAppContext; the
            // application context stored in onCreate would fail this cast.
            Animation animation = new Animation(((Activity)context).getWindow().getDecorView().getRootView());
            animation.startCardFlipRightIn();
            animation.startCardFlipRightOut();



            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();

            transaction.replace(fragment.getId(), previousFragment);
            transaction.commit();

            fragment = previousFragment;
        }
    }

    public static void log(Level level, String msg){
        logger.log(level, msg);
    }

    public static void log(String msg){
        logger.log(Level.INFO, msg); //std. level
    }

    public static void setCurrentUser(User currentUser){
        user = currentUser;
    }

    public static User getCurrentUser(){
        return user;
    }

    public static Fragment getAppFragment() {
        return fragment;
    }

    public static void setAppFragment(Fragment currentFragment) {
        fragment = currentFragment;
    }

    public static  Context getAppContext() { return context; }

    public static void setAppContext(Activity activity) { context = activity; }

    /**
     * Each call creates a new ActionBar for the given decor view, replacing the previous one, and
     * hooks up its listeners.
     */
    public static void setActionBar(View decorView) {

        actionBar = new ActionBar(decorView);
        actionBar.initListeners();
    }


    public static ActionBar getActionBar() {

        return actionBar;
    }

    public static SoundHandler getSoundHandler() {

        return soundHandler;
    }

    public static void setCurrentOverviewPage(int currentPage) {

        ApplicationResolver.currentOverviewPage = currentPage;
    }

    public static int getCurrentOverviewPage() {

        return ApplicationResolver.currentOverviewPage;
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getDeviceWidth() {

        // Both size helpers need a context in getAppContext; they use Display.getSize from API 13
        // on and the older width and height getters below that.
        WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }

        return width;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getDeviceHeight() {

        WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight(); // Deprecated
        }

        return height;
    }




    public static int getAndroidApiVersion() {

        return Build.VERSION.SDK_INT;
    }


    /**
     * Walks the view tree depth first and gives each TextView it reaches the font at assetPath,
     * applying style only when it is not NORMAL. Each TextView loads the typeface again. An
     * exception is caught inside the call where it happens, so sibling branches are still
     * processed.
     */
    public static void overrideFonts(final Context context, final View v, String assetPath, int style) {

        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, assetPath, style);
                }
            } else if (v instanceof TextView) {

                Typeface customFont = Typeface.createFromAsset(context.getAssets(), assetPath);
                if (style != Typeface.NORMAL) {
                    ((TextView) v).setTypeface(customFont, style);
                } else {
                    ((TextView) v).setTypeface(customFont);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Detaches the background drawable callback of the view and of its descendants, then empties
     * each ViewGroup after its children are handled. AdapterViews are neither walked nor emptied,
     * because removeAllViews is not supported on them; only their own background is detached.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static List<Photo> getListOfPhotosToEval() {
        return listOfPhotosToEval;
    }

    public static void setListOfPhotosToEval(List<Photo> listOfPhotosToEval) {
        ApplicationResolver.listOfPhotosToEval = listOfPhotosToEval;
    }

    public static void setPhotoToEval(Photo currPhotoToEval) {
        ApplicationResolver.photoToEval = currPhotoToEval;
    }

    public static Photo getPhotoToEval() {
        return ApplicationResolver.photoToEval;
    }

    public static boolean isExternalInvoke() {
        return externalInvoke;
    }

    public static void setExternalInvoke(boolean externalInvoke) {
        ApplicationResolver.externalInvoke = externalInvoke;
    }

    public static boolean isCameraReady() { return cameraReady; }

    public static void setCameraReady(boolean cameraReady) { ApplicationResolver.cameraReady = cameraReady; }

}
