/*
 * Shows the current washer's list of washes from the GetWashesByWasherOthersForWasher call, using
 * the "id" and "token" values kept by SharedHelper. The list loads when the screen is created, on
 * pull-to-refresh, and whenever NotificationCenter posts otherStatus. Each row's tvAlert click
 * sends UpdateWashWasherOthers for that row's wash id. On success, that call posts otherStatus,
 * and this activity, as the observer, fetches the whole list again. The screen never edits a row
 * in place. The activity registers as an observer in onCreate and unregisters in onDestroy.
 */
package com.solnolin.washer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.SupervisorList;
import com.solnolin.widget.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherWash extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    private APIService mAPIService;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noRecordFound;

    /**
     * Created once in onCreate and reused for every reload; each successful non-empty reply
     * replaces its list through setData.
     */
    private OtherWashAdapter otherWashAdapter;
    RecyclerView lst_incomplete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_wash);
        mAPIService = ApiUtils.getAPIService();
        // Paired with removeObserver in onDestroy, so otherStatus posts stop reaching this screen
        // once it is destroyed.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.otherStatus);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        ImageView back = findViewById(R.id.back_btn);
        ImageView nofication = findViewById(R.id.notification);
        nofication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),NotificationForWasher.class));

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lst_incomplete = findViewById(R.id.lst_incomplete);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lst_incomplete.setLayoutManager(linearLayoutManager);
        if (otherWashAdapter == null) {
            otherWashAdapter = new OtherWashAdapter(this);
        }
        lst_incomplete.setAdapter(otherWashAdapter);
        noRecordFound = findViewById(R.id.noRecordFound);
        // Initial load; the swipe listener and didReceivedNotification call this same method, so
        // all three paths update the views the same way.
        apiForGetSupervisorDetail();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisorDetail();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.otherStatus);
    }

    private void apiForGetSupervisorDetail(){
        // The stored "id" must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException before any request is built otherwise.
        Call<SupervisorList> call = mAPIService.GetWashesByWasherOthersForWasher(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), SharedHelper.getKey(getApplicationContext(), "token"));
        // The progress indicator is hidden in onResponse, whatever the reply, or in onFailure.
        showProgress();
        call.enqueue(new Callback<SupervisorList>() {

            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // Clears the pull-to-refresh spinner for every load, including the first one and
                // notification-triggered ones that were not started by a swipe.
                swipeRefresh.setRefreshing(false);
                hideProgress();
                // Retrofit gives a null body for unsuccessful HTTP replies, so in that case the
                // views and the adapter's current list stay as they were.
                if (response.body() != null) {
                    if (response.body().getStatus()==1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Copies the reply data into a new ArrayList, which the adapter then keeps
                        // as its own list reference.
                        ArrayList<DataSupervisorList>data_servicelists = new ArrayList<>();
                        data_servicelists.addAll(response.body().getData());
                        System.out.println("data_servicelists = "+data_servicelists);
                        // An empty list shows noRecordFound and hides the RecyclerView; the
                        // adapter keeps its previous data, but it is not visible.
                        if (data_servicelists.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_incomplete.setVisibility(View.VISIBLE);
                            otherWashAdapter.setData(data_servicelists);
                        } else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_incomplete.setVisibility(View.GONE);
                        }

                    }else if(response.body().getStatus()==0){
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(OtherWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                // A network or parsing failure only stops the indicators and logs; the previously
                // shown list remains.
                swipeRefresh.setRefreshing(false);
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... arg) {
        // otherStatus is posted by the adapter after a successful status update, so this reload
        // shows the list as the server now returns it.
        if (id == NotificationCenter.otherStatus) {
            apiForGetSupervisorDetail();
        }
    }

    /**
     * Inner (non-static) class so it can reach the activity's mAPIService, application context and
     * OtherWash.this for toasts.
     */
    public class OtherWashAdapter extends RecyclerView.Adapter<OtherWashAdapter.ItemViewHolder>  {
        BaseActivity activity;
        private ArrayList<DataSupervisorList> list;
        private ArrayList<DataSupervisorList> filterList;

        public OtherWashAdapter(BaseActivity activity) {

            this.activity = activity;
        }

        @Override
        public OtherWashAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other, parent, false);
            return new OtherWashAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OtherWashAdapter.ItemViewHolder holder, int position) {
            // Row fields are mapped as written: tvCarModel shows the society name and tvStatus
            // shows the parking number.
            holder.name.setText(list.get(position).getUsername());
            holder.tvCarNumber.setText(list.get(position).getVehicleno());
            holder.tvCarModel.setText(list.get(position).getSocietyName());
            holder.tvServices.setText(list.get(position).getServiceName());
            holder.tvStatus.setText(list.get(position).getParkingno());
            // A new listener is set on every bind, replacing the one left on a recycled holder, so
            // a click uses the wash id of the row last bound there.
            holder.tvAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiForChangeWashStatus(list.get(position).getWashid());
                }
            });

        }

        /**
         * Shows no progress indicator; on status 1 it posts otherStatus instead of changing its
         * list, leaving the refetch to the observing activity.
         */
        private void apiForChangeWashStatus(int washid) {
            Call<AlertStatusBean> call = mAPIService.UpdateWashWasherOthers(washid,Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), SharedHelper.getKey(getApplicationContext(), "token"));
            call.enqueue(new Callback<AlertStatusBean>() {
                @Override
                public void onResponse(Call<AlertStatusBean> call, Response<AlertStatusBean> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus()==1) {
                            Log.i("list", "" + response.body().getMessage());
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.otherStatus);
                        } else if (response.body().getStatus()==0) {
                            Log.i("list", "" + response.body().getMessage());

                            Toast.makeText(OtherWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

                @Override
                public void onFailure(Call<AlertStatusBean> call, Throwable t) {
                    Log.e("otp", "Unable to submit post to API." + t);
                    Toast.makeText(OtherWash.this, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

      @Override
        public int getItemCount() {
            // The list is null until the first setData, so the RecyclerView shows no rows before
            // the first successful load.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataSupervisorList> list) {
            // A null list is ignored and keeps the previous rows; otherwise the given list is
            // stored by reference and every row is redrawn.
            if (list == null)
                return;
            this.list = list;
            notifyDataSetChanged();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, tvCarNumber,tvCarModel,tvServices,tvStatus,tvAlert;
            public ItemViewHolder(View view) {

                super(view);
                name = view.findViewById(R.id.name);
                tvCarNumber = view.findViewById(R.id.tvCarNumber);
                tvCarModel = view.findViewById(R.id.tvCarModel);
                tvServices = view.findViewById(R.id.tvServices);
                tvStatus = view.findViewById(R.id.tvStatus);
                tvAlert = view.findViewById(R.id.tvAlert);
            }
        }

    }
}
