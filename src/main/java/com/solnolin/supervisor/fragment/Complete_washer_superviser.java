/*
 * Shows one washer's washes for a chosen date and type, as given to setType before display and
 * restored from saved state on recreation. The date string starts as the one passed to setType, is
 * shown in the date view, and is replaced through a DatePickerDialog. The first view creation,
 * each date change and each swipe-to-refresh request getwashbywasher with the washer id, type,
 * date string and token. A successful non-empty response goes to pendingwash_Adapter, which binds
 * user, service, vehicle number, status and a horizontal image strip per row. Its filter narrows
 * the rows by a case-insensitive search query.
 */
package com.solnolin.supervisor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataWashComplete;
import com.solnolin.model.WashComplete;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;
import com.solnolin.widget.HorizontalImageRecy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Complete_washer_superviser extends BaseFragment {
    /**
     * Set only through setType and written to the saved state; they stay 0 if the fragment is
     * shown without setType.
     */
    private int type, washerId;
    View view;
    private TextView noRecordFound, date;
    private APIService mAPIService;
    private RecyclerView lst_complate_washerlist;
    private SwipeRefreshLayout swipeRefresh;
    private pendingwash_Adapter pendingwash_adapter;
    private ArrayList<DataWashComplete> data_servicelists;
    private Calendar c;
    int mYear, mMonth, mDay;
    /**
     * Date_date is the dd/MM/yyyy string sent to the API and shown in the date view; dates is the
     * setType value it starts from and the one saved in state.
     */
    private String Date_date, dates;
    FloatingSearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the request below, so the first load uses the saved washer, type and
        // date rather than zero defaults.
        if (savedInstanceState != null) {
            setType(savedInstanceState.getInt("type"), savedInstanceState.getInt("washerId"),
                    savedInstanceState.getString("dates"));
        }
        view = inflater.inflate(R.layout.fragment_complete_washer_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_complate_washerlist = view.findViewById(R.id.lst_complate_washerlist);
        LinearLayoutManager lm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        lst_complate_washerlist.setLayoutManager(lm);
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new pendingwash_Adapter(activity);
        }
        lst_complate_washerlist.setAdapter(pendingwash_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);

            }
        });
        // The picker opens on today's date, while the shown and requested date begins as dates
        // from setType; the two can differ until the user picks a date.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        date = view.findViewById(R.id.date);
        String strDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // If setType passed null, the date view is empty and the first request sends a null date.
        Date_date = dates;
        date.setText(Date_date);
        date.setOnClickListener(new View.OnClickListener() {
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
        return view;

    }

    private void search(String newQuery) {
        if (pendingwash_adapter != null) {
            if (newQuery != null) {
                pendingwash_adapter.filter(newQuery);
            }
        }

    }

    private void datepicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stored so that reopening the picker starts at the last chosen day.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // Build dd/MM/yyyy with zero padding for day and month
                if (dayOfMonth <= 9 && monthOfYear < 9) {
                    // monthOfYear is zero-based, hence the +1: day 5 with monthOfYear 2 gives
                    // "05/03/" followed by the year.
                    Date_date = "0" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth <= 9 && monthOfYear <= 9) {
                    // Reached for a single-digit day with monthOfYear 9, so day 5 gives "05/10/"
                    // followed by the year.
                    Date_date = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth <= 9 && monthOfYear > 9) {
                    Date_date = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth >= 9 && monthOfYear < 9) {
                    // Two-digit day with a padded month: day 12 with monthOfYear 2 gives "12/03/"
                    // followed by the year.
                    Date_date = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth >= 9 && monthOfYear > 8 && monthOfYear <= 9) {
                    // Reached for monthOfYear 9 with a two-digit day, so day 12 gives "12/10/"
                    // followed by the year.
                    Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth >= 9 && monthOfYear >= 9) {
                    // Both parts are already two digits: day 15 with monthOfYear 10 gives "15/11/"
                    // followed by the year.
                    Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                }
                date.setText(Date_date);
                // Reloads at once with the new date string.
                apiForGetSupervisorDetail();
            }

        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void apiForGetSupervisorDetail() {
        // Date_date is sent as built by the picker, or as given to setType before any pick.
        Call<WashComplete> call = mAPIService.getwashbywasher(washerId, type, Date_date, SharedHelper.getKey(activity, "token"));
        activity.showProgress();
        call.enqueue(new Callback<WashComplete>() {
            @Override
            public void onResponse(Call<WashComplete> call, Response<WashComplete> response) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Replaces the fragment's list on each success; the adapter keeps this
                        // same object, and filter clears and refills it.
                        data_servicelists = new ArrayList<>();
                        data_servicelists.addAll(response.body().getData());
                        if (data_servicelists != null && data_servicelists.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_complate_washerlist.setVisibility(View.VISIBLE);
                            pendingwash_adapter.setData(data_servicelists);
                            pendingwash_adapter.notifyDataSetChanged();
                        } else {
                            // An empty result hides the list while the adapter keeps its previous
                            // rows.
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_complate_washerlist.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        // Status 0 shows the server message as a toast; any other status falls
                        // through with no feedback.
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<WashComplete> call, Throwable t) {
                // A failed call only resets the indicators and logs, so the list keeps its
                // previous rows.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();

                Log.e("otp", "Unable to submit post to API." + t);

            }
        });
    }

    /**
     * Must run before the view is created, because onCreateView reads dates and sends the first
     * request with these values; calling it later does not reload.
     */
    public void setType(int type, int id, String date) {
        this.type = type;
        this.washerId = id;
        this.dates = date;

    }

    /**
     * Keeps what setType set across a recreation: the page the FragmentManager restores loads
     * before its pager could set it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putInt("washerId", washerId);
        outState.putString("dates", dates);
    }

    class pendingwash_Adapter extends RecyclerView.Adapter<MyViewHolder> {
        private ArrayList<DataWashComplete> list;
        /**
         * list is what the RecyclerView shows; filterList is the full copy from setData that each
         * filter pass rebuilds list from.
         */
        ArrayList<DataWashComplete> filterList;
        View row;
        private final Context context;

        public pendingwash_Adapter(BaseActivity activity) {
            context = activity;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            row = getLayoutInflater().inflate(R.layout.item_complet_washer, parent, false);
            return new MyViewHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // A new HorizontalImageRecy is created on each bind, and only for rows that have
            // images; a reused holder of a row without images drops the adapter it had.
            if (list.get(position).getLstWashImages() != null) {
                HorizontalImageRecy imageAdapter = new HorizontalImageRecy(context);
                holder.multipleRecy.setAdapter(imageAdapter);
                imageAdapter.setPortfolioImage(list.get(position).getLstWashImages());
                imageAdapter.notifyDataSetChanged();

            } else {
                holder.multipleRecy.setAdapter(null);
            }
            // The username goes to name, the vehicle number to tvCarModel and the status name to
            // tvAddress.
            holder.name.setText(list.get(position).getUsername());
            holder.tvServiceName.setText(list.get(position).getServiceName());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            holder.tvAddress.setText(list.get(position).getStatusName());

        }

        @Override
        public int getItemCount() {
            // Before the first setData the list is null, so zero rows are shown.
            return (null == list ? 0 : list.size());
        }

        public void setData(ArrayList<DataWashComplete> data) {
            // Keeps the given list by reference; a null argument throws NullPointerException when
            // the copy is made, and the API callback only passes a non-null list.
            this.list = data;
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        public void filter(String text) {
            // Case-insensitive substring match on getUsernameWithCar: "AB" becomes "ab" and keeps
            // an item whose value contains "ab"; an empty query restores every row.
            text = text.toLowerCase();

            if (filterList != null && list != null) {
                list.clear();
                if (text.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataWashComplete item : filterList) {
                            if (item.getUsernameWithCar().toLowerCase().contains(text)) {
                                list.add(item);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each holder sets its horizontal LinearLayoutManager once at creation, so the image adapters
     * swapped in on bind all reuse it.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name, tvServiceName, tvCarModel, tvAddress;
        private final RecyclerView multipleRecy;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);

            tvServiceName = itemView.findViewById(R.id.tvServiceName);
            tvCarModel = itemView.findViewById(R.id.tvCarModel);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            multipleRecy = itemView.findViewById(R.id.image_recy_view_first);
            multipleRecy.setLayoutManager(new LinearLayoutManager(Complete_washer_superviser.this.getContext(), LinearLayoutManager.HORIZONTAL, false));

        }
    }

}
