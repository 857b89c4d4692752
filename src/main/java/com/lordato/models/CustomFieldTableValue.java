/*
 * Holds three loosely typed values, add, lat and lng, as Object so that strings or numbers fit.
 * All three are given at construction and can be replaced through the setters.
 */
package com.lordato.models;

public class CustomFieldTableValue {
    private Object add;
    private Object lat;
    private Object lng;

    public CustomFieldTableValue(Object add, Object lat, Object lng) {
        this.add = add;
        this.lat = lat;
        this.lng = lng;
    }

    public Object getAdd() {
        return add;
    }

    public Object getLat() {
        return lat;
    }

    public Object getLng() {
        return lng;
    }

    public void setAdd(Object add) {
        this.add = add;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public void setLng(Object lng) {
        this.lng = lng;
    }
}
