/*
 * Runs the supervisor dashboard: tiles open other screens, two counters are filled from a server
 * call, and there are logout and exit-confirmation actions. The detail request runs in onCreate,
 * on pull-to-refresh, and whenever NotificationCenter posts refreshApi. On success, the first data
 * record fills the customer and cash counters. If that record says the supervisor is not checked
 * in, NewActivity opens with a checkIn extra of 1. The payment tile is hidden when the stored
 * roleId is "3".
 */
package com.solnolin.supervisor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataSupervisorDetail;
import com.solnolin.model.SupervisiorDetail;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.MainActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Superviser_home_main extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout customerFrame;
    private FrameLayout washerFrame;
    private FrameLayout paymentFrame;
    private FrameLayout checkFrame;
    private FrameLayout subscriptionFrame;
    private FrameLayout taskFrame;
    private FrameLayout logout;
    private TextView supervisorCount;
    private TextView paymentCount;
    private APIService mAPIService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_home_main);
        mAPIService = ApiUtils.getAPIService();
        // This registration is paired with removeObserver in onDestroy. It lets other screens
        // trigger a counter reload by posting refreshApi.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refreshApi);

        TextView textToolbar = findViewById(R.id.text_toolbar);
        ImageButton notification = findViewById(R.id.notification);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        customerFrame = findViewById(R.id.customerFrame);
        supervisorCount = findViewById(R.id.supervisorCount);
        washerFrame = findViewById(R.id.washerFrame);
        paymentFrame = findViewById(R.id.paymentFrame);
        paymentCount = findViewById(R.id.paymentCount);
        checkFrame = findViewById(R.id.checkFrame);
        subscriptionFrame = findViewById(R.id.subscriptionFrame);
        taskFrame = findViewById(R.id.taskFrame);
        logout = findViewById(R.id.logout);

        // roleId is compared case-insensitively with "3". Any other value, including the "5"
        // written on logout, leaves the payment tile visible.
        if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("3")){
            paymentFrame.setVisibility(View.GONE);
        }else
            paymentFrame.setVisibility(View.VISIBLE);

        checkFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CheckInActivity.class));
            }
        });

        subscriptionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MySupervisorExpired.class));
            }
        });

        taskFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyTask.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout overwrites the stored token and sets roleId to "5" instead of deleting
                // either key. The intent flags clear the task, so MainActivity starts on its own,
                // and finish() also ends this screen.
                SharedHelper.putKey(getApplicationContext(), "token", "");
                SharedHelper.putKey(getApplicationContext(), "roleId", "5");
                startActivity(new Intent(Superviser_home_main.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationForSupervisor.class));

            }
        });
        customerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Customers_sup.class));

            }
        });
        paymentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Payment_superviser.class));

            }
        });
        washerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Washer_list_superviser.class));

            }
        });
        // The toolbar title is the name kept in SharedHelper, not a value from the server
        // response.
        textToolbar.setText(SharedHelper.getKey(getApplicationContext(),"name"));

        // This is the first load. The refresh listener and didReceivedNotification both call the
        // same method again, so all three paths update the counters the same way.
        apiFOrSupervisior();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiFOrSupervisior();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshApi);

    }

    /**
     * Requests this supervisor's details using the stored id and token. Retrofit delivers the
     * callbacks on the main thread, so they can touch views directly.
     */
    private void apiFOrSupervisior() {
        Call<SupervisiorDetail> call = mAPIService.GetSupervisorDetailsByIdHome(SharedHelper.getKey(getApplicationContext(),"id"),
                SharedHelper.getKey(getApplicationContext(),"token"));
        // The progress indicator and the pull-to-refresh spinner are stopped in both onResponse and
        // onFailure.
        showProgress();
        call.enqueue(new Callback<SupervisiorDetail>() {
            @Override
            public void onResponse(Call<SupervisiorDetail> call, Response<SupervisiorDetail> response) {
                hideProgress();
                swipeRefresh.setRefreshing(false);

                // When the body is null, as for a non-2xx HTTP reply, or when the status is not 1,
                // the only effect is that the spinners stop.
                if (response.body() != null) {
                    if (response.body().getStatus()==1){
                        Log.i("list", "" + response.body().getMessage());
                        // The response must carry at least one record, because only index 0 is
                        // read, both for the counters and for the check-in test.
                        ArrayList<DataSupervisorDetail> dataSupervisorDetail = new ArrayList<>();
                        dataSupervisorDetail.addAll(response.body().getData());
                        setDataOnView(dataSupervisorDetail.get(0));
                        // This test runs after every successful load, including pull-to-refresh
                        // and refreshApi. Each such load made while the supervisor is not checked
                        // in starts NewActivity again.
                        if (!dataSupervisorDetail.get(0).isCheckedin()){
                            Intent intent = new Intent(Superviser_home_main.this, NewActivity.class);
                            intent.putExtra("checkIn", 1);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SupervisiorDetail> call, Throwable t) {
                hideProgress();
                swipeRefresh.setRefreshing(false);

                Log.e("otp", "Unable to submit post to API." + t);
            }
        });

    }

    private void setDataOnView(DataSupervisorDetail data) {
        // Concatenating with "" turns each count into text. If the getters return int, passing the
        // value directly would make setText look it up as a string resource id.
        supervisorCount.setText(data.getCustomerCount()+"");
        paymentCount.setText(data.getCashCount()+"");

    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation first.
        exit();
    }

    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so the app exits instead of returning to an earlier screen.
                finishAffinity();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ids other than refreshApi are ignored. refreshApi reruns the same request as
        // pull-to-refresh.
        if (id == NotificationCenter.refreshApi) {
            apiFOrSupervisior();
        }

    }
}
