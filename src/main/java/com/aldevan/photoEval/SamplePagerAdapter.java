/*
 * Supplies a ViewPager with one zoomable PhotoView for each Photo in the list. A page is built
 * when the pager asks for it and removed when the pager drops it. Each page looks up the Asset for
 * the photo's URL and shows its bitmap. It falls back to the no_photo_available drawable when the
 * asset has no local URI or yields no bitmap.
 */
package com.aldevan.photoEval;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.aldevan.R;
import com.aldevan.asset.Asset;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page a photo; a photo whose image is not downloaded yet shows the placeholder.
 */
public class SamplePagerAdapter extends PagerAdapter {

    /**
     * The adapter holds the caller's list itself, and getCount reads its size on every call.
     */
    private final List<Photo> photos;

    /**
     * photos may be null, which gives no pages.
     */
    public SamplePagerAdapter(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        Asset asset = Asset.getAsset(photos.get(position).getPhotoURL());
        // The bitmap is read only once the asset has a local URI, so a photo that is not
        // downloaded yet stays on the placeholder instead of loading.
        Bitmap image = asset.getLocalUri() == null ? null : asset.getBitmap();
        if (image != null) {
            photoView.setImageBitmap(image);
        } else {
            photoView.setImageResource(R.drawable.no_photo_available);
        }
        // The view itself is returned as the page's key object, which is why isViewFromObject
        // compares by identity and destroyItem casts the object back to a View.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
