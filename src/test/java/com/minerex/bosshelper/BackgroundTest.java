/*
 * Checks that a GPS fix fed to the device after login is uploaded to the server's location store
 * for the logged-in user. The test first edits the server's location config so that locating
 * covers every day and every hour, grants both location permissions and enables the GPS provider.
 * Only then does it log in. It then simulates one fix and polls the store until a row for user 1
 * appears, and compares that row's coordinates with the fix.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** While a user is logged in, the device's positions are uploaded in locating time. */
@RunWith(PhoneLikeRunner.class)
public class BackgroundTest {
    @Test
    @SuppressWarnings("unchecked")
    public void aPositionOfTheDeviceIsUploadedForTheLoggedInUser() throws Exception {
        Phone phone = Phone.start();
        // the company locates its staff all day, every day
        Map<String, Object> config = Phone.server.store().all("locationConfig").get(0);
        ((Map<String, Object>) config.get("config")).put("workweek", "0000000");
        // The first time window is widened to bounds 0 and 1440. The config edits, permissions and
        // the enabled provider are all set before logIn, so they are in place when the app starts
        // locating.
        Map<String, Object> hours = ((List<Map<String, Object>>) config.get("configTimeList")).get(0);
        hours.put("onduty", 0);
        hours.put("offwork", 1440);
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = phone.app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone.logIn("demo", "13800000001", "123456");

        // Provider, accuracy, wall time and elapsed realtime are all set because a Location
        // lacking any of them counts as incomplete on Android.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // The upload is asynchronous, so the test polls the store rather than reading it once; the
        // numeric id 1L is the logged-in user's id as the store holds it.
        phone.waitUntil("the upload", () -> !Phone.server.store().where("location", "userId", 1L).isEmpty());
        Map<String, Object> stored = Phone.server.store().where("location", "userId", 1L).get(0);
        // The tolerance of 1e-4 degrees absorbs float rounding between the device fix and the
        // stored value.
        assertEquals(31.2304, (Double) stored.get("lat"), 1e-4);
        assertEquals(121.4737, (Double) stored.get("lon"), 1e-4);
    }
}
