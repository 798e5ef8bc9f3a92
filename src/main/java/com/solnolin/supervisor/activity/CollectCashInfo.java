/*
 * Cash-collection screen for one subscription. onCreate reads the DataSupervisorList passed as
 * "bean", fills the name, car, society, plan and total fields, and wires submit. Submit requires a
 * typed OTP, then apiForCollectCash sends it with the subscription id and the stored employee id.
 * Status 1 broadcasts collectCash and closes the screen; status 0 shows the server message.
 */
package com.solnolin.supervisor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.CancelOrder;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.widget.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects a customer's cash for one subscription: shows the subscription passed as "bean" and
 * sends the OTP the customer was given. On success the cash list reloads through collectCash and
 * the screen closes.
 */
public class CollectCashInfo extends BaseActivity {

    /**
     * Set once in onCreate from the intent and read again at submit time for the subscription id.
     */
    private DataSupervisorList bean;
    private EditText otp;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_cash_info);
        mAPIService = ApiUtils.getAPIService();

        // The caller must pass a "bean" extra; without it, every bean read below throws.
        bean = (DataSupervisorList) getIntent().getSerializableExtra("bean");

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView name = findViewById(R.id.name);
        TextView tvCarModel = findViewById(R.id.tvCarModel);
        TextView tvAddress = findViewById(R.id.tvAddress);
        TextView tvSubscription = findViewById(R.id.tvSubscription);
        TextView tvAmount = findViewById(R.id.tvAmount);
        otp = findViewById(R.id.otp);
        Button submit = findViewById(R.id.submit);

        name.setText(bean.getUsername());
        // Make and model are joined with a hyphen: make "X" and model "Y" show as "X-Y".
        tvCarModel.setText(bean.getMakeName() + "-" + bean.getVehicleModel());
        tvAddress.setText(bean.getSocietyName());
        tvSubscription.setText(bean.getSubscriptionName());
        tvAmount.setText("\u20B9 " + bean.getTotal());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the OTP is sent as typed, and the server decides
                // whether it matches.
                if (TextUtils.isEmpty(otp.getText().toString())) {
                    Toast.makeText(CollectCashInfo.this, "Please enter otp", Toast.LENGTH_SHORT).show();
                } else {
                    apiForCollectCash();
                }
            }
        });
    }

    private void apiForCollectCash() {
        // The stored "id" must parse as an int, or Integer.parseInt throws before the call is
        // made.
        Call<CancelOrder> call = mAPIService.updateSubscritionByCash(bean.getUserSubscriptionId(), otp.getText().toString(),
                Integer.parseInt(SharedHelper.getKey(this, "id")), SharedHelper.getKey(this, "token"));
        // Both callbacks hide this progress, so it is gone after either a reply or a failure.
        showProgress();
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                hideProgress();
                // A reply with no body, or with a status other than 0 and 1, leaves the screen
                // open with no message.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.collectCash);
                        finish();
                    } else if (response.body().getStatus() == 0) {
                        Toast.makeText(CollectCashInfo.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                hideProgress();
                // A network failure is only logged; the user can press submit again.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }
}
