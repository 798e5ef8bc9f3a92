/*
 * Shows the washer's notifications and opens one in detail when tapped. onCreate sets up the back
 * button, the list and its adapter, then requests notifications using the stored "id" and "token"
 * values. A status 1 reply with entries fills the adapter, while an empty reply shows the
 * no-record view instead. Tapping a row fetches that notification by id and opens
 * NotificationDetailNew with the first entry's title and body. Request failures show the
 * throwable's text in a toast.
 */
package com.solnolin.washer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AllNotificationBean;
import com.solnolin.model.DataNotification;
import com.solnolin.model.NotificationRes;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.NotificationDetailNew;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationForWasher extends BaseActivity {

    RecyclerView lst_notification;
    private APIService mAPIService;
    NotificationNewAdapter notificationAdapter;
    private TextView noRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_washer);

        mAPIService = ApiUtils.getAPIService();

        // initview must run first, since the reply in allnotification uses lst_notification,
        // noRecordFound and notificationAdapter.
        initview();

        allnotification();}

    private void initview(){
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                NotificationForWasher.this.onBackPressed();
            }
        });
        lst_notification=findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        lst_notification.setLayoutManager(layoutManager);


        // The adapter starts without data, so getItemCount reports 0 until setData supplies a
        // list.
        if (notificationAdapter==null){
            notificationAdapter=new NotificationNewAdapter(this);
        }

        lst_notification.setAdapter(notificationAdapter);

        noRecordFound=findViewById(R.id.noRecordFound);
    }

    public void allnotification(){
        showProgress();
        // Sends the stored "id" value, a fixed "0" and the stored "token" value.
        mAPIService.Show_notification(SharedHelper.getKey(getApplicationContext(), "id"),"0",
                SharedHelper.getKey(getApplicationContext(),"token")).enqueue(new Callback<AllNotificationBean>() {
            @Override
            public void onResponse(Call<AllNotificationBean> call, Response<AllNotificationBean> response) {
                hideProgress();
                // A null body or a status other than 1 leaves the list and the no-record view as
                // they were.
                if (response.body()!=null){
                    if (response.body().getStatus()==1){
                        ArrayList<DataNotification> list = new ArrayList<>();
                        list.addAll(response.body().getData());

                        // For example, a reply with zero entries hides the list and shows
                        // noRecordFound, and the adapter keeps any rows it had before.
                        if (list.size()>0){
                            lst_notification.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            notificationAdapter.setData(list);
                            notificationAdapter.notifyDataSetChanged();
                        }
                        else {
                            lst_notification.setVisibility(View.GONE);
                            noRecordFound.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AllNotificationBean> call, Throwable t) {
                hideProgress();
                Toast.makeText(NotificationForWasher.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists each notification's title with its creation date and, on tap, fetches the full
     * notification through the activity's APIService.
     */
    public class NotificationNewAdapter extends RecyclerView.Adapter<NotificationNewAdapter.ItemViewHolder>{


        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvNotDetail;
            LinearLayout linearLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvName);
                tvNotDetail = itemView.findViewById(R.id.tvNotDetail);
                linearLayout= itemView.findViewById(R.id.linearLayout);
            }
        }
        private ArrayList<DataNotification> list;
        BaseActivity activity;

        public NotificationNewAdapter(BaseActivity activity) {
            this.activity= activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item_layout,viewGroup,false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {

            itemViewHolder.tvName.setText(list.get(position).getTitle());
            itemViewHolder.tvNotDetail.setText(list.get(position).getCreateDate());
            itemViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound to choose which
                    // notification id to fetch.
                    getUserNotification(String.valueOf(list.get(position).getId()));
                }
            });
        }

        /**
         * Fetches one notification with the stored token. A null body, a status other than 1 or an
         * empty data list does nothing. Otherwise only the first entry's description and title go
         * to NotificationDetailNew as "body" and "title".
         */
        private void getUserNotification(String id){
            mAPIService.GetUserNotification(id, SharedHelper.getKey(activity, "token")).enqueue(new Callback<NotificationRes>() {
                @Override
                public void onResponse(Call<NotificationRes> call, Response<NotificationRes> response) {
                    if (response.body()!=null){
                        if (response.body().getStatus()==1){
                            if (response.body().getData().size()>0){
                                Intent intent = new Intent(activity, NotificationDetailNew.class);
                                intent.putExtra("body",response.body().getData().get(0).getDescription());
                                intent.putExtra("title",response.body().getData().get(0).getTitle());
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationRes> call, Throwable t) {
                    // A failed fetch shows the throwable text and stays on the list.
                    Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }


        @Override
        public int getItemCount() {
            return list==null? 0 : list.size();
        }

        /**
         * A null list is ignored so the current rows stay; otherwise the adapter keeps the
         * caller's list itself and redraws.
         */
        public void setData(ArrayList<DataNotification> list){
            if (list==null)
                return;
            this.list=list;
            notifyDataSetChanged();
        }
    }
}
