/*
 * Groups the settings for four map providers, GoogleMap, HereMap, MapBox and JungleMap, with an
 * int type and parcels them as one object. writeToParcel writes type first and then each provider
 * through writeParcelable, and the Parcel constructor reads them back in the same sequence. It
 * passes each provider's class loader so that the provider's CREATOR can be found. Any provider
 * may be null, since writeParcelable records a null and readParcelable returns null for it.
 */
package com.lordato.models.jungleworks;

import android.os.Parcel;
import android.os.Parcelable;

public class MapConfig implements Parcelable {
    private int type;
    private GoogleMap googleMap;
    private HereMap hereMap;
    private MapBox mapBox;
    private JungleMap jungleMap;

    public MapConfig() {
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public HereMap getHereMap() {
        return hereMap;
    }

    public JungleMap getJungleMap() {
        return jungleMap;
    }

    public MapBox getMapBox() {
        return mapBox;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        // The flags argument i is passed on to each nested writeToParcel.
        parcel.writeParcelable(googleMap, i);
        parcel.writeParcelable(hereMap, i);
        parcel.writeParcelable(mapBox, i);
        parcel.writeParcelable(jungleMap, i);

    }

    /**
     * This constructor is public, unlike the provider constructors, so callers can build a
     * MapConfig straight from a Parcel without going through CREATOR.
     */
    public MapConfig(Parcel in) {
        this.type = in.readInt();
        this.googleMap = in.readParcelable(GoogleMap.class.getClassLoader());
        this.hereMap = in.readParcelable(HereMap.class.getClassLoader());
        this.mapBox = in.readParcelable(MapBox.class.getClassLoader());
        this.jungleMap = in.readParcelable(JungleMap.class.getClassLoader());
    }

    public static final Creator<MapConfig> CREATOR = new Creator<MapConfig>() {
        @Override
        public MapConfig createFromParcel(Parcel in) {
            return new MapConfig(in);
        }

        @Override
        public MapConfig[] newArray(int size) {
            return new MapConfig[size];
        }
    };
}
