/*
 * Shows a washer's home dashboard. It reads the stored id and token from SharedHelper, fetches the
 * washer's details through the API service, fills the score and count labels from the first record
 * returned, and opens other screens from its tap targets. The same fetch runs on creation, on
 * swipe-to-refresh, and whenever NotificationCenter posts completeWash, otherStatus or
 * refreshApiNew. The three observers added in onCreate are removed again in onDestroy. If the
 * returned record is not checked in, NewActivity is started on top. Logout overwrites the stored
 * session and clears the task back to MainActivity.
 */
package com.solnolin.washer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataWasherData;
import com.solnolin.model.WasherData;
import com.solnolin.service.ImageSync;
import com.solnolin.supervisor.activity.CheckInActivity;
import com.solnolin.supervisor.activity.NewActivity;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Washer_home_main extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Tap targets that open the incomplete-wash and complete-wash lists.
     */
    LinearLayout complete, incomplete;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Score and count labels, written only by setDataOnView after a fetch returns status 1.
     */
    private TextView text_toolbar, targetScore, completeWashes, bonusWashes, incompleteCount, completeCount, otherCount;
    private APIService mAPIService;
    private CardView otherCardView, paymentCardView;
    private LinearLayout checkLayout, otherWashLayout, paymentLayout;
    private FrameLayout logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washer_home_main);
        // The service has to exist before apiForGetWasherDetails is called later in this method.
        mAPIService = ApiUtils.getAPIService();
        // Each of these three events makes didReceivedNotification run the details fetch again,
        // and onDestroy removes the same three registrations.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.completeWash);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.otherStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refreshApiNew);
        text_toolbar = findViewById(R.id.text_toolbar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        incomplete = findViewById(R.id.incomplete);
        complete = findViewById(R.id.complete);
        targetScore = findViewById(R.id.targetScore);
        completeWashes = findViewById(R.id.completeWashes);
        bonusWashes = findViewById(R.id.bonusWashes);
        otherCardView = findViewById(R.id.otherCardView);
        otherWashLayout = findViewById(R.id.otherWashLayout);
        checkLayout = findViewById(R.id.checkLayout);
        paymentCardView = findViewById(R.id.paymentCardView);
        paymentLayout = findViewById(R.id.paymentLayout);
        incompleteCount = findViewById(R.id.incompleteCount);
        completeCount = findViewById(R.id.completeCount);
        otherCount = findViewById(R.id.otherCount);
        logout = findViewById(R.id.logout);
        ImageView notification = findViewById(R.id.notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Washer_home_main.this,NotificationForWasher.class));
            }
        });

        incomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), IncompleteWash.class));
            }
        });

        otherWashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), OtherWash.class));
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CheckInActivity.class));
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Washer_home_main.this, CompleteWash.class));
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Payment_washer.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is overwritten with an empty string and the role with 5 rather than
                // removed. The clear-task flags then drop every activity in the task so back
                // navigation cannot return here, and finish ends this one.
                SharedHelper.putKey(getApplicationContext(),"token","");
                SharedHelper.putKey(getApplicationContext(),"roleId","5");
                startActivity(new Intent(Washer_home_main.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });

        // The payment card is shown only when the stored roleId equals 12, compared ignoring case;
        // any other value hides it.
        if (SharedHelper.getKey(getApplicationContext(), "roleId").equalsIgnoreCase("12"))
            paymentCardView.setVisibility(View.VISIBLE);
        else
            paymentCardView.setVisibility(View.GONE);

        text_toolbar.setText(SharedHelper.getKey(getApplicationContext(), "name"));
        // This is the first fetch. The refresh listener below reuses the same call and depends on
        // its callbacks to stop the spinner.
        apiForGetWasherDetails();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetWasherDetails();
            }
        });
        // Starts the ImageSync service every time this activity is created.
        startService(new Intent(this, ImageSync.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.completeWash);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.otherStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshApiNew);
    }

    /**
     * Builds the request from the stored id and token, shows progress and enqueues the call. The
     * id must be a numeric string, or parseInt throws NumberFormatException before anything is
     * sent. Both callbacks stop the swipe spinner and hide progress, so a refresh ends whether the
     * call succeeds or fails.
     */
    private void apiForGetWasherDetails() {
        Call<WasherData> call = mAPIService.GetWasherDetailsByIdHome(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), SharedHelper.getKey(getApplicationContext(), "token"));
        showProgress();
        call.enqueue(new Callback<WasherData>() {
            @Override
            public void onResponse(Call<WasherData> call, Response<WasherData> response) {
                swipeRefresh.setRefreshing(false);
                hideProgress();
                // A null body, which Retrofit gives for non-success HTTP codes, leaves the views
                // unchanged and shows no message.
                if (response.body() != null) {
                    // On status 1 only the first data entry is shown, and a false checked-in flag
                    // starts NewActivity with checkIn set to 1. On status 0 the server message
                    // appears as a toast, and any other status is ignored.
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        List<DataWasherData> list_data = new ArrayList<>();
                        list_data.addAll(response.body().getData());
                        setDataOnView(list_data.get(0));
                        if (!list_data.get(0).isCheckedin()) {
                            startActivity(new Intent(Washer_home_main.this, NewActivity.class).putExtra("checkIn", 1));
                        }
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(Washer_home_main.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<WasherData> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    /**
     * Copies the record into the labels, prefixing each value with an empty string so setText
     * receives text. The other-wash card is visible only when isOther is true.
     */
    private void setDataOnView(DataWasherData data) {
        targetScore.setText("" + data.getTargetScore());
        completeWashes.setText("" + data.getCompletedWashes());
        bonusWashes.setText("" + data.getBonus());
        incompleteCount.setText("" + data.getIncompleteCount());
        completeCount.setText("" + data.getCompleteCount());
        otherCount.setText("" + data.getOtherCount());

        if (!data.isOther())
            otherCardView.setVisibility(View.GONE);
        else
            otherCardView.setVisibility(View.VISIBLE);

    }


    /**
     * Back press asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // notification observer methods
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // All three registered events trigger the same refetch, and any other id is ignored.
        if (id == NotificationCenter.completeWash) {
            apiForGetWasherDetails();
        } else if (id == NotificationCenter.otherStatus) {
            apiForGetWasherDetails();
        } else if (id == NotificationCenter.refreshApiNew) {
            apiForGetWasherDetails();
        }
    }
}
