/*
 * Wraps the calls the photo-evaluation screens make to ApiAdapter and holds the pager those
 * screens display. setViewPager must run before updatePhotoToAdapter or setIdPhotoToEval, since
 * both read the static pager; PhotoEvalActivity2 does this in onCreate. API failures are shown as
 * long toasts and are not passed on to callers.
 */
package com.aldevan.photoEval;

import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;
import com.aldevan.api.ApiException;

/** Service class for Photo Evaluation */

public class PhotoApiService {
    
    /**
     * Static, so every service instance, including those made by other activities, uses the pager
     * registered last.
     */
    private static HackyViewPager viewPager;
    public static void setViewPager(HackyViewPager viewPager) {

        PhotoApiService.viewPager = viewPager;
    }

    public void appreciatePhoto(String uuid, boolean isGood, double latitude, double longitude) {
        
            try {
                // The verdict and coordinates are sent as strings, e.g. true and 50.1 become
                // "true" and "50.1".
                ApiAdapter.validateSpecificPhoto(uuid,Boolean.toString(isGood), String.valueOf(latitude), String.valueOf(longitude));
            } catch (Exception e) {
                Toast.makeText(ApplicationResolver.getAppContext(), "Could not evaluate photo, application error", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }                                   
    }
    
    public void initPhoto(){
        
        try {
            ApiAdapter.getRandomPhotoToValidate();
        } catch (ApiException e) {
            Toast.makeText(ApplicationResolver.getAppFragment().getActivity(), "Could not load photo to evaluation", Toast.LENGTH_LONG).show();
        }       
    }
    
    public void updatePhotoToAdapter(int position){
        // A new adapter is built from the resolver's current list on each call, then the given
        // position is selected again so the pager keeps showing that page after the swap.
        viewPager.setAdapter(new SamplePagerAdapter(ApplicationResolver.getListOfPhotosToEval()));
        viewPager.setCurrentItem(position);

    }
    
    public void setIdPhotoToEval(int position){
        SamplePagerAdapter adapter = ((SamplePagerAdapter) viewPager.getAdapter());
        // position indexes the adapter's photo list and must lie within it, or get throws.
        ApplicationResolver.setPhotoToEval(adapter.getPhotos().get(position));
    }
}
