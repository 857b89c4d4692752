/*
 * Pairs an access token with a TrackingLink. The accessors use camelCase, but a field-based
 * serializer would use the keys access_token and tracking_link.
 */
package com.lordato.models;

import com.lordato.models.userdata.TrackingLink;

public class TrackingLinkTextModel {

    private String access_token;
    private TrackingLink tracking_link;

    public String getAccessToken() {
        return access_token;
    }

    public TrackingLink getTrackingLink() {
        return tracking_link;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public void setTrackingLink(TrackingLink tracking_link) {
        this.tracking_link = tracking_link;
    }
}
