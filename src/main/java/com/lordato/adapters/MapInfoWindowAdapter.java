/*
 * Supplies the content of Google Maps info windows. The map keeps its default frame, and a custom
 * layout shows the marker's title as spannable text. Markers with a blank title fall back to the
 * map's default contents.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Activity context;


    public MapInfoWindowAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here makes the map keep its default window frame and ask getInfoContents
        // for the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on every call.
        View v = context.getLayoutInflater().inflate(R.layout.custominfowindow, null);
        TextView tvTitle = v.findViewById(R.id.title);
        if(AppUtils.isBlank(marker.getTitle())) {
            // Returning null tells the map to use its default contents for this marker.
            return null;
        }else{
            tvTitle.setText(marker.getTitle(), TextView.BufferType.SPANNABLE);

        }

        return v;
    }

}
