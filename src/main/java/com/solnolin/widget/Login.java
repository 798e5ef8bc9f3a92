/*
 * Collects a mobile number, checks it locally, and asks the server for an OTP through the getotp
 * API. The server's status code decides what happens next. Codes 1 and 5 store the returned user
 * id and record id under the "number" and "id" keys and open OtpScreen, which later reads "number"
 * to resend and verify. Codes 2 and -1 show the server message in a dialog, and any other code
 * shows it as a toast. A progress indicator stays up while a request is outstanding and is hidden
 * on both response and failure.
 */
package com.solnolin.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.GetOtpRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends BaseActivity {
    Button fbutton;
    EditText input_mobile;
    private APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAPIService = ApiUtils.getAPIService();
        initview();
        fbutton = findViewById(R.id.fbutton);
        fbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so an offline user sees only the
                // internet message and the number is not validated.
                if (Util.isConnectingToInternet(Login.this)) {

                    if (!number()) {
                        return;
                    }
                    getotp(input_mobile.getText().toString());

                } else {
                    Toast.makeText(Login.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns true only for a non-blank entry of at least ten characters. The blank test trims the
     * text but the length test does not. So "12345" fails with the length message, while
     * "9876543210" passes. On failure the field is focused and a toast names the problem.
     */
    private boolean number() {
        if (input_mobile.getText().toString().trim().isEmpty()) {
            Toast.makeText(Login.this, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
            requestFocus(input_mobile);
            return false;
        } else if (input_mobile.getText().toString().length() < 10) {
            Toast.makeText(Login.this, "Mobile number should be 10 number", Toast.LENGTH_SHORT).show();
            requestFocus(input_mobile);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void initview() {
        // The mobile number field uses the input_email view id.
        input_mobile = findViewById(R.id.input_email);
        ImageView logoImage = findViewById(R.id.logo_image);
        // The logo URL comes from the "logo" key, which MainActivity stores after it fetches the
        // company details.
        Glide.with(this).load(SharedHelper.getKey(getApplicationContext(),"logo")).into(logoImage);
    }


    public void getotp(String mobileno) {
        // The second argument is the same constant that OtpScreen passes when it resends a code.
        Call<GetOtpRes> call = mAPIService.getotp(mobileno, "1");
        showProgress();
        call.enqueue(new Callback<GetOtpRes>() {
                         @Override
                         public void onResponse(Call<GetOtpRes> call, Response<GetOtpRes> response) {
                             hideProgress();
                             // A null body, as Retrofit gives for an unsuccessful HTTP response,
                             // ends here with the progress hidden and no message shown.
                             if (response.body() != null) {
                                 if (response.body().getStatus()==1) {
                                     Intent intent = new Intent(getApplicationContext(), OtpScreen.class);
                                     startActivity(intent);
                                     // These keys are written after startActivity within the same
                                     // callback. OtpScreen reads them only when its buttons are
                                     // pressed. Only the first data entry is used.
                                     SharedHelper.putKey(getApplicationContext(), "number", String.valueOf(response.body().getData().get(0).getUserid()));
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                 } else if (response.body().getStatus()==2) {
                                     showDialogMessage(""+response.body().getMessage());
                                 } else if (response.body().getStatus()==-1) {
                                     showDialogMessage(""+response.body().getMessage());
                                 } else if (response.body().getStatus()==5) {
                                     // Status 5 takes the same path as status 1, except that it
                                     // first toasts the server message.
                                     Toast.makeText(Login.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                     Intent intent = new Intent(getApplicationContext(), OtpScreen.class);
                                     startActivity(intent);
                                     SharedHelper.putKey(getApplicationContext(), "number", String.valueOf(response.body().getData().get(0).getUserid()));
                                     SharedHelper.putKey(getApplicationContext(), "id", String.valueOf(response.body().getData().get(0).getId()));
                                 }
                                 else {
                                     Toast.makeText(Login.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<GetOtpRes> call, Throwable t) {
                             hideProgress();
                             Toast.makeText(Login.this, t.toString(), Toast.LENGTH_SHORT).show();
                         }
                     }

        );
    }

    /**
     * A plain alert with a single OK button that dismisses it, used for status 2 and -1 messages.
     */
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
}
