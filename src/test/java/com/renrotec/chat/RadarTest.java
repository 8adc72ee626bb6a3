/*
 * Checks the nearby-people radar against Robolectric's location manager. With coarse location
 * granted and a network fix set as the last known location, the screen sends radarFind with that
 * longitude and latitude and lists a nearby user. Its plus button starts NearbyActivity, and
 * tearing the activity down sends radarQuit. Without a fix the screen shows an error and sends no
 * radarFind.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.RadarActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The radar (雷达加好友, from the Me tab): people near the phone's last known place (radarFind), quitting on leaving (radarQuit). */
public class RadarTest extends AppTestBase {

    @Test
    public void peopleNearbyAreListedAndTheRadarIsQuitOnLeaving() throws Exception {
        loggedIn();
        // Permission, an enabled provider and the last known location are all set before the
        // activity is built, so the fix is already there when the screen is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // The controller is kept so the lifecycle can later be driven through pause, stop and
        // destroy.
        ActivityController<RadarActivity_> controller = Robolectric.buildActivity(RadarActivity_.class).setup();
        Activity radar = controller.get();
        BackendStub.Request find = waitForRequest("radarFind");
        JSONObject param = new JSONObject(find.body).getJSONObject("param");
        // The coordinates are read as strings, so the sent text must match 121.47 and 31.23
        // exactly.
        assertEquals("121.47", param.getString("longitude"));
        assertEquals("31.23", param.getString("latitude"));
        waitFor(() -> shown(radar, "附近的小明爸爸"));

        click(radar, "bt_plus");
        assertEquals("com.renrotec.ui.NearbyActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // radarQuit is awaited only after the activity is run through destroy.
        controller.pause().stop().destroy();
        waitForRequest("radarQuit");
    }

    @Test
    public void withoutAPlaceNothingIsAsked() throws Exception {
        loggedIn();
        Activity radar = start(new Intent(app, RadarActivity_.class));
        assertTrue(shown(radar, "无法获取您的位置"));
        // The short sleep gives any background request time to reach the stub before asserting
        // none was made.
        Thread.sleep(200);
        assertNull(backend.last("radarFind"));
    }
}
