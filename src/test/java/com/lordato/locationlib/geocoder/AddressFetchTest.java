/*
 * Starts a local server, brings the app to Home, then runs AddressFetchService directly with
 * coordinates slightly off the server's first known place. A ResultReceiver placed in the intent
 * records the result code and bundle. The test checks that the answer carries result code 101010,
 * the place's address line and the requested latitude.
 */
package com.lordato.locationlib.geocoder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.JsonObject;
import com.lordato.testing.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The service turns coordinates into an address and hands it to the caller's receiver. */
@RunWith(RobolectricTestRunner.class)
public class AddressFetchTest {
    /**
     * Started inside the test itself rather than in a setup method, and stopped after it.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void coordinatesBecomeAnAddress() throws Exception {
        server = App.startServer();
        App.home();
        // One-element arrays let the anonymous receiver store its results, since it can only
        // capture effectively final locals.
        Bundle[] answer = new Bundle[1];
        int[] code = new int[1];
        // As AddCustomerActivity asks for the address of a picked point.
        Intent intent = new Intent(App.context(), AddressFetchService.class);
        // With a null handler, onReceiveResult runs on whichever thread calls send, so the results
        // land without a looper post.
        intent.putExtra("INTENT_ADDRESS_RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                answer[0] = resultData;
            }
        });
        // A point some thirty metres from a place the maps host knows.
        JsonObject place = server.data().getAsJsonArray("places").get(0).getAsJsonObject();
        // 0.0002 degrees of latitude is about 22 metres, so the point is near the place but not on
        // it.
        intent.putExtra("INTENT_LAT", place.get("lat").getAsDouble() + 0.0002);
        intent.putExtra("INTENT_LNG", place.get("lng").getAsDouble() - 0.0002);
        // Calling onHandleIntent directly runs the lookup on the test thread instead of going
        // through startService.
        Robolectric.buildService(AddressFetchService.class, intent).create().get().onHandleIntent(intent);
        App.waitUntil(() -> answer[0] != null);
        assertEquals(101010, code[0]);
        Address address = answer[0].getParcelable("INTENT_ADDRESS_OBJECT");
        assertEquals(place.get("address").getAsString(), address.getAddressLine(0));
        // Compared with the requested latitude, not the place's, so the address must carry the
        // coordinates that were asked for; the tolerance is 1e-9.
        assertEquals(place.get("lat").getAsDouble() + 0.0002, address.getLatitude(), 1e-9);
    }
}
