/*
 * Wraps location updates in one object whose lifetime the caller controls. The constructor starts
 * listening at once, every enabled provider feeds onLocationChanged, and onDestroy stops it all.
 * Each fix makes a round trip: from the main thread to a new worker thread for geocoding, then
 * back through the shared handler to deliver the JSON. The destroyed flag is checked at both ends
 * of that trip, so fixes that arrive or finish after onDestroy are dropped.
 */
package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device through the system LocationManager (the caller has asked for the location
 * permission). Each fix is reported on the main thread as JSON
 * {"longitude":..,"latitude":..,"address":".."}; the address comes from the Geocoder and is ""
 * when none is found. Locating goes on until onDestroy().
 */
public class LocationUtils implements LocationListener {

    public interface OnLocationListener {
        void onLocation(String json);
    }

    /**
     * Public, and set after construction. Fixes delivered while it is null are dropped, not
     * queued.
     */
    public OnLocationListener onLocationListener;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public LocationUtils(Activity activity) {
        // The application context is kept for the Geocoder, so the worker threads hold no
        // reference to the Activity.
        this.context = activity.getApplicationContext();
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        start();
    }

    private void start() {
        if (locationManager == null) {
            return;
        }
        try {
            Location last = null;
            // Only enabled providers are asked. The passive one is skipped, since it only relays
            // fixes that other providers produce.
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Updates come at most every second with no minimum distance, delivered on the
                // main looper, so onLocationChanged runs on the main thread.
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest of the providers' cached fixes by time. For example, a
                // 10-second-old network fix wins over a 5-minute-old GPS fix.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                // Posted, so that the caller can set the listener first.
                final Location location = last;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationChanged(location);
                    }
                });
            }
        } catch (SecurityException e) {
            // Without the location permission the request throws here, and locating does not
            // start.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes, and fixes arriving after onDestroy, are ignored.
        if (destroyed || location == null) {
            return;
        }
        // The Geocoder may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs once per fix, so with one-second updates there can be a new thread each
                // second for each provider.
                final String json = toJson(location, address(location));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because geocoding may finish after onDestroy, and
                        // removeCallbacksAndMessages cannot cancel a post made after it ran.
                        if (!destroyed && onLocationListener != null) {
                            onLocationListener.onLocation(json);
                        }
                    }
                });
            }
        }).start();
    }

    private String address(Location location) {
        try {
            if (!Geocoder.isPresent()) {
                return "";
            }
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address address = list.get(0);
            // The first address line is preferred, as it holds the whole formatted address.
            if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
                return address.getAddressLine(0);
            }
            // Otherwise the parts are joined with no separator and missing ones are skipped. For
            // example, admin area "Guangdong" and locality "Shenzhen" give "GuangdongShenzhen".
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{address.getAdminArea(), address.getLocality(),
                    address.getSubLocality(), address.getThoroughfare()}) {
                if (part != null) {
                    text.append(part);
                }
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any Geocoder failure, such as having no network, ends as an empty address; the fix
            // is still reported.
            return "";
        }
    }

    private static String toJson(Location location, String address) {
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", location.getLongitude());
            json.put("latitude", location.getLatitude());
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, for example on a NaN coordinate, the JSON holds only the keys put
        // before it.
        return json.toString();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Stops locating; no further fix is reported.
     */
    public void onDestroy() {
        destroyed = true;
        // Clears the pending first fix and any delivery already posted.
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
