/*
 * Drives the photo evaluation flow. The evaluation screen opens with six photos in a pager, and
 * Next moves to the following page. Evaluate opens a map for the current photo. A tap on that map
 * marks a place. Yes sends one validation holding the photo's uuid, a correctness flag and the
 * tapped coordinates, while Cancel sends nothing. A server refusal is shown as a toast.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.aldevan.photoEval.PhotoEvalActivity2;
import com.aldevan.photoEval.map.PhotoGoogleMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotoEvaluationTest extends GameTest {

    /**
     * Set by openWithPhotos; pager and mapOfCurrentPhoto read it, so each test must open the
     * screen first.
     */
    private PhotoEvalActivity2 evaluation;

    private ViewPager pager() {
        // The pager is the first child of the photo view container, not the container itself.
        return (ViewPager) ((ViewGroup) evaluation.findViewById(R.id.photo_eval_imgview_photo)).getChildAt(0);
    }

    private PhotoEvalActivity2 openWithPhotos() throws Exception {
        evaluation = Robolectric.buildActivity(PhotoEvalActivity2.class).setup().get();
        // The photos load after setup, so the test waits until the pager holds all six.
        waitFor(() -> pager().getAdapter().getCount() == 6);
        return evaluation;
    }

    /** Evaluate opens the map for the photo on the current page. */
    private PhotoGoogleMapActivity mapOfCurrentPhoto() {
        evaluation.findViewById(R.id.photo_eval_button_eval).performClick();
        Intent next = shadowOf(evaluation).getNextStartedActivity();
        // Robolectric only records the intent that the Evaluate click started, so that intent is
        // built into a live map activity here.
        return Robolectric.buildActivity(PhotoGoogleMapActivity.class, next).setup().get();
    }

    /** A tap on the map at this pixel; the place it marks. */
    private static GeoPoint tap(PhotoGoogleMapActivity map, int x, int y) {
        MapView mapView = (MapView) map.findViewById(R.id.map_photo_view);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and then an up 50 ms later at the same pixel form a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The map's projection turns the tapped pixel into a GeoPoint, so the caller can compare
        // it with what is sent.
        return mapView.getProjection().fromPixels(x, y);
    }

    @Test
    public void openingFillsThePagerAndNextMovesOn() throws Exception {
        openWithPhotos();
        evaluation.findViewById(R.id.photo_eval_button_next).performClick();
        // Idling the main looper lets the page change finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void yesSendsTheChosenPhotoAndTheTappedPlaceButCancelSendsNothing() throws Exception {
        openWithPhotos();
        PhotoGoogleMapActivity map = mapOfCurrentPhoto();
        tap(map, 60, 60);
        // The tap followed by Cancel must send nothing: the later check expects exactly one
        // validation, the one from Yes.
        map.findViewById(R.id.photo_popup_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        map = mapOfCurrentPhoto();
        GeoPoint tapped = tap(map, 200, 100);
        map.findViewById(R.id.photo_popup_button_yes).performClick();
        waitFor(() -> server.validations.size() > 0);
        // The short sleep lets any second, unwanted validation arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.validations.size());
        Map<String, String> sent = server.validations.get(0);
        assertEquals("1", sent.get("uuid"));
        assertEquals("true", sent.get("is_correct"));
        // The sent lat and lon equal the tapped point's microdegrees divided by 1e6.
        assertEquals(tapped.getLatitudeE6() / 1E6, Double.parseDouble(sent.get("lat")), 1e-9);
        assertEquals(tapped.getLongitudeE6() / 1E6, Double.parseDouble(sent.get("lon")), 1e-9);
    }

    @Test
    public void aValidationTheServerRefusesIsReportedAsFailed() throws Exception {
        openWithPhotos();
        PhotoGoogleMapActivity map = mapOfCurrentPhoto();
        tap(map, 200, 100);
        // Failing is set only after the tap, so the validation request is the one that gets the
        // server error.
        server.failing = true;
        map.findViewById(R.id.photo_popup_button_yes).performClick();
        answered();
        // The refusal shows as this toast text.
        assertEquals("Could not validate photo, server error", ShadowToast.getTextOfLatestToast());
    }
}
