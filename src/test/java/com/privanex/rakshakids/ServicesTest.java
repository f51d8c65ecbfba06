/*
 * Starts each of three services the way the system would, through an intent, and checks the state
 * each leaves behind. The token-refresh service is first resolved from its action, to prove the
 * manifest routes that action to it. After a start it stores the current Firebase token and marks
 * it as sent. GeoLocationService and DownloadDataService fill private lists from the server, which
 * the tests read through reflection. The Geocoder is replaced by a shadow that records the
 * latitude it is asked about.
 */
package com.privanex.rakshakids;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.privanex.rakshakids.model.LocationModel;
import com.privanex.rakshakids.service.DownloadDataService;
import com.privanex.rakshakids.service.GeoLocationService;
import com.privanex.rakshakids.service.MyInstanceIDListenerService;
import com.privanex.rakshakids.service.QuickStartPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Job 21: the three services, each started by an intent as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The application context is held per test instance and used for intents and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.signIn();
    }

    @Test
    public void tokenRefreshEventStoresTheTokenAsSent() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyInstanceIDListenerService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(MyInstanceIDListenerService.class, event).create().startCommand(0, 1);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), preferences.getString("TOKEN", null));
        assertTrue(preferences.getBoolean(QuickStartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    /** A start polls the first school's getDriverVehTravel; a fix is kept only while tracking is on. */
    @Test
    @Config(shadows = AskedGeocoder.class)
    public void geoLocationServicePollsBusTravelAndGeocodesTheFix() {
        // serverURL holds a comma-separated list of two schools.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("serverURL", TestApp.school() + "," + TestApp.server() + "school2").commit();
        ServiceController<GeoLocationService> controller = Robolectric.buildService(GeoLocationService.class,
                new Intent(app, GeoLocationService.class)).create().startCommand(0, 1);
        GeoLocationService service = controller.get();
        // The list is filled asynchronously, so the test waits on the private field through
        // reflection.
        TestApp.waitFor("the bus travel", () -> !((List<?>) getField(service, "busTrackingModelsList")).isEmpty());
        // The (Object) cast selects Gson's toJson(Object) overload for the untyped getField
        // result.
        assertEquals("[{\"studentId\":\"102\",\"vehicleId\":\"12\",\"travelType\":\"PICKUP\",\"stulat\":\"12.9716\",\"stulng\":\"77.5946\"}]",
                new Gson().toJson((Object) getField(service, "busTrackingModelsList")));

        Location fix = new Location("gps");
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        // With the tracking flag unset, this first fix is not kept.
        service.onLocationChanged(fix);
        assertNull(getField(service, "location"));
        // Setting status in the TrakingStatus preferences switches tracking on, so the next
        // identical fix is kept.
        app.getSharedPreferences("TrakingStatus", 0).edit().putBoolean("status", true).commit();
        service.onLocationChanged(fix);
        // assertSame shows the exact Location object is stored, and the shadow shows it was
        // reverse-geocoded with its latitude.
        assertSame(fix, getField(service, "location"));
        assertEquals(12.9716, AskedGeocoder.latitude, 0);
        // destroy runs the service's onDestroy before the test ends.
        controller.destroy();
    }

    /** Records the place the service asks to reverse-geocode. */
    @Implements(Geocoder.class)
    public static class AskedGeocoder {
        /**
         * Static so the test can read the value without a handle on the shadow instance.
         */
        static double latitude;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            AskedGeocoder.latitude = latitude;
            // An empty list means no address was found for the place.
            return Collections.emptyList();
        }
    }

    /** A start with a studentId holds today's DROP travel of that kid; a sticky restart has no intent. */
    @Test
    public void downloadDataServiceHoldsTheKidsDropTravel() {
        ServiceController<DownloadDataService> controller = Robolectric.buildService(DownloadDataService.class,
                new Intent(app, DownloadDataService.class).putExtra("studentId", "102")).create().startCommand(0, 1);
        DownloadDataService service = controller.get();
        // Waits until the three travel rows for student 102 are in place; one kid row is expected
        // alongside them.
        TestApp.waitFor("the kid's travel", () -> ((List<?>) getField(service, "locationModelArrayList")).size() == 3);
        assertEquals(1, ((List<?>) getField(service, "kidModelArrayList")).size());
        StringBuilder timeline = new StringBuilder();
        for (LocationModel row : (ArrayList<LocationModel>) getField(service, "locationModelArrayList")) {
            timeline.append(row.getTitle()).append(": ").append(row.getLocation()).append("; ");
        }
        // The order of the timeline is checked as well as its contents.
        assertEquals("Location: Reached Church Street; Location: Reached School Gate; Boarded: Boarded from School Gate; ",
                timeline.toString());
        // A restart with a null intent still returns START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }
}
