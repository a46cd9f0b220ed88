/*
 * Full-screen screen where the user pages through photos to evaluate and picks one to place on a
 * map. onCreate registers the activity as the app context, builds the pager, hands it to
 * PhotoApiService, adds it to the photo layout, wires the buttons and requests a first photo.
 * Reaching the last page requests another photo. The evaluate button stores the photo at the
 * tracked position in ApplicationResolver and opens PhotoGoogleMapActivity, which reads that photo
 * back.
 */
package com.aldevan.photoEval;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.photoEval.map.PhotoGoogleMapActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhotoEvalActivity2 extends Activity{
    
    /**
     * Next wraps to page 0 once the next index would reach this count, e.g. from page 5 it jumps
     * to 0 without animation.
     */
    private static final int PHOTO_SLOT_COUNT = 6;
    private static final int MAX_PHOTO_IN_ADAPTER = 2;
    private Button nextButton;
    private Button evalPhotoButton;
    private HackyViewPager mViewPager;
    private PhotoApiService photoServices;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before the service is used, because its evaluation error toast takes its context
        // from the resolver.
        ApplicationResolver.setAppContext(this);
        setContentView(R.layout.fragment_photoeval);
        
        mViewPager = new HackyViewPager(this);
        photoServices = new PhotoApiService();
        // Must come before any service call that touches the pager.
        PhotoApiService.setViewPager(mViewPager);
        
        
        RelativeLayout photoLayout = (RelativeLayout) findViewById(R.id.photo_eval_imgview_photo);
        setPageListenerOnViewPager();
        // Starts with an adapter built from no list; onResume, which runs after onCreate, swaps in
        // the resolver's list.
        mViewPager.setAdapter(new SamplePagerAdapter(null));            
        // The pager takes the width and height declared for the photo container.
        photoLayout.addView(mViewPager,new ViewGroup.LayoutParams(photoLayout.getLayoutParams().width,photoLayout.getLayoutParams().height));
        initComponents();
        
        initNextPhoto();
    }
    
    @Override
    protected void onResume() {
        mViewPager.setAdapter(new SamplePagerAdapter(ApplicationResolver.getListOfPhotosToEval ()));
        super.onResume();
    }
    
    
    private void setPageListenerOnViewPager(){
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // With n photos, a fetch starts when the selected index exceeds n-2, i.e. on the
                // last page: with 4 photos, selecting page 3 triggers it.
                if(position > ApplicationResolver.getListOfPhotosToEval ().size()-2)
                {
                    photoServices.initPhoto();
                }
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {       
               // Records the scrolled position, which is the page at the left edge during a
               // scroll; the evaluate button uses this value, not getCurrentItem.
               currPhotoId = position;
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
    }
    
    /**
     * Starts at 0, so evaluating before any scroll picks the first photo.
     */
    int currPhotoId = 0;
    private void initComponents(){
        
        nextButton =  (Button) findViewById(R.id.photo_eval_button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Another photo is requested on every Next press, before the page moves.
                initNextPhoto();
                
                int nextPhoto = (mViewPager.getCurrentItem() + 1);
                
                if(nextPhoto < PHOTO_SLOT_COUNT)
                    mViewPager.setCurrentItem(nextPhoto);
                else
                    mViewPager.setCurrentItem(0,false);
                
                
            }
        });
        
        evalPhotoButton = (Button) findViewById(R.id.photo_eval_button_eval);
        evalPhotoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                System.out.println(currPhotoId);
                // The choice is stored in the resolver before the map activity starts, because
                // that activity reads it through getPhotoToEval.
                photoServices.setIdPhotoToEval(currPhotoId);
                
                Intent intent = new Intent(ApplicationResolver.getAppContext(), PhotoGoogleMapActivity.class);
                startActivity(intent); 
                
            }
        });               
        
    }
    
    private void initNextPhoto (){
        photoServices.initPhoto ();
        
    }
    
    
    /**
     * Public with a View parameter, the signature Android needs for a click handler named in a
     * layout's onClick attribute.
     */
    public void onCloseButtonSelected(View view) {
        finish ();
    }

}
