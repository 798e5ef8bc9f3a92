/*
 * Shows the supervisor's total wallet amount, fetched once with GetTotalForSupervisor when the
 * view is created, using the stored user id and token. While its view exists, the fragment is
 * registered for the collectAmount notification. A status of 1 writes the amount into totalAMount,
 * and a status of 0 shows the server message as a toast.
 */
package com.solnolin.supervisor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class Earnings extends BaseFragment {
    View view;
    private APIService mAPIService;
    private TextView totalAMount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_earnings, container, false);

        mAPIService = ApiUtils.getAPIService();
        // Registered here and removed in onDestroyView, once for each created view.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.collectAmount);


        totalAMount = view.findViewById(R.id.totalAMount);
        apiForGetSupervisorDetail();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.collectAmount);

    }

    public void apiForGetSupervisorDetail() {

        // Integer.parseInt throws NumberFormatException if the stored "id" value is not numeric.
        Call<CancelOrder> call = mAPIService.GetTotalForSupervisor(Integer.parseInt(SharedHelper.getKey(getActivity(), "id")), SharedHelper.getKey(activity, "token"));

        call.enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                // A null body, as for a non-2xx response, leaves the amount text unchanged.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Writes a currency sign, a space and the wallet amount, e.g. 250 shows as
                        // the sign followed by " 250".
                        totalAMount.setText("\u20b9 " + response.body().getWalletAmount());

                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                // A failure is only logged, so the text keeps whatever the layout or an earlier
                // response set.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

}
