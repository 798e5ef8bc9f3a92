/*
 * Shows the supervisor's cash total fetched from the server and lets them hand it to a manager
 * after confirming an OTP. Ticking the checkbox reveals the OTP controls, asks the server to send
 * an OTP and starts a 30 second label countdown. Submit sends the typed OTP, and on success posts
 * collectAmount, which this fragment itself observes and answers by fetching the total again and
 * hiding the OTP controls once it is zero. The fields amount, checkTOManager and otp are shared
 * between the callbacks and gate what the checkbox and submit button may do. The observer is added
 * in onCreateView and removed in onDestroyView.
 */
package com.solnolin.supervisor.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.CancelOrder;
import com.solnolin.widget.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Total_cash extends BaseFragment implements NotificationCenter.NotificationCenterDelegate  {


    View view;

    private APIService mAPIService;

    TextView otpTv, otp_second;
    /**
     * Empty until the checkbox is first touched; submit is refused while it is empty, so any touch
     * of the box, even one that sets "false", lets submit go on to the OTP check.
     */
    String checkTOManager="";
    /**
     * Zero until the total request answers with status 1, so a tap before then is treated like an
     * empty total.
     */
    private int amount;
    /**
     * Null until the first keystroke; TextUtils.isEmpty treats null as empty, so submit asks for
     * the OTP.
     */
    private String otp;
    private TextView totalAMount;
    private PinView firstPinView;
    private Button submit;
    CheckBox check_manger;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_total_cash, container, false);


        mAPIService = ApiUtils.getAPIService();

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.collectAmount);

        otpTv = view.findViewById(R.id.otpTv);
        otp_second = view.findViewById(R.id.otp_second);
        check_manger = view.findViewById(R.id.check_manger);
        totalAMount = view.findViewById(R.id.totalAMount);
        firstPinView = view.findViewById(R.id.firstPinView);
        submit = view.findViewById(R.id.submit);

        // Asynchronous: the view is returned before the total arrives, and amount stays 0
        // meanwhile.
        apiForGetSupervisorDetail();

        firstPinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // onTextChanged runs after this with the new text and overwrites the value, so otp
                // ends as the current PIN text.
                otp = "" + s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otp = "" + s;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order: the checkbox first, then the OTP; only when both pass is the
                // request sent.
                if (TextUtils.isEmpty(checkTOManager)){
                    Toast.makeText(getActivity(), "Please select pay cash to manager", Toast.LENGTH_LONG).show();
                }else  if (TextUtils.isEmpty(otp)){
                    Toast.makeText(getActivity(), "Please enter otp", Toast.LENGTH_SHORT).show();
                }else {
                    apiForPaySUbmit();
                }
            }
        });

        check_manger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no cash to pay, the box snaps back and the OTP controls stay hidden.
                // Calling setChecked(false) from inside this listener runs it again with false;
                // that pass reaches setChecked(false) once more, which is then a no-op, so it
                // ends.
                if (amount == 0){
                    check_manger.setChecked(false);
                    checkTOManager = "false";
                    otpTv.setVisibility(View.GONE);
                    otp_second.setVisibility(View.GONE);
                    firstPinView.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                }
                else {

                    if (isChecked) {
                        checkTOManager = "true";
                        // Counts 30 s in 1 s ticks, showing roughly 29 down to 1, then "done!".
                        // The label only changes; the OTP is not invalidated here. A new check
                        // restarts the count.
                        if (countDownTimer != null) countDownTimer.cancel();
                        countDownTimer = new CountDownTimer(30000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                otp_second.setText("seconds remaining: " + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                otp_second.setText("done!");
                            }
                        }.start();

                        otpTv.setVisibility(View.VISIBLE);
                        otp_second.setVisibility(View.VISIBLE);
                        firstPinView.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.VISIBLE);
                        // Asks the server to send an OTP each time this branch runs, so every
                        // fresh check issues another request.
                        apiforGetOtp();

                    } else {
                        // once there is an amount to pay, the box cannot be unchecked again
                        checkTOManager = "true";
                        // Runs this listener again with isChecked true, which restarts the
                        // countdown and requests another OTP.
                        check_manger.setChecked(true);
                    }
                }


            }

        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.collectAmount);
        // Stops the timer so later ticks do not write to the label of a destroyed view.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void apiForPaySUbmit() {


        // The stored "id" must be an integer string; Integer.parseInt throws otherwise, before any
        // request is made.
        Call<CancelOrder> call = mAPIService.UpdateCashToManager( otp, Integer.parseInt(SharedHelper.getKey(getActivity(), "id")),  SharedHelper.getKey(activity,"token"));
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                // A null body, such as on an HTTP error status, and any status other than 0 or 1,
                // end here with no message.
                if (response.body()!=null){
                    if (response.body().getStatus()== 1) {
                        Log.i("list", "" + response.body().getMessage());

                        // refresh the total after the cash was handed over
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.collectAmount);

                    } else if (response.body().getStatus()== 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." +t);
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void apiforGetOtp() {


        Call<CancelOrder> call = mAPIService.GenerateSupervisorOTP( Integer.parseInt(SharedHelper.getKey(getActivity(), "id")),  SharedHelper.getKey(activity,"token"));
        // Both callbacks hide the progress again, so it does not stay on screen after a failure; a
        // failure here is only logged, not shown.
        activity.showProgress();
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                activity.hideProgress();
                if (response.body()!=null){
                    if (response.body().getStatus()== 1) {
                        Log.i("list", "" + response.body().getMessage());

                    } else if (response.body().getStatus()== 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                activity.hideProgress();
                Log.e("otp", "Unable to submit post to API." +t);
            }
        });
    }

    public void apiForGetSupervisorDetail() {

        // Fills amount and the label once on creation; unlike apiForGetSupervisorDetailNew it
        // leaves the checkbox and OTP controls alone.
        Call<CancelOrder> call = mAPIService.GetTotalForSupervisor(Integer.parseInt(SharedHelper.getKey(getActivity(), "id")),  SharedHelper.getKey(activity,"token"));
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                if (response.body()!=null){
                    if (response.body().getStatus()== 1) {
                        Log.i("list", "" + response.body().getMessage());
                        amount = response.body().getTotal();
                        // The Unicode escape is the rupee sign, so a total of 250 shows as "₹
                        // 250".
                        totalAMount.setText("\u20B9 " +response.body().getTotal());

                    } else if (response.body().getStatus()== 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." +t);
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

        // Only collectAmount is handled; other ids are ignored.
        if(id==NotificationCenter.collectAmount) {

            apiForGetSupervisorDetailNew();

        }
    }

    /**
     * Same request as apiForGetSupervisorDetail, but a total of 0 also unchecks the box and hides
     * the OTP controls, as after a successful hand-over.
     */
    private void apiForGetSupervisorDetailNew() {

        Call<CancelOrder> call = mAPIService.GetTotalForSupervisor(Integer.parseInt(SharedHelper.getKey(getActivity(), "id")),  SharedHelper.getKey(activity,"token"));
        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                if (response.body()!=null){
                    if (response.body().getStatus()== 1) {
                        Log.i("list", "" + response.body().getMessage());
                        amount = response.body().getTotal();
                        totalAMount.setText("\u20B9 " +response.body().getTotal());
                        // Runs setChecked(false) while amount is already 0, so the checkbox
                        // listener takes its zero branch and repeats the same reset.
                        if (amount ==0){
                            check_manger.setChecked(false);
                            checkTOManager = "false";
                            otpTv.setVisibility(View.GONE);
                            otp_second.setVisibility(View.GONE);
                            firstPinView.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                        }

                    } else if (response.body().getStatus()== 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." +t);
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
