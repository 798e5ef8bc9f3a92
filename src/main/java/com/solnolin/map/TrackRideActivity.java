/*
 * onCreate reads the wash row, starts the map, asks the server for the ride's saved points and
 * requests location permission. After that, GPS fixes drive the screen: each moves the marker and
 * is posted. Server replies, fixes and the map's readiness can come in any order, so each only
 * updates fields, and drawMarkers redraws from those fields once the map exists. started and
 * washerPosition are shared by the reply and the fix handler, and whichever arrives first sets
 * them.
 */
package com.solnolin.map;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.LatLngInterpolator;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AllWalkBean;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.DataWalkBean;
import com.solnolin.widget.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The washer's ride to the customer of a wash (the "bean" row of IncompleteWash). The map shows the
 * customer's address and the washer. Each position fix of the device is sent with
 * InsertWasherLocation: the first one of a ride as its start, and the last known one as its end when
 * the screen is closed. The washer's marker moves from fix to fix.
 */
public class TrackRideActivity extends BaseActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Lower bounds on the time and the distance between fixes, passed to requestLocationUpdates.
     */
    private static final long MIN_TIME_MS = 3000;
    private static final float MIN_DISTANCE_M = 5;

    private APIService mAPIService;
    /**
     * The wash row from the intent: it supplies the wash id, the subscription id, the customer's
     * address and the customer's name.
     */
    private DataSupervisorList bean;
    private MapView mapView;
    private GoogleMap googleMap;
    private LocationManager locationManager;
    /**
     * Supplies the marker positions between two fixes for animateWasher.
     */
    private final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.Spherical();
    private ValueAnimator markerAnimator;

    /**
     * Stays null when the row has no address or has an empty coordinate; then neither the camera
     * move nor the customer marker happens.
     */
    private LatLng customerPosition;
    /** Where the washer's marker is drawn (between two fixes while it moves). */
    private LatLng washerPosition;
    /** The device's last fix, the one sent last. */
    private Location lastLocation;
    /** True once the ride has been marked started, here or (as GetLocationByWashid tells) before. */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_ride);
        mAPIService = ApiUtils.getAPIService();
        bean = (DataSupervisorList) getIntent().getSerializableExtra("bean");
        if (bean.getAddress() != null && !TextUtils.isEmpty(bean.getAddress().getLatitude())
                && !TextUtils.isEmpty(bean.getAddress().getLongitude())) {
            customerPosition = new LatLng(Double.parseDouble(bean.getAddress().getLatitude()),
                    Double.parseDouble(bean.getAddress().getLongitude()));
        }
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // The saved-points request goes out before location updates start, but its reply can come
        // after the first fix; the callback then leaves the live position alone.
        apiForGetLocation();
        locationPermission();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (customerPosition != null) {
            // Zoom 15 on the customer; without an address, the camera stays where the map starts.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(customerPosition, 15));
        }
        // Draws whatever a reply or a fix stored before the map was ready.
        drawMarkers();
    }

    private void drawMarkers() {
        if (googleMap == null) {
            return;
        }
        // Clears the map and adds both markers again. animateWasher calls this on every frame, so
        // each frame replaces both markers.
        googleMap.clear();
        if (customerPosition != null) {
            googleMap.addMarker(new MarkerOptions().position(customerPosition).title(bean.getUsername()));
        }
        if (washerPosition != null) {
            googleMap.addMarker(new MarkerOptions().position(washerPosition).title("Washer"));
        }
    }

    /** The ride's state and the points sent so far; the last point places the washer until the first fix. */
    private void apiForGetLocation() {
        mAPIService.GetLocationByWashid(String.valueOf(bean.getWashid())).enqueue(new Callback<AllWalkBean>() {
            @Override
            public void onResponse(Call<AllWalkBean> call, Response<AllWalkBean> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        if (response.body().getIsStart() == 1 && response.body().getIsEnd() == 0) {
                            // Only a ride that is started and not yet ended counts. Otherwise
                            // started keeps its value, and the first fix is then sent as the
                            // start.
                            started = true;
                        }
                        if (washerPosition == null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                            // The list's last entry is taken as the latest point.
                            DataWalkBean last = response.body().getData().get(response.body().getData().size() - 1);
                            washerPosition = new LatLng(Double.parseDouble(last.getLatitude()), Double.parseDouble(last.getLongitude()));
                            drawMarkers();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AllWalkBean> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void locationPermission() {
        // Before API 23 the permission is granted at install, so updates start at once. Request
        // code 0 is the one matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, an empty result or another request code only shows the toast; no updates start
        // and nothing is sent.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            Toast.makeText(this, "Please give location permission", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS only. As this is requested on the main thread with no looper given, fixes arrive on
        // the main thread, where the markers and fields are changed.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        // Only when neither an earlier fix nor the reply has placed the marker yet; there is
        // nothing to animate from.
        if (washerPosition == null) {
            washerPosition = position;
            drawMarkers();
        } else {
            animateWasher(position);
        }
        lastLocation = location;
        // The first fix of a ride not yet started is sent with isStart 1; every later fix is sent
        // with 0 and 0.
        if (!started) {
            started = true;
            apiForInsertLocation(location, 1, 0);
        } else {
            apiForInsertLocation(location, 0, 0);
        }
    }

    /** Moves the washer's marker from where it is drawn now to the new fix. */
    private void animateWasher(final LatLng to) {
        if (markerAnimator != null) {
            markerAnimator.cancel();
        }
        // Starts from the drawn position, which may be partway to an earlier fix, so cancelling
        // the old animation doesn't make the marker jump.
        final LatLng from = washerPosition;
        markerAnimator = ValueAnimator.ofFloat(0, 1);
        // One second per move, shorter than MIN_TIME_MS.
        markerAnimator.setDuration(1000);
        markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                washerPosition = latLngInterpolator.interpolate(animation.getAnimatedFraction(), from, to);
                drawMarkers();
            }
        });
        markerAnimator.start();
    }

    private void apiForInsertLocation(Location location, int isStart, int isEnd) {
        // The washer id comes from the stored session key "id" and must parse as an integer.
        // Longitude is passed before latitude.
        mAPIService.InsertWasherLocation(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), bean.getUserSubscriptionId(),
                String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), isStart, isEnd).enqueue(new Callback<AllWalkBean>() {
            @Override
            public void onResponse(Call<AllWalkBean> call, Response<AllWalkBean> response) {
                // Success replies are silent; a reply with any other status shows its message.
                if (response.body() != null && response.body().getStatus() != 1) {
                    Toast.makeText(getApplicationContext(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AllWalkBean> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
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

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /** Closing the screen ends the ride: the last fix is sent once more, as its end. */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Stops fixes before the end is sent.
            locationManager.removeUpdates(this);
        }
        if (markerAnimator != null) {
            markerAnimator.cancel();
        }
        // isFinishing is false when the activity is destroyed only to be recreated, as on
        // rotation, so that doesn't end the ride. With no fix yet, nothing is sent.
        if (isFinishing() && lastLocation != null) {
            apiForInsertLocation(lastLocation, 0, 1);
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
