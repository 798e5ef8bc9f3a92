/*
 * Shows a washer's name, area and society in a popup and lets the supervisor open the dialer on
 * the washer's contact number. onViewCreated binds the three fields and the call button, then
 * sends one request. A status-1 reply fills the fields and caches the returned list. The call
 * button reads the cached first entry, so it can only dial after a successful load with a
 * non-empty contact. Dialing goes through a CALL_PHONE check whose result comes back through
 * onRequestPermissionsResult.
 */
package com.solnolin.supervisor.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataWasherCar;
import com.solnolin.model.WasherDetail;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that loads one washer's name, area and society by id and offers to dial the washer's
 * contact number. setData and setActvity must both be called before show(), because onViewCreated
 * fires the request using those fields; the washer id is also kept in the arguments.
 */
public class ShowWasherInfo extends DialogFragment {

    /**
     * Boxed so that null marks a dialog that was never given setData; onCreate relies on that to
     * tell a system recreation from a fresh show.
     */
    private Integer washerId;
    /**
     * Supplies the context for the token lookup and for every toast; it is set by setActvity or,
     * after recreation, taken from getActivity in onCreate.
     */
    private Activity activity;
    private EditText fullname, area, society;
    private Button detalis_unassigend;
    private APIService mAPIService;
    /**
     * Stays null until a status-1 reply arrives, and the call button treats null or empty as no
     * number to dial.
     */
    private ArrayList<DataWasherCar> data_servicelists;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A touch outside the popup dismisses it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation), the dialog gets no setData or setActvity
        // call: its washer comes back from the arguments and its activity is the new one.
        if (washerId == null && getArguments() != null) {
            washerId = getArguments().getInt("washerId");
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_washer_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAPIService = ApiUtils.getAPIService();

        // The views must be bound before the request is sent, since the reply writes straight into
        // them.
        initView(view);

        apiForGetSupervisorDetail();

    }

    /**
     * Fetches the washer by washerId. Only the first entry of the returned data is shown. An empty
     * list leaves the fields blank, and status 0 shows the server message as a toast.
     */
    private void apiForGetSupervisorDetail() {
        Call<WasherDetail> call = mAPIService.getWasherDetailById(washerId, SharedHelper.getKey(activity, "token"));
        call.enqueue(new Callback<WasherDetail>() {
            @Override
            public void onResponse(Call<WasherDetail> call, Response<WasherDetail> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        data_servicelists = new ArrayList<DataWasherCar>();
                        // Replaced on each status-1 reply rather than appended to, so the button
                        // reads the latest washer.
                        data_servicelists.addAll(response.body().getData());
                        if (data_servicelists.size()>0)
                            setDataOnView(data_servicelists.get(0));
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<WasherDetail> call, Throwable t) {
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    private void setDataOnView(DataWasherCar dataWasherCar) {
        fullname.setText(dataWasherCar.getName());
        area.setText(dataWasherCar.getArea());
        society.setText(dataWasherCar.getSocietyname());
    }

    private void initView(View v) {
        fullname = v.findViewById(R.id.fullname);
        area = v.findViewById(R.id.area);
        society = v.findViewById(R.id.society);
        detalis_unassigend = v.findViewById(R.id.detalis_unassigend);

        detalis_unassigend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers each case where there is no number: no reply yet, an empty data list, or
                // a first entry with a null or empty contact.
                if (data_servicelists == null || data_servicelists.isEmpty()
                        || TextUtils.isEmpty(data_servicelists.get(0).getContact())){
                    Toast.makeText(activity, "Please add number first", Toast.LENGTH_SHORT).show();
                }else {
                    contactPermisson();
                }

            }
        });

    }
    private void contactPermisson() {
        // Reduces to Android 6.0 or later with CALL_PHONE not yet granted; that case makes a
        // runtime request, while older versions and granted ones dial at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            // Request code 0 is what onRequestPermissionsResult matches on.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {
            chekcCondition(data_servicelists.get(0).getContact());
        }
    }
    private void chekcCondition(String contact) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // fromParts builds a tel URI from the contact, so the dialer opens with that number filled
        // in without placing the call.
        callIntent.setData(Uri.fromParts("tel", contact, null));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, falls through to the toast
        // like a denial.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chekcCondition(data_servicelists.get(0).getContact());
        } else {
            Toast.makeText(activity, "Please give contact permission", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Writes the id to the field, for the first show, and to the arguments, which survive
     * recreation and feed onCreate.
     */
    public void setData(Integer washerId) {
        this.washerId=washerId;
        Bundle arguments = new Bundle();
        arguments.putInt("washerId", washerId);
        setArguments(arguments);
    }
    public void setActvity(Activity activity) {
        this.activity=activity;
    }
}
