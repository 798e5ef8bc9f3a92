/*
 * Displays a car's owner, vehicle, parking and location details in labelled rows, fetched once
 * when the view is created. setData stores the car id and hands it to keep, and restore feeds it
 * back through setData, so a recreated dialog asks for the same car. The request goes out in
 * onViewCreated only after the seven text views are bound, because the reply writes straight into
 * them.
 */
package com.solnolin.supervisor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.model.CarList;
import com.solnolin.model.DataSupervisorCarList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one car and its owner from UserCars/GetCarDetails (entry 0 of the reply). id is the car id
 * of the row it was opened from. Status 0 shows the server message.
 */
public class ShowCarInfo extends BaseSupervisorDialog {

    /**
     * The car id sent to carList; it is set through setData or restore.
     */
    private int id;
    private TextView username, mobile, vehicleno, parkingno, society, area, city;

    public void setData(int id) {
        this.id = id;
        keep(id);
    }

    @Override
    protected void restore(int[] values) {
        // values[0] is the only value this dialog keeps.
        setData(values[0]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_car_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        username = view.findViewById(R.id.username);
        mobile = view.findViewById(R.id.mobile);
        vehicleno = view.findViewById(R.id.vehicleno);
        parkingno = view.findViewById(R.id.parkingno);
        society = view.findViewById(R.id.society);
        area = view.findViewById(R.id.area);
        city = view.findViewById(R.id.city);

        // This runs after every view is found, because setDataOnView writes into those views from
        // the reply callback.
        mAPIService.carList(id, token()).enqueue(new Callback<CarList>() {
            @Override
            public void onResponse(Call<CarList> call, Response<CarList> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // A missing or empty data list leaves the rows as the layout drew them;
                        // only the first entry is shown.
                        if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                            setDataOnView(response.body().getData().get(0));
                        }
                    } else if (response.body().getStatus() == 0) {
                        toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CarList> call, Throwable t) {
                // A failure is only logged, and the rows keep their layout text.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    private void setDataOnView(DataSupervisorCarList car) {
        show(username, "Name", car.getUsername());
        show(mobile, "Mobile", car.getMobile());
        show(vehicleno, "Vehicle no", car.getVehicleno());
        show(parkingno, "Parking no", car.getParkingno());
        show(society, "Society", car.getSocietyName());
        show(area, "Area", car.getArea());
        show(city, "City", car.getCityName());
    }

    /**
     * A null field becomes an empty value, so a row reads "City : " rather than "City : null".
     */
    private void show(TextView view, String label, String value) {
        view.setText(label + " : " + (value == null ? "" : value));
    }
}
