/*
 * Screen listing the washes a washer completed on a chosen date, fetched from the API and shown in
 * a searchable list. onCreate wires the list, the search box, the date (today by default) and
 * pull-to-refresh, then loads once. Changing the date, pulling to refresh and an
 * alertStatusForComplete notification all reload through the same call. Each row can be reassigned
 * after a confirmation dialog, or reopened in the camera screen to retake photos. A successful
 * reassignment posts the notification this activity observes, so the list reloads itself; the
 * observer is registered in onCreate and removed in onDestroy.
 */
package com.solnolin.washer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.R;
import com.solnolin.camera.CameraActivity;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.DataWashComplete;
import com.solnolin.model.WashComplete;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.HorizontalImageRecy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;

public class CompleteWash extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Last chosen date, with the month zero-based as Calendar and DatePickerDialog use it; these
     * seed the picker each time it opens.
     */
    int mYear, mMonth, mDay;
    FloatingSearchView mSearchView;
    private TextView dateTv;
    private RecyclerView lst_complete;
    private CompleteWashAdapter completeWashAdapter;
    /**
     * Replaced by a new list on each successful load and handed to the adapter, whose filter then
     * clears and refills this same list object.
     */
    private ArrayList<DataWashComplete> data_servicelists;
    private Calendar calendar;
    private APIService mAPIService;
    /**
     * Date sent with every load, in dd/MM/yyyy form; starts as today and is rewritten by the date
     * picker.
     */
    private String Date_date;
    private TextView noRecordFound;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_wash);
        mAPIService = ApiUtils.getAPIService();
        // Paired with removeObserver in onDestroy so the notification center does not keep calling
        // a destroyed activity.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.alertStatusForComplete);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        final ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView notification = findViewById(R.id.notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationForWasher.class));
            }
        });
        dateTv = findViewById(R.id.dateTv);
        lst_complete = findViewById(R.id.lst_complete);
        LinearLayoutManager linearLayoutManagerData_lst_washs = new LinearLayoutManager(CompleteWash.this, LinearLayoutManager.VERTICAL, false);
        lst_complete.setLayoutManager(linearLayoutManagerData_lst_washs);
        // The adapter starts with no list, so getItemCount reports 0 until the first successful
        // load calls setData.
        if (completeWashAdapter == null) {
            completeWashAdapter = new CompleteWashAdapter(CompleteWash.this);
        }
        lst_complete.setAdapter(completeWashAdapter);
        noRecordFound = findViewById(R.id.noRecordFound);
        // widgets
        mSearchView = findViewById(R.id.floating_search_view);

        // Filtering runs on every text change, against the full set loaded last.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                search(newQuery);
            }
        });

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date_date = format.format(new Date());
        dateTv.setText(Date_date);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });
        apiForGetSupervisorDetail();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisorDetail();
            }
        });

    }

    private void search(String query) {
        if (completeWashAdapter != null && query != null) {
            completeWashAdapter.filter(query);
        }
    }

    /**
     * Opens a picker on the last chosen date; picking a date reformats Date_date, shows it and
     * reloads the list for that date.
     */
    private void datepicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // Taken together the branches zero-pad the day and the one-based month to two
                // digits, matching the dd/MM/yyyy form used for today. Day 5 with month index 2
                // gives 05/03/ and day 12 with month index 10 gives 12/11/, each followed by the
                // year. Every combination reaches exactly one branch, since a day of 9 or less is
                // settled by the first three for any month.
                if (mDay <= 9 && mMonth < 9) {
                    Date_date = "0" + mDay + "/" + "0" + (mMonth + 1) + "/" + year;
                } else if (mDay <= 9 && mMonth <= 9) {
                    Date_date = "0" + mDay + "/" + (mMonth + 1) + "/" + year;
                } else if (mDay <= 9 && mMonth > 9) {
                    Date_date = "0" + mDay + "/" + (mMonth + 1) + "/" + year;
                } else if (mDay >= 9 && mMonth < 9) {
                    Date_date = mDay + "/" + "0" + (mMonth + 1) + "/" + year;
                } else if (mDay >= 9 && mMonth > 8 && mMonth <= 9) {
                    Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                } else if (mDay >= 9 && mMonth >= 9) {
                    Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                }
                dateTv.setText(Date_date);
                apiForGetSupervisorDetail();

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.alertStatusForComplete);
    }

    private void apiForGetSupervisorDetail() {

        // The stored id must parse as an integer, or parseInt throws before any request is made;
        // the token is sent as the last argument.
        Call<WashComplete> call = mAPIService.getwashbywasherin(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")), Date_date, SharedHelper.getKey(getApplicationContext(), "token"));
        // The progress indicator shown here is hidden in both onResponse and onFailure, so it
        // clears whatever the outcome.
        showProgress();
        call.enqueue(new Callback<WashComplete>() {
            @Override
            public void onResponse(Call<WashComplete> call, retrofit2.Response<WashComplete> response) {

                // The spinner and progress indicator are cleared whatever the reply. A status
                // other than 1 or 0, or no body, leaves the list as it was.
                swipeRefresh.setRefreshing(false);
                hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // A fresh list per load, so rows from an earlier date never mix with the
                        // new ones.
                        data_servicelists = new ArrayList<>();
                        data_servicelists.addAll(response.body().getData());
                        if (data_servicelists!=null&&data_servicelists.size()>0){
                            noRecordFound.setVisibility(View.GONE);
                            lst_complete.setVisibility(View.VISIBLE);
                            completeWashAdapter.setData(data_servicelists);
                            completeWashAdapter.notifyDataSetChanged();
                        }else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_complete.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        // Status 0 only shows the server's message; the list and its visibility
                        // stay unchanged.
                        Toast.makeText(CompleteWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<WashComplete> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                hideProgress();
                // A network failure only logs; the earlier list stays on screen.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Also fires after this screen's own reassignment, since apiForChangeWashStatus posts this
        // same notification.
        if (id == NotificationCenter.alertStatusForComplete) {

            apiForGetSupervisorDetail();

        }
    }

    /**
     * Holds one row's views; the inner image list gets its horizontal layout manager once here,
     * while its adapter is set on each bind.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAddress;
        private final TextView tvCarModel;
        private final TextView tvCarNumber;
        private final TextView name;
        private TextView assign;
        private TextView retake;
        private final RecyclerView multipleRecy;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            tvCarNumber = itemView.findViewById(R.id.tvCarNumber);
            tvCarModel = itemView.findViewById(R.id.tvCarModel);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            assign = itemView.findViewById(R.id.assign);
            retake = itemView.findViewById(R.id.retake);
            multipleRecy = itemView.findViewById(R.id.image_recy_view_first);
            multipleRecy.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        }
    }

    /**
     * list holds the rows shown and filterList a full copy taken in setData; filter rebuilds list
     * from filterList, so each search runs on the whole loaded set, not on the previous result.
     */
    class CompleteWashAdapter extends RecyclerView.Adapter<MyViewHolder> {

        ArrayList<DataWashComplete> filterList;
        View row;
        private ArrayList<DataWashComplete> list;
        private final Context context;

        public CompleteWashAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            row = getLayoutInflater().inflate(R.layout.item_complete, parent, false);
            return new MyViewHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // A fresh image adapter is created per bind. Items without images get none, so a
            // recycled row does not keep another wash's photos.
            if (list.get(position).getLstWashImages() != null) {
                HorizontalImageRecy recyImages = new HorizontalImageRecy(context);
                holder.multipleRecy.setAdapter(recyImages);
                recyImages.setPortfolioImage(list.get(position).getLstWashImages());
                recyImages.notifyDataSetChanged();
            } else {
                holder.multipleRecy.setAdapter(null);
            }

            holder.name.setText(list.get(position).getUsername());
            holder.tvCarNumber.setText(list.get(position).getVehicleno());
            // OR-ing the underline flag onto the current flags is harmless on a recycled row that
            // already has it.
            holder.tvCarNumber.setPaintFlags(holder.tvCarNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvCarModel.setText(list.get(position).getSocietyName());
            holder.tvAddress.setText(list.get(position).getParkingno());
            // The listeners capture the bind-time position and read list at click time, so they
            // depend on every change to list being followed by notifyDataSetChanged, as setData
            // and filter do.
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialogForDelete alertDialog = new AlertDialogForDelete();
                    alertDialog.setMessage("Are you sure want to reassign this car");
                    alertDialog.setClickListener(new AlertDialogForDelete.ItemClickListener() {
                        @Override
                        public void onClick() {
                            // Sends status 0 for this wash, then closes the dialog at once,
                            // without waiting for the reply; AlertDialogForDelete leaves
                            // dismissing to its listener.
                            apiForChangeWashStatus(list.get(position).getWashid(), 0);
                            alertDialog.dismiss();
                        }
                    });
                    // AlertDialogForDelete extends the platform DialogFragment, so it needs the
                    // platform fragment manager rather than a support one.
                    alertDialog.show(getFragmentManager(), "");
                }
            });
            holder.retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompleteWash.this, CameraActivity.class);
                    // Passes the wash id and a complete flag of true to the camera screen.
                    intent.putExtra("washId", list.get(position).getWashid());
                    intent.putExtra("complete", true);
                    startActivity(intent);
                }
            });
        }


        private void apiForChangeWashStatus(int washId, int status) {
            mAPIService.updateWashStatus(washId, status, "", SharedHelper.getKey(getApplicationContext(), "token")).enqueue(new Callback<AlertStatusBean>() {

                @Override
                public void onResponse(Call<AlertStatusBean> call, retrofit2.Response<AlertStatusBean> response) {

                    if (response.body() != null) {

                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());
                            // alertStatusForComplete makes this activity reload through
                            // didReceivedNotification; completeWash is for other observers.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatusForComplete);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completeWash);

                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            Toast.makeText(CompleteWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AlertStatusBean> call, Throwable t) {
                    Log.e("otp", "Unable to submit post to API." + t);
                    // Unlike a failed list load, a failed status change is shown to the user as a
                    // toast.
                    Toast.makeText(CompleteWash.this, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // list is null until the first setData, which would otherwise throw here.
            return list == null ? 0 : list.size();
        }

        /**
         * The copy is what filter searches, while the passed list itself is mutated. A query typed
         * before new data arrives is not reapplied: the whole new set shows until the search text
         * changes again.
         */
        public void setData(ArrayList<DataWashComplete> list) {
            this.list = list;
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        /**
         * Case-insensitive substring match on getUsernameWithCar. Before the first load it returns
         * without change; an empty query restores every loaded row. Typing "ab" keeps an item
         * whose text contains "Ab" and drops the others.
         */
        public void filter(String search) {
            search = search.toLowerCase();
            if (filterList == null || list == null) return;
            // Clearing here empties the activity's data_servicelists as well, since setData kept
            // that same list object.
            list.clear();
            if (search.length() == 0) {
                list.addAll(filterList);
                notifyDataSetChanged();
            } else if (!filterList.isEmpty()) {
                for (DataWashComplete dataWash : filterList) {
                    if (dataWash.getUsernameWithCar().toLowerCase().contains(search)) {
                        list.add(dataWash);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
