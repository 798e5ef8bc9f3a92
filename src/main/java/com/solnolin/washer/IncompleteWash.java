/*
 * Shows a washer's incomplete washes for one chosen day and lets the washer act on each one. On
 * create, and on every swipe refresh or date pick, the activity asks the API for that day's list
 * using the stored id and token. It then hands the rows to the inner adapter, which keeps a full
 * copy so the search bar can filter them. Row buttons talk back through NotificationCenter: an
 * Alert tap updates the wash status and posts alertStatus, which reloads the list, and a Call tap
 * posts selectCall with the phone number, which opens the dialer after a call-phone permission
 * check. Start, Unavailable, Finish and Navigate open other screens with the wash data.
 */
package com.solnolin.washer;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.camera.CameraActivity;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.map.TrackRideActivity;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.SupervisorList;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.HorizontalImageRecyNew;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncompleteWash extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    private APIService mAPIService;
    private IncompleteWashAdapter incompleteWashAdapter;
    RecyclerView lst_incomplete;

    private SwipeRefreshLayout swipeRefresh;
    private TextView noRecordFound;
    private TextView dateTv;
    /**
     * Last picked date parts, with the month zero-based as Calendar and DatePickerDialog use it;
     * the picker reopens on these values.
     */
    int mYear, mMonth, mDay;
    private Calendar calendar;
    /**
     * Selected day as dd/MM/yyyy text. It is both what dateTv shows and the date sent with every
     * list request, so it must be set before apiForGetSupervisorDetail runs.
     */
    private String Date_date;

    FloatingSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_wash);

        mAPIService = ApiUtils.getAPIService();

        // Both observers are removed again in onDestroy, so they are live only while this activity
        // exists.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.alertStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.selectCall);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        ImageView backBtn = findViewById(R.id.back_btn);
        ImageView notification = findViewById(R.id.notification);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationForWasher.class));
            }
        });
        dateTv = findViewById(R.id.dateTv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lst_incomplete = findViewById(R.id.lst_incomplete);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lst_incomplete.setLayoutManager(layoutManager);
        if (incompleteWashAdapter == null) {
            incompleteWashAdapter = new IncompleteWashAdapter(this);
        }
        lst_incomplete.setAdapter(incompleteWashAdapter);

        noRecordFound = findViewById(R.id.noRecordFound);
        mSearchView = findViewById(R.id.floating_search_view);
        // Filters on every change of the search text, including when it is cleared back to empty.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Today's date in the same dd/MM/yyyy form the picker builds, so the first request and
        // later ones send one format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        Date_date = formatter.format(date);
        dateTv.setText("" + Date_date);

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });

        // Initial load for today; the swipe listener below repeats the same request with whatever
        // date is current.
        apiForGetSupervisorDetail();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisorDetail();
            }
        });
    }

    /**
     * Does nothing for a null query or before the adapter exists; filtering itself works on the
     * adapter's own copies.
     */
    private void search(String newQuery) {
        if (incompleteWashAdapter != null && newQuery != null) {
            incompleteWashAdapter.filter(newQuery);
        }
    }

    /**
     * Opens a date picker seeded with the last chosen day; a confirmed choice updates the label
     * and reloads the list for that day.
     */
    private void datepicker() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                IncompleteWash.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                // Build the date as dd/MM/yyyy with zero padding
                if (dayOfMonth <= 9 && monthOfYear < 9) {
                    // Pads a day or month below ten with a leading zero, and the month is shown
                    // one-based: monthOfYear 2 with day 5 gives 05/03 followed by the year, and
                    // monthOfYear 10 with day 21 gives 21/11.
                    Date_date = ("0" + (dayOfMonth) + "/0" + (monthOfYear + 1) + "/" + year);
                } else if (dayOfMonth <= 9 && monthOfYear <= 9) {
                    Date_date = ("0" + (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                } else if (dayOfMonth <= 9 && monthOfYear > 9) {
                    Date_date = ("0" + (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                } else if (dayOfMonth >= 9 && monthOfYear < 9) {
                    Date_date = ((dayOfMonth) + "/0" + (monthOfYear + 1) + "/" + year);
                } else if (dayOfMonth >= 9 && monthOfYear > 8 && monthOfYear <= 9) {
                    Date_date = ((dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                } else if (dayOfMonth >= 9 && monthOfYear >= 9) {
                    Date_date = ((dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                }
                dateTv.setText("" + Date_date);
                // Reloads right away with the new Date_date, replacing the list shown for the
                // earlier day.
                apiForGetSupervisorDetail();

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.alertStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.selectCall);
    }

    /**
     * Fetches the incomplete washes for Date_date and either fills the adapter or shows the
     * no-record text; both the swipe spinner and the progress view are cleared in every callback.
     */
    private void apiForGetSupervisorDetail() {
        // A stored id that is not a decimal integer makes Integer.parseInt throw here, before any
        // request is sent.
        Call<SupervisorList> call = mAPIService.getwashIncompletein(Integer.parseInt(SharedHelper.getKey(getApplicationContext(), "id")),
                Date_date, SharedHelper.getKey(getApplicationContext(), "token"));
        showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                swipeRefresh.setRefreshing(false);
                hideProgress();
                // A null body, as Retrofit returns for a non-success HTTP code, only clears the
                // spinners and leaves the screen as it was.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        ArrayList<DataSupervisorList> data_servicelists = new ArrayList<>();
                        // This new list becomes the adapter's live list, which filter later clears
                        // and refills, so it is built fresh for each response.
                        data_servicelists.addAll(response.body().getData());
                        System.out.println("data_servicelists = " + data_servicelists);
                        // An empty result hides the RecyclerView but does not clear the adapter,
                        // so the previous rows stay in it while hidden.
                        if (data_servicelists.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_incomplete.setVisibility(View.VISIBLE);
                            incompleteWashAdapter.setData(data_servicelists);
                        } else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_incomplete.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(IncompleteWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                // On a network or parsing failure the current list stays in place and the error is
                // only logged.
                swipeRefresh.setRefreshing(false);
                hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.alertStatus) {
            apiForGetSupervisorDetail();
        } else if (id == NotificationCenter.selectCall) {
            // Kept in a field so onRequestPermissionsResult can still dial the number after the
            // system permission prompt returns.
            no = (String) args[0];
            contactPermisson(no);
        }
    }

    private String no;

    /**
     * Below Android M, permissions are granted at install time, so the dialer opens directly; from
     * M on, it opens only once CALL_PHONE is granted, otherwise the permission is requested first.
     */
    private void contactPermisson(String no) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED)) {
                chekcCondition(no);
            } else {
                String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                // Request code 0 is the value onRequestPermissionsResult checks for before
                // dialing.
                requestPermissions(PERMISSIONS, 0);
            }
        } else {
            chekcCondition(no);
        }
    }

    /**
     * Opens the dialer prefilled with the number; Uri.fromParts builds a tel: URI from the number
     * as given.
     */
    private void chekcCondition(String no) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.fromParts("tel", no, null));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, an empty result array or any other request code all end in the same toast.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chekcCondition(no);
        } else {
            Toast.makeText(this, "Please give contact permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each wash row and its action buttons. list is what is displayed, and filterList is an
     * unfiltered copy taken in setData that filter rebuilds list from.
     */
    public class IncompleteWashAdapter extends RecyclerView.Adapter<IncompleteWashAdapter.ItemViewHolder> {

        private ArrayList<DataSupervisorList> list;
        private ArrayList<DataSupervisorList> filterList;
        BaseActivity activity;

        public IncompleteWashAdapter(BaseActivity context) {
            this.activity = context;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incomplete, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            // data is unused below; each field is read again through list.get(position).
            final DataSupervisorList data = list.get(position);
            holder.name.setText(list.get(position).getUsername());
            holder.tvCarNumber.setText(list.get(position).getVehicleno());
            holder.tvCarNumber.setPaintFlags(holder.tvCarNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvCarModel.setText(list.get(position).getMakeName() + "-" + list.get(position).getVehicleModel());
            holder.tvAddress.setText(list.get(position).getParkingno());
            holder.tvServices.setText(list.get(position).getServiceName());
            holder.tvStatus.setText(list.get(position).getStatusName());
            // Joins block details and building name with a space; the address object is read
            // without a null check.
            holder.tvAdd.setText("Building name :- " + list.get(position).getAddress().getBlockdetails() + " " + list.get(position).getAddress().getBuildingname());
            // An empty or null slot leaves a single space, so a recycled row does not keep the
            // previous row's slot text.
            if (TextUtils.isEmpty(list.get(position).getSlot())) {
                holder.tvSlot.setText(" ");
            } else {
                holder.tvSlot.setText("Slot - " + list.get(position).getSlot());
            }

            // A new nested adapter is made on every bind, and a null service list removes the
            // adapter, so no images carry over from a recycled row.
            if (list.get(position).getLstServices() != null) {
                HorizontalImageRecyNew portFolioAdapter = new HorizontalImageRecyNew(activity);
                holder.servicesRecyclerView.setAdapter(portFolioAdapter);
                portFolioAdapter.setPortfolioImage(list.get(position).getLstServices());
                portFolioAdapter.notifyDataSetChanged();
            } else {
                holder.servicesRecyclerView.setAdapter(null);
            }

            // Building details are shown only when subscriptionType equals "1", ignoring case.
            if (list.get(position).getSubscriptionType().equalsIgnoreCase("1")) {
                holder.linear.setVisibility(View.VISIBLE);
                holder.tvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.linear.setVisibility(View.GONE);
                holder.tvAdd.setVisibility(View.GONE);
            }

            // A recycled row starts again from call, whatever the row it showed before.
            holder.tvCall.setVisibility(View.VISIBLE);
            holder.tvNavigate.setVisibility(View.GONE);
            // Posting selectCall lets the activity handle permissions and dialing. This holder
            // then swaps Call for Navigate until it is bound again.
            holder.tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.selectCall, list.get(position).getMobile());
                    holder.tvCall.setVisibility(View.GONE);
                    holder.tvNavigate.setVisibility(View.VISIBLE);
                }
            });

            holder.tvNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TrackRideActivity.class);
                    // The row object itself is passed as the "bean" extra, cast to Serializable.
                    intent.putExtra("bean", (Serializable) list.get(position));
                    startActivity(intent);
                }
            });


            // washStatus picks the buttons. 0 shows Alert, 1 shows Start and Unavailable separated
            // by view, and 5 shows Finish. Each branch sets visibility itself, because holders are
            // reused across rows.
            if (list.get(position).getWashStatus() == 0) {
                holder.tvUnavailable.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
                holder.tvAlert.setVisibility(View.VISIBLE);
                holder.tvAlert.setBackground(getResources().getDrawable(R.drawable.alert_rounded));
                holder.tvAlert.setText("Alert");
                holder.tvAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends status 1 for this wash. A success posts alertStatus, the activity
                        // reloads, and the row comes back in the status-1 branch with Start and
                        // Unavailable.
                        apiForChangeWashStatus(list.get(position).getWashid(), 1);
                    }
                });
            } else if (list.get(position).getWashStatus() == 1) {
                holder.tvUnavailable.setVisibility(View.VISIBLE);
                holder.view.setVisibility(View.VISIBLE);
                holder.tvAlert.setVisibility(View.VISIBLE);
                holder.tvAlert.setBackground(getResources().getDrawable(R.drawable.start_rounded));
                holder.tvAlert.setText("Start");
                holder.tvUnavailable.setBackground(getResources().getDrawable(R.drawable.start_rounded));
                holder.tvUnavailable.setText("Unavailable");
                holder.tvAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Start, Unavailable and Finish all open CameraActivity with the wash id,
                        // and differ only in which boolean extra is set to true.
                        Intent intent = new Intent(IncompleteWash.this, CameraActivity.class);
                        intent.putExtra("washId", list.get(position).getWashid());
                        intent.putExtra("start", true);
                        startActivity(intent);
                    }
                });
                holder.tvUnavailable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IncompleteWash.this, CameraActivity.class);
                        intent.putExtra("washId", list.get(position).getWashid());
                        intent.putExtra("unavailable", true);
                        startActivity(intent);
                    }
                });
            } else if (list.get(position).getWashStatus() == 5) {
                holder.tvUnavailable.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
                holder.tvAlert.setVisibility(View.VISIBLE);
                holder.tvAlert.setBackground(getResources().getDrawable(R.drawable.finish_rounded));
                holder.tvAlert.setText("Finish");
                holder.tvAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(IncompleteWash.this, CameraActivity.class);
                        intent.putExtra("washId", list.get(position).getWashid());
                        intent.putExtra("finish", true);
                        startActivity(intent);
                    }
                });

            }
        }

        /**
         * Updates one wash's status on the server with an empty third argument and the stored
         * token. Success is announced through NotificationCenter rather than by changing the
         * adapter directly.
         */
        private void apiForChangeWashStatus(int washId, final int washStatus) {
            Call<AlertStatusBean> alertStatusBeanCall = mAPIService.updateWashStatus(washId, washStatus, "", SharedHelper.getKey(getApplicationContext(), "token"));
            alertStatusBeanCall.enqueue(new Callback<AlertStatusBean>() {
                @Override
                public void onResponse(Call<AlertStatusBean> call, Response<AlertStatusBean> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());
                            // The activity observes this event and refetches the whole list, so
                            // this adapter never edits rows in place.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.alertStatus);
                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            // Status 0 shows the server message; a null body or any other status
                            // does nothing.
                            Toast.makeText(IncompleteWash.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AlertStatusBean> call, Throwable t) {
                    Log.e("otp", "Unable to submit post to API." + t);
                    Toast.makeText(IncompleteWash.this, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero until setData has supplied a list, so the RecyclerView can be attached
            // before the first response arrives.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataSupervisorList> list) {
            // A null list is ignored and the previous rows stay shown.
            if (list == null) return;
            this.list = list;

            // A separate copy, so clearing list during filtering does not lose the full data set.
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        /**
         * Rebuilds list from filterList. An empty query restores every row, and otherwise a row
         * stays when its getUsernameWithCar text contains the query, ignoring case. Nothing
         * happens before setData.
         */
        public void filter(String query) {
            // Lowercasing both sides makes matching case-insensitive: the query "ab" matches the
            // text "xABy".
            query = query.toLowerCase();
            if (filterList != null && list != null) {
                list.clear();
                if (query.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else { // Not empty
                    if (!filterList.isEmpty()) {
                        for (DataSupervisorList wash : filterList) {
                            String userName = wash.getUsernameWithCar();
                            if (userName.toLowerCase().contains(query)) {
                                list.add(wash);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Looks up all row views once per holder, so binding only sets values and listeners.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView name, tvCarNumber, tvCarModel, tvAddress, tvServices, tvStatus;
            TextView tvAlert;
            TextView tvUnavailable, tvSlot;
            View view;
            TextView tvCall, tvNavigate;
            LinearLayout linear;
            TextView tvAdd;
            RecyclerView servicesRecyclerView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                tvCarNumber = itemView.findViewById(R.id.tvCarNumber);
                tvCarModel = itemView.findViewById(R.id.tvCarModel);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvServices = itemView.findViewById(R.id.tvServices);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                tvAlert = itemView.findViewById(R.id.tvAlert);
                tvUnavailable = itemView.findViewById(R.id.tvUnavailable);
                tvSlot = itemView.findViewById(R.id.tvSlot);
                view = itemView.findViewById(R.id.view);
                tvCall = itemView.findViewById(R.id.tvCall);
                tvNavigate = itemView.findViewById(R.id.tvNavigate);
                linear = itemView.findViewById(R.id.linear);
                tvAdd = itemView.findViewById(R.id.tvAdd);
                servicesRecyclerView = itemView.findViewById(R.id.servicesRecyclerView);
                // The nested services list scrolls horizontally; its layout manager is set once
                // here, and each bind only swaps the adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                servicesRecyclerView.setLayoutManager(layoutManager);
            }
        }

    }
}
