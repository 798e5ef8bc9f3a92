/*
 * Shows the signed-in user's check-ins for a chosen date and offers check-in and check-out
 * actions. onCreate registers for the refresh and refreshApiNew notifications, builds the views
 * with today's date, then loads the list. Picking another date or receiving either notification
 * reloads it. Each loaded list goes into CheckInAdapter, whose rows can open the lead form, and a
 * saved lead posts refresh, which makes this screen reload. Observers are removed in onDestroy to
 * match the registrations.
 */
package com.solnolin.sales;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.CheckInBean;
import com.solnolin.model.DataCheckIn;
import com.solnolin.supervisor.activity.NewActivity;
import com.solnolin.widget.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInSalesActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    private TextView checkIn,checkOut;
    private TextView date;
    CheckInAdapter checkInAdapter;
    RecyclerView checkInList;
    /**
     * The date currently shown and queried, in dd/MM/yyyy. It starts as today and is replaced by
     * each picker choice.
     */
    private String Date_date;
    private APIService mAPIService;
    private Calendar c;
    int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        mAPIService = ApiUtils.getAPIService();
        // Registration happens before the first load, so a notification posted while that request
        // is in flight still triggers another load.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refresh);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refreshApiNew);
        initview();
        loadCheckIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations from onCreate are undone here, so the NotificationCenter no longer
        // calls into a destroyed activity.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refresh);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshApiNew);
    }

    private void initview() {
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        checkInList =  findViewById(R.id.recyclerView);
        LinearLayoutManager  mLayoutManager = new LinearLayoutManager(this);
        checkInList.setLayoutManager(mLayoutManager);
        // The adapter is created once and starts with no list, so getItemCount returns 0 until the
        // first successful load.
        if (checkInAdapter == null)
            checkInAdapter = new CheckInAdapter(CheckInSalesActivity.this);
        checkInList.setAdapter(checkInAdapter);
        checkIn=findViewById(R.id.checkIn);
        checkOut=findViewById(R.id.checkOut);
        date=findViewById(R.id.date);
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date_date=sdf.format(new Date());
        date.setText(Date_date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker();
            }
        });
        // Check-in and check-out both open NewActivity and differ only in the "checkIn" extra: 1
        // for check-in, 2 for check-out.
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CheckInSalesActivity.this,NewActivity.class);
                intent.putExtra("checkIn",1);
                startActivity(intent);
            }
        });
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CheckInSalesActivity.this,NewActivity.class);
                intent.putExtra("checkIn",2);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same padding rules as the lead form's picker to produce dd/MM/yyyy. Unlike that
     * picker, a confirmed pick here also reloads the list for the new date.
     */
    private void datepicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        if (mDay <= 9 && mMonth < 9) {
                            Date_date = "0"+mDay + "/0" + (mMonth + 1) + "/" + year;
                        } else if (mDay <= 9 && mMonth <= 9) {
                            Date_date = "0"+mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay <= 9 && mMonth > 9) {
                            Date_date = "0"+mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && mMonth < 9) {
                            Date_date = mDay + "/0" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && (mMonth > 8 && mMonth <= 9)) {
                            Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && mMonth >= 9) {
                            Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                        }
                        date.setText(Date_date);
                        loadCheckIns();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Requests the check-ins for the user id stored under "id" and the current Date_date. Both
     * callbacks hide the progress indicator first, so it clears on success, on a null body, on a
     * server error and on a network failure.
     */
    public void loadCheckIns() {
        showProgress();
        mAPIService.GetCheckinDate(Integer.parseInt(SharedHelper.getKey(getApplicationContext(),"id")),Date_date).enqueue(new Callback<CheckInBean>() {
            @Override
            public void onResponse(Call<CheckInBean> call, Response<CheckInBean> response) {
                hideProgress();
                if(response.body()!=null){
                    if(response.body().getStatus()==1){
                        ArrayList<DataCheckIn> checkIns = new ArrayList<>();
                        checkIns.addAll(response.body().getData());
                        // A non-empty result replaces the adapter's list. An empty one hides the
                        // list but leaves the previous rows in the adapter until a later non-empty
                        // load replaces them.
                        if (checkIns.size()>0){
                            checkInList.setVisibility(View.VISIBLE);
                            checkInAdapter.setData(checkIns);
                            checkInAdapter.notifyDataSetChanged();
                        }else{
                            checkInList.setVisibility(View.GONE);
                        }
                    }else{
                        // Any other status has no check-ins for this date either.
                        checkInList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckInBean> call, Throwable t) {
                hideProgress();
                Toast.makeText(CheckInSalesActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both notifications lead to the same reload for the currently selected date.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.refresh) {
            loadCheckIns();
        }else if(id==NotificationCenter.refreshApiNew){
            loadCheckIns();
        }
    }

    /** Rows link to the lead form only on the sales screen; CheckInActivity turns this off. */
    protected boolean showsLeadLink() {
        return true;
    }

    /**
     * A non-static inner adapter, so each row can call the enclosing activity's showsLeadLink and
     * start activities from it.
     */
    public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.ItemViewHolder> {

        BaseActivity activity;
        private ArrayList<DataCheckIn> list;

        public CheckInAdapter(BaseActivity activity) {
            super();
            this.activity = activity;
        }

        @NonNull
        @Override
        public CheckInAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_in_sales_adapter, parent, false);
            return new CheckInAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.name.setText(list.get(position).getAddress());
            holder.tvCarModel.setText(list.get(position).getDate());
            // Visibility is set on every bind because holders are recycled. The click opens an
            // empty lead form and passes no extras about the check-in.
            holder.tvAddDetail.setVisibility(showsLeadLink() ? View.VISIBLE : View.GONE);
            holder.tvAddDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AddDetailActivity.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * A null list is ignored and the previous rows are kept. Otherwise the given list is used
         * as is and the view is refreshed.
         */
        public void setData(ArrayList<DataCheckIn> data) {
            if (data == null){
                return;
            }
            list = data;
            notifyDataSetChanged();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name,tvCarModel,tvAddDetail;
            public ItemViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                tvCarModel=itemView.findViewById(R.id.tvCarModel);
                tvAddDetail=itemView.findViewById(R.id.tvAddDetail);
            }
        }
    }
}
