/*
 * Check-in or check-out screen. onCreate asks for location permission when neither grant is held,
 * then getLocation uses a last known fix or registers every enabled provider for updates. The
 * first position to reach onLocationChanged is geocoded to an address, shown and sent by
 * saveCheckin; the located flag and removeUpdates stop later fixes from sending again. A refused
 * permission or no enabled provider ends the screen with a toast.
 */
package com.solnolin.supervisor.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.CancelOrder;
import com.solnolin.widget.BaseActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the signed-in employee in (extra "checkIn" = 1) or out (2): takes the device's position
 * and its address, sends them with SaveCheckin, and on success posts refreshApiNew and refreshApi
 * so the homes and the check-in lists reload, then closes.
 */
public class NewActivity extends BaseActivity implements LocationListener {
    private TextView status;
    private int checkIn;
    private LocationManager locationManager;
    /**
     * The first fix sets this and it stays true, so a second provider's fix is ignored, and so is
     * any fix that comes after a failed send.
     */
    private boolean located;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        mAPIService = ApiUtils.getAPIService();
        // A missing extra defaults to 1, the check-in.
        checkIn = getIntent().getIntExtra("checkIn", 1);
        status = findViewById(R.id.status);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either grant will do: from Android 12 the user may allow only the approximate position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the one onRequestPermissionsResult accepts.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One granted result is enough: coarse granted with fine denied still locates. An empty
        // result array, as when the request is cancelled, falls through to the toast and finish.
        for (int result : grantResults) {
            if (requestCode == 0 && result == PackageManager.PERMISSION_GRANTED) {
                getLocation();
                return;
            }
        }
        Toast.makeText(this, "Please give location permission", Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Uses the last known position if there is one, otherwise waits for the first fix. */
    private void getLocation() {
        // Passing true limits the list to providers that are enabled right now.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
        }
        // Reached only when no provider had a last known fix; with none enabled, there is nothing
        // to wait for.
        if (providers.isEmpty()) {
            Toast.makeText(this, "Please turn on location", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        for (String provider : providers) {
            // Zero time and zero distance ask each provider to report as soon as it can; the first
            // report wins.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (located) {
            return;
        }
        located = true;
        // Unregisters from all providers at once, so the others stop delivering.
        locationManager.removeUpdates(this);
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        // Fallback when no address is found: latitude 12.5 and longitude 77.25 give "12.5, 77.25".
        String address = latitude + ", " + longitude;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Geocoder throws IOException when its service is unavailable and
            // IllegalArgumentException for out-of-range coordinates; either way, the coordinate
            // text is sent.
            Log.e("checkin", "No address for the position: " + e);
        }
        status.setText(address);
        saveCheckin(latitude, longitude, address);
    }

    private void saveCheckin(String latitude, String longitude, String address) {
        // Date as a two-digit day, a two-digit month and a four-digit year, separated by slashes,
        // in the device's time zone.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        showProgress();
        // SaveCheckin takes longitude before latitude, and the arguments follow that order.
        mAPIService.SaveCheckin(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), date,
                longitude, latitude, checkIn, address).enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.refreshApiNew);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.refreshApi);
                        finish();
                    } else {
                        // Any status other than 1 shows the message; the empty-string prefix
                        // prints "null" if the message is missing.
                        Toast.makeText(NewActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                hideProgress();
                // The screen stays open after a failure, and because located is already true, no
                // new fix sends again.
                Toast.makeText(NewActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers leaving before any fix arrives, so no provider keeps calling back to a
        // finished activity.
        locationManager.removeUpdates(this);
    }

    /**
     * LocationListener requires these on older platform levels; changes in provider state are
     * ignored here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
