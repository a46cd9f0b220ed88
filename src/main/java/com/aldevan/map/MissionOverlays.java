/*
 * Map overlay backed by a list the caller supplies. The base class reads items through size and
 * createItem once populate runs. Markers are anchored at their bottom centre, and the shadow pass
 * is never drawn.
 */
package com.aldevan.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class MissionOverlays extends ItemizedOverlay<OverlayItem>{
	   List<OverlayItem> overlayItemList = null;
	   private Context context;

	   public MissionOverlays(Context context, Drawable drawable, List<OverlayItem> overlayItemList) {
	      super(boundCenterBottom(drawable));
	      this.context = context;
	      this.overlayItemList = overlayItemList;
	      // populate must come after the list is assigned, because it calls size and createItem on
	      // that list.
	      populate();
	   }


	@Override
	public int size() {
	      return (overlayItemList != null) ? overlayItemList.size() : 0;
	}

	@Override
	protected OverlayItem createItem(int i) {
	      return overlayItemList.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	      super.draw(canvas, mapView, false);
	}
	
	public void addOverlay(OverlayItem overlayItem){
		// Unlike removeOverlay, this does not call populate, so the overlay keeps its previous
		// item set until populate runs again.
		overlayItemList.add(overlayItem);
	}
	
	public void removeOverlay(OverlayItem overlayItem){
		overlayItemList.remove(overlayItem);
		populate();
	}
	
}
