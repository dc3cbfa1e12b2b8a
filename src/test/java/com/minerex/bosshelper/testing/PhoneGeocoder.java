/*
 * Replaces android.location.Geocoder's methods with lookups in one static list of Address objects,
 * which tests fill through knows. Every Geocoder instance shares that list. A lookup by point
 * sorts the list by distance; a lookup by name matches text. The listener forms answer at once, on
 * the caller's thread, with the same results, and reset empties the list.
 */
package com.minerex.bosshelper.testing;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The phone's geocoding service, as every android.location.Geocoder of the app reaches it (set in
 * robolectric.properties): it knows the places a test names with {@link #knows}, finds them by
 * name, and describes a point by the nearest of them. Knowing none, it finds nothing.
 * (Robolectric's own ShadowGeocoder answers per Geocoder object, which the app creates itself, and
 * leaves a search by name to a location service that never answers.)
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    /**
     * A CopyOnWriteArrayList, so a lookup on another thread iterates a snapshot while knows
     * replaces the contents.
     */
    private static final List<Address> places = new CopyOnWriteArrayList<>();

    /** The places the geocoding service knows from now on. */
    public static void knows(Address... known) {
        // Replaces rather than adds; knows() with no arguments forgets every place.
        places.clear();
        places.addAll(Arrays.asList(known));
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> nearest = new ArrayList<>(places);
        // Distance is the plain hypotenuse of the degree differences: a place 0.03 north and 0.04
        // east is 0.05 away. Ties keep the order given to knows, since List.sort is stable.
        nearest.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        // Copying the sublist returns a list apart from the sorted copy; maxResults 0 gives an
        // empty list.
        return new ArrayList<>(nearest.subList(0, Math.min(maxResults, nearest.size())));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            // The searched text is the feature name, a space, and the first address line when the
            // address has one.
            String name = a.getFeatureName() + " " + (a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
            // The trimmed query is matched as a substring, and a blank query finds nothing. At
            // most maxResults places are taken, in the order given to knows.
            if (found.size() < maxResults && !locationName.trim().isEmpty() && name.contains(locationName.trim())) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(locationName, maxResults));
    }
}
