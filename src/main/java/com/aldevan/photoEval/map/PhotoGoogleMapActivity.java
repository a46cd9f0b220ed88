/*
 * Full-screen map where the user taps the spot a photo shows and then confirms or rejects it. A
 * single overlay stores each tap in the activity's geoPoint field and draws a marker there. The
 * yes button sends the uuid of the photo stored in ApplicationResolver, with the tapped
 * coordinates, through PhotoApiService and then closes the screen. The cancel button closes
 * without sending anything.
 */
package com.aldevan.photoEval.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.photoEval.PhotoApiService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class PhotoGoogleMapActivity extends MapActivity {
      MapController mapController;
      MapView mapView;
      PhotoApiService photoServices;
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);
          this.getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
          // Registered as the app context so a failed evaluation shows its toast over this
          // activity.
          ApplicationResolver.setAppContext(this);

          setContentView(R.layout.map_photo_eval);
          photoServices = new PhotoApiService();

          mapView = (MapView) findViewById(R.id.map_photo_view);
          LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.zoom);
          View zoomView = mapView.getZoomControls();

          zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          mapView.displayZoomControls(true);

          mapController = mapView.getController();

          // Only the zoom is set here; the map is not centred on any point.
          mapController.setZoom(17);
          MapOverlay mapOverlay = new MapOverlay();
          List<Overlay> listOfOverlays = mapView.getOverlays();
          // Clearing first leaves this overlay as the only one, so every tap reaches its onTap.
          listOfOverlays.clear();
          listOfOverlays.add(mapOverlay);

          mapView.invalidate();
          
          initButtons();
      }
      
      @Override
      protected boolean isRouteDisplayed() {
          return false;
      }

      /**
       * Null until the first tap; the overlay writes it and evaluateCurrPhoto reads it.
       */
      GeoPoint geoPoint;
      class MapOverlay extends com.google.android.maps.Overlay {
          @Override
          public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
                  long when) {
              super.draw(canvas, mapView, shadow);

              // Before any tap nothing is drawn.
              if (PhotoGoogleMapActivity.this.geoPoint != null) {
                  Point screenPts = new Point();
                  // Converts the stored point to screen pixels under the current projection; this
                  // runs on every draw, so the marker follows panning and zooming.
                  mapView.getProjection()
                          .toPixels(
                                  PhotoGoogleMapActivity.this.geoPoint,
                                  screenPts);

                  // add marker
                  Bitmap bmp = BitmapFactory.decodeResource(
                          getResources(), R.drawable.target);
                  // The bitmap's top-left corner sits on the tapped pixel, so the image appears
                  // below and to the right of the point.
                  canvas.drawBitmap(bmp, screenPts.x, screenPts.y, null);
              }
              // Returning true asks the map to call draw again right away.
              return true;
          }

          @Override
          public boolean onTap(GeoPoint point, MapView view) {
              // Each tap replaces the previous point; the toast shows degrees, e.g. a latitudeE6
              // of 50061000 shows as 50.061.
              PhotoGoogleMapActivity.this.geoPoint = point;
              Toast.makeText(
                      PhotoGoogleMapActivity.this.getBaseContext(),
                          PhotoGoogleMapActivity.this.geoPoint.getLatitudeE6() / 1E6 + ","
                                  + PhotoGoogleMapActivity.this.geoPoint.getLongitudeE6() / 1E6,
                      Toast.LENGTH_SHORT).show();

              // Returning false leaves the tap unconsumed, so other tap handling on the map still
              // runs.
              return false;
          }
      }
      
      private void initButtons(){
          Button yesButton = (Button) findViewById(R.id.photo_popup_button_yes);
          yesButton.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                  // The evaluation is sent before finish, so the request runs before the screen
                  // closes.
                  evaluateCurrPhoto(true);
                  finish();
                  
              }
          });
          Button cancelButton = (Button) findViewById(R.id.photo_popup_button_cancel);
          cancelButton.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View v) {
                  evaluateCurrPhoto(false);
                  finish();                    
              }
          });              
          
      }
      
      private void evaluateCurrPhoto(boolean isGood){
          
          // Only a positive verdict with a tapped point reaches the service; yes without a tap
          // just closes, and cancel (false) sends nothing.
          if(geoPoint != null && isGood){
              // E6 values are integer microdegrees; casting to double before dividing keeps the
              // fraction, e.g. 50061000 gives 50.061.
              double latitude = (double)geoPoint.getLatitudeE6()  /1000000; 
              double longitude = (double)geoPoint.getLongitudeE6() /1000000;
              
              // The uuid comes from the photo stored by PhotoEvalActivity2's evaluate button.
              photoServices.appreciatePhoto(ApplicationResolver.getPhotoToEval().getUuid(),isGood,latitude,longitude);
          } else if (isGood){
              finish();
          }   
      }
}
