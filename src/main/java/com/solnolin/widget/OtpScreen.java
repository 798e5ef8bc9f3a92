/*
 * Verifies the OTP sent to the number that Login stored under "number", and lets the user request
 * a new code. The Pinview listener copies the entered code into otp. Proceed sends that code, the
 * stored fcmToken and a device id to verifyotp. A success status stores the token, id, name and
 * roleId that MainActivity later routes on, opens the matching home screen and finishes this one.
 * Resending calls getotp again and, on success, locks the resend link behind a 30-second countdown
 * shown in txt_signin. onDestroy cancels that countdown.
 */
package com.solnolin.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.GetOtpRes;
import com.solnolin.sales.Sales_home_main;
import com.solnolin.supervisor.activity.Superviser_home_main;
import com.solnolin.washer.Washer_home_main;
import com.goodiebag.pinview.Pinview;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpScreen extends BaseActivity {
    TextView txt_signin;
    Button proceed_btn;
    Pinview loginPinview;
    TextView txt_resend;
    /**
     * Holds the last value reported by the Pinview listener. It is empty until the listener fires
     * and is reset to empty after a successful resend, so proceed then asks for the code again.
     */
    String otp = "";
    /**
     * Created only by a successful resend. It is cancelled in onDestroy so its callbacks stop
     * touching views after the activity ends.
     */
    CountDownTimer timer;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        mAPIService = ApiUtils.getAPIService();
        proceed_btn = findViewById(R.id.fbutton);
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offline tap only shows a toast. When connected, the keyboard is hidden before
                // the otp is checked.
                if (Util.isConnectingToInternet(OtpScreen.this)) {
                    Util.hideKeyboard(view);
                    if (TextUtils.isEmpty(otp)) {
                        Toast.makeText(OtpScreen.this, "Please enter otp", Toast.LENGTH_SHORT).show();
                    } else {
                        verify_otp();

                    }
                } else {
                    Toast.makeText(OtpScreen.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });


        loginPinview = findViewById(R.id.pinview);
        txt_resend = findViewById(R.id.txt_resend);
        txt_signin = findViewById(R.id.txt_signin);
        ImageView logoImage = findViewById(R.id.logo_image);
        Glide.with(this).load(SharedHelper.getKey(getApplicationContext(), "logo")).into(logoImage);
        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnectingToInternet(OtpScreen.this)) {
                    Resend_otp();
                } else {
                    Toast.makeText(OtpScreen.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loginPinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Each event copies pinview.getValue(); the code is never read straight from the
                // view when proceed is tapped.
                otp = pinview.getValue();
            }
        });

    }

    private void showDialogMessage(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Requests a new code for the stored "number". Status 1 starts the countdown and clears the
     * entered code. Statuses 2 and -1 show the server message in a dialog, and other statuses
     * toast it. A null body ends silently.
     */
    public void Resend_otp() {
        Call<GetOtpRes> call = mAPIService.getotp(SharedHelper.getKey(getApplicationContext(), "number"), "1");
        showProgress();
        call.enqueue(new Callback<GetOtpRes>() {
                         @Override
                         public void onResponse(Call<GetOtpRes> call, Response<GetOtpRes> response) {
                             hideProgress();
                             if (response.body() != null) {
                                 if (response.body().getStatus()==1) {
                                     txt_resend.setText(getString(R.string.otp_messge));
                                     txt_resend.setGravity(Gravity.CENTER);
                                     // With clicks disabled, no second timer can be created until
                                     // onFinish makes the link clickable again.
                                     txt_resend.setClickable(false);
                                     // Runs for 30000 ms with a tick every 1000 ms. Integer
                                     // division shows whole seconds, so 29500 ms left reads
                                     // "seconds remaining: 29".
                                     timer = new CountDownTimer(30000, 1000) {
                                         public void onTick(long millisUntilFinished) {
                                             txt_signin.setText("seconds remaining: " + millisUntilFinished / 1000);
                                         }

                                         // Restores the sign-in label and the resend link's text,
                                         // right alignment and clickability.
                                         public void onFinish() {
                                             txt_signin.setText("Sign In");
                                             txt_resend.setGravity(Gravity.RIGHT);
                                             txt_resend.setClickable(true);
                                             txt_resend.setText(getString(R.string.resendotp));

                                         }
                                     }.start();
                                     // Both checks clear the pin view, one when the pin length is
                                     // zero and one when any digits have been entered.
                                     if (loginPinview.getPinLength() == 0) {
                                         loginPinview.clearValue();
                                     }
                                     if (loginPinview.getValue().length() > 0) {
                                         loginPinview.clearValue();
                                     }
                                     // Reset here so that proceed cannot send the code entered
                                     // before the resend.
                                     otp = "";
                                     Toast.makeText(OtpScreen.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                 } else if (response.body().getStatus()==2) {
                                     showDialogMessage(""+response.body().getMessage());
                                 } else if (response.body().getStatus()==-1) {
                                     showDialogMessage(""+response.body().getMessage());
                                 } else {
                                     Toast.makeText(OtpScreen.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<GetOtpRes> call, Throwable t) {
                             hideProgress();
                             // Shows the throwable's toString, which includes its class name as
                             // well as its message.
                             Toast.makeText(OtpScreen.this, t.toString(), Toast.LENGTH_SHORT).show();
                         }
                     }

        );

    }

    /**
     * Sends the stored number, the current otp, the stored "fcmToken", Util.deviceId() and the
     * constant "A". Each success status stores session keys from the first data entry and opens a
     * home screen: 6 and 8 open the supervisor home, 7 and 12 the washer home, and 9 the sales
     * home. Status 2 toasts the server message. Any other status, or a null body, leaves the
     * screen as it is with only the progress hidden.
     */
    public void verify_otp() {
        Call<GetOtpRes> call = mAPIService.verifyotp(SharedHelper.getKey(getApplicationContext(), "number"), otp, SharedHelper.getKey(getApplicationContext(), "fcmToken"), Util.deviceId(), "A");
        showProgress();
        call.enqueue(new Callback<GetOtpRes>() {
                         @Override
                         public void onResponse(Call<GetOtpRes> call, Response<GetOtpRes> response) {
                             hideProgress();
                             if (response.body() != null) {
                                 Log.e("response", response.toString());

                                 if (response.body().getStatus()==6) {
                                     // The token is stored with "" prepended, so a null token is
                                     // saved as the text "null".
                                     SharedHelper.putKey(getApplicationContext(), "token", "" + response.body().getAccessToken());
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                     SharedHelper.putKey(getApplicationContext(), "name", response.body().getData().get(0).getName());
                                     // The roleId written here is the value MainActivity compares
                                     // when it next starts, to choose the home screen.
                                     SharedHelper.putKey(getApplicationContext(), "roleId", response.body().getData().get(0).getRoleid());
                                     startActivity(new Intent(getApplicationContext(), Superviser_home_main.class));
                                     // Finishing removes this screen, so pressing back from the
                                     // home screen does not return to it.
                                     finish();
                                 } else if (response.body().getStatus()==7) {
                                     SharedHelper.putKey(getApplicationContext(), "token", "" + response.body().getAccessToken());
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                     SharedHelper.putKey(getApplicationContext(), "name", response.body().getData().get(0).getName());
                                     SharedHelper.putKey(getApplicationContext(), "roleId", response.body().getData().get(0).getRoleid());
                                     startActivity(new Intent(getApplicationContext(), Washer_home_main.class));
                                     finish();
                                 } else if (response.body().getStatus()==8) {
                                     SharedHelper.putKey(getApplicationContext(), "token", "" + response.body().getAccessToken());
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                     SharedHelper.putKey(getApplicationContext(), "name", response.body().getData().get(0).getName());
                                     SharedHelper.putKey(getApplicationContext(), "roleId", response.body().getData().get(0).getRoleid());
                                     startActivity(new Intent(getApplicationContext(), Superviser_home_main.class));
                                     finish();
                                 } else if (response.body().getStatus()==9) {
                                     SharedHelper.putKey(getApplicationContext(), "token", "" + response.body().getAccessToken());
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                     SharedHelper.putKey(getApplicationContext(), "name", response.body().getData().get(0).getName());
                                     SharedHelper.putKey(getApplicationContext(), "roleId", response.body().getData().get(0).getRoleid());
                                     startActivity(new Intent(getApplicationContext(), Sales_home_main.class));
                                     finish();
                                 }
                                 else if (response.body().getStatus()==2) {
                                     // Status 2 keeps the user on this screen with the entered
                                     // code still in otp, so proceed can be tapped again.
                                     Toast.makeText(OtpScreen.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                 }
                                 else if (response.body().getStatus()==12) {
                                     SharedHelper.putKey(getApplicationContext(), "token", "" + response.body().getAccessToken());
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                     SharedHelper.putKey(getApplicationContext(), "name", response.body().getData().get(0).getName());
                                     SharedHelper.putKey(getApplicationContext(), "roleId", response.body().getData().get(0).getRoleid());
                                     startActivity(new Intent(getApplicationContext(), Washer_home_main.class));
                                     finish();
                                 }
                             }
                         }

                         @Override

                         public void onFailure(Call<GetOtpRes> call, Throwable t) {
                             hideProgress();
                             Toast.makeText(OtpScreen.this, t.toString(),Toast.LENGTH_SHORT).show();
                         }
                     }

        );

    }

    @Override
    protected void onDestroy() {
        // The timer is null when no resend has succeeded yet.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
