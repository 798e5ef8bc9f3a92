/*
 * Launch screen that routes by the stored "roleId". Values 1 and 3 open the supervisor home, 2 and
 * 12 open the washer home, and 20005 opens the sales home. Any other value, including 5, opens
 * Login and finishes this activity. Alongside this it fetches the company details and stores the
 * first logo under "logo" for the login and OTP screens. Notification extras on the launching
 * intent, or on a later intent delivered through onNewIntent, are handled half a second later by
 * performNotification.
 */
package com.solnolin.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.GetCompany;
import com.solnolin.sales.Sales_home_main;
import com.solnolin.supervisor.activity.Superviser_home_main;
import com.solnolin.washer.OtherWash;
import com.solnolin.washer.Washer_home_main;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    private APIService mAPIService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAPIService = ApiUtils.getAPIService();
        // The request is asynchronous, so a Login screen started just below may still read the
        // previously stored logo.
        apiForGetLogo();
        // The stored string is compared case-insensitively. Only the Login branches call finish(),
        // so for a known role MainActivity stays beneath the home screen it opens.
        if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("1")) {
            Intent i = new Intent(getApplicationContext(), Superviser_home_main.class);
            startActivity(i);
        }
        else if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("2")) {
            Intent i = new Intent(getApplicationContext(), Washer_home_main.class);
            startActivity(i);
        }
        else if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("3")) {
            Intent i = new Intent(getApplicationContext(), Superviser_home_main.class);
            startActivity(i);
        }
        else if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("12")) {
            Intent i = new Intent(getApplicationContext(), Washer_home_main.class);
            startActivity(i);
        }
        else if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("20005")) {
            Intent i = new Intent(getApplicationContext(), Sales_home_main.class);
            startActivity(i);
        }
        else if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("5")) {
            // Role 5 takes the same path as an unknown or empty role.
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                performNotification(getIntent());
            }
        };
        // Runs after the routing above has already started its screen, so the notification screen
        // is started after that one.
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the new intent directly, because getIntent() still returns the original launch
        // intent here.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                performNotification(intent);
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Acts only when the intent carries a non-empty "body" extra. A title of exactly "New Others
     * Wash Subscribed", in any letter case, opens OtherWash. Every other title opens
     * NotificationDetailNew with the body and title forwarded.
     */
    public void performNotification(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
            String body = intent.getStringExtra("body");
            String title = intent.getStringExtra("title");

            if (title.equalsIgnoreCase("New Others Wash Subscribed")) {
                Intent i=new Intent(MainActivity.this,OtherWash.class);
                startActivity(i);
            }else {
                Intent i1 = new Intent(MainActivity.this, NotificationDetailNew.class);
                i1.putExtra("body", body);
                i1.putExtra("title", title);
                startActivity(i1);
            }
        }
    }


    private void apiForGetLogo() {
        mAPIService.getCompanyDetails().enqueue(new Callback<GetCompany>() {
            @Override
            public void onResponse(Call<GetCompany> call, Response<GetCompany> response) {
                // A null body ends silently. On status 1 only the first data entry's logo is
                // stored; otherwise the server message is toasted.
                if (response.body() != null) {
                    if (response.body().getStatus()==1) {
                        SharedHelper.putKey(getApplicationContext(), "logo", response.body().getData().get(0).getLogo());
                    } else {
                        Toast.makeText(MainActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<GetCompany> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
