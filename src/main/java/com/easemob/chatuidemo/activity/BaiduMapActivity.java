/*
 * Gets the device position from the GPS and network providers and either returns it or uses it for
 * a sign-in check. onCreate reads the mode and target from the intent, wires the button and starts
 * locating once permission is granted. Every fix passes through onLocationChanged, which stores
 * current and shows coordinates, the distance to the target in sign-in mode, and, when a geocoder
 * exists, a street address looked up off the main thread. The button then returns current or calls
 * signIn, which posts to the server only within SIGNIN_RANGE.
 */
package com.easemob.chatuidemo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

import java.util.List;
import java.util.Locale;

/**
 * 位置: finds where the device is (Android's LocationManager). Without extras the user picks that
 * place, and it returns "latitude", "longitude" and "address". With "signin" it shows the sign-in
 * spot ("latitude", "longitude") and signs task "limitId" in when the device is near it, then
 * returns RESULT_OK.
 */
public class BaiduMapActivity extends BaseActivity implements LocationListener {
    /** How near the sign-in spot one must be, in metres. */
    static final float SIGNIN_RANGE = 500;
    /**
     * Request code for the permission prompt; the result callback does not compare it.
     */
    private static final int REQUEST_PERMISSION = 1;

    LocationManager locationManager;
    /**
     * Latest fix; null until the first one arrives, which the button checks before using it.
     */
    Location current;
    /**
     * Coordinates text, replaced by a street address when the reverse lookup for the same fix
     * succeeds; returned under address.
     */
    String address;
    boolean signin;
    double targetLatitude, targetLongitude;
    TextView tvLocation, tvTarget;
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which reads the flag to decide on a translucent status bar.
        setFull(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap);
        signin = getIntent().getBooleanExtra("signin", false);
        targetLatitude = getIntent().getDoubleExtra("latitude", 0);
        targetLongitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(signin ? "签到" : "位置");
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvTarget = (TextView) findViewById(R.id.tv_target);
        btnSend = (Button) findViewById(R.id.btn_location_send);
        btnSend.setText(signin ? "签到" : "确定");
        tvTarget.setVisibility(signin ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current == null) {
                    showMsg(getString(R.string.unable_to_get_loaction), BaiduMapActivity.this);
                } else if (signin) {
                    signIn();
                } else {
                    Intent data = new Intent();
                    data.putExtra("latitude", current.getLatitude());
                    data.putExtra("longitude", current.getLongitude());
                    data.putExtra("address", address);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocating();
        } else {
            // Both fine and coarse are asked for; the outcome arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry, ACCESS_FINE_LOCATION as requested above, decides; an empty array,
        // as from a cancelled prompt, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocating();
        } else {
            tvLocation.setText(R.string.unable_to_get_loaction);
        }
    }

    @SuppressWarnings("MissingPermission")
    void startLocating() {
        tvLocation.setText("正在定位...");
        // GPS is tried before network, so when both have a last known fix the GPS one is shown
        // first; later updates from either provider overwrite current. Disabled providers are
        // skipped, and with none enabled the text stays at 正在定位....
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && current == null) {
                    onLocationChanged(last);
                }
                // At most every 2000 ms with no minimum distance, so a stationary device still
                // gets fixes.
                locationManager.requestLocationUpdates(provider, 2000, 0, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the manager no longer calls into a destroyed activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        current = location;
        // Locale.US keeps a decimal point in any locale, giving text such as 31.230416,
        // 121.473701.
        address = String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
        tvLocation.setText(address);
        if (signin) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), targetLatitude, targetLongitude, distance);
            // distanceBetween fills distance[0] in metres, rounded for display: 523.6 shows as
            // 524.
            tvTarget.setText("距签到地点" + Math.round(distance[0]) + "米");
        }
        if (Geocoder.isPresent()) {
            final double lat = location.getLatitude(), lng = location.getLongitude();
            // getFromLocation blocks on a lookup, so it runs on its own thread and only the result
            // is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> found = new Geocoder(BaiduMapActivity.this, Locale.CHINA).getFromLocation(lat, lng, 1);
                        if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                            final String line = found.get(0).getAddressLine(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Applied only if current is still the fix this lookup was
                                    // for, so a slow reply for an older position can't overwrite a
                                    // newer one.
                                    if (current != null && current.getLatitude() == lat && current.getLongitude() == lng) {
                                        address = line;
                                        tvLocation.setText(line);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any lookup failure leaves the coordinate text in place.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    void signIn() {
        float[] distance = new float[1];
        Location.distanceBetween(current.getLatitude(), current.getLongitude(), targetLatitude, targetLongitude, distance);
        // Farther than 500 m refuses: at 612.4 m the user is told 612 metres remain; exactly 500
        // passes.
        if (distance[0] > SIGNIN_RANGE) {
            showMsg("离签到地点还有" + Math.round(distance[0]) + "米，请到附近再签到", this);
            return;
        }
        // Disabled for the request so repeated taps can't send duplicate sign-ins; both callbacks
        // enable it again.
        btnSend.setEnabled(false);
        // limitId defaults to 0 when the caller passed none.
        new Http(this).post(Wconstant.taskParentSignin(),
                RequestUtil.taskSignin(getApplicationContext(), getIntent().getLongExtra("limitId", 0)), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        btnSend.setEnabled(true);
                        if (response.getResult() == 1) {
                            // A toast rather than a snackbar because the activity finishes right
                            // away and a toast outlives it.
                            toast("签到成功", getApplicationContext());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showMsg(response.getDesc(), BaiduMapActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        btnSend.setEnabled(true);
                        showMsg(getString(R.string.connect_failuer_show), BaiduMapActivity.this);
                    }
                });
    }

    /**
     * Required by LocationListener; provider status changes are not acted on.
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
