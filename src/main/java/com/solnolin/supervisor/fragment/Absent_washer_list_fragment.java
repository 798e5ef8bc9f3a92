/*
 * Lists washers returned by the absent-washer request for the logged-in supervisor's id and a
 * chosen date, each row with subscribed and daily counts, and lets the list be searched by name.
 * The date starts as today in dd/MM/yyyy form. Picking another date, pulling to refresh, or any of
 * three NotificationCenter events re-sends the request with the current date. The reply replaces
 * the adapter's data, and the adapter keeps a copy so the search box can narrow and restore the
 * rows. Row taps open the detail screen for the subscribed or daily side, or the washer popup.
 */
package com.solnolin.supervisor.fragment;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataWasherSupervisor;
import com.solnolin.model.WasherBySupervisor;
import com.solnolin.supervisor.activity.Washers_details_sup;
import com.solnolin.supervisor.dialog.ShowWasherInfo;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as a NotificationCenter observer only between onCreateView and onDestroyView;
 * didReceivedNotification handles the events.
 */
public class Absent_washer_list_fragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private APIService mAPIService;
    RecyclerView lst_complate_washerlist;
    private SwipeRefreshLayout swipeRefresh;
    private PendingWashAdapter pendingwash_adapter;
    private TextView noRecordFound,date;
    /**
     * Zero-based month and the day last chosen, used to open the picker on that date; they start
     * at today.
     */
    int mYear, mMonth, mDay;
    /**
     * Date sent to the server and passed to the detail screen, with a two-digit day and month such
     * as 05/03/ followed by the four-digit year.
     */
    private String Date_date;
    private Calendar c;
    FloatingSearchView mSearchView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_absent_washer_list_fragment, container, false);
        mAPIService = ApiUtils.getAPIService();
        // Registered here and removed in onDestroyView, so each view lifetime subscribes once and
        // a destroyed view gets no reload calls.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.markAbsent);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberDaily);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberWeekly);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_complate_washerlist = view.findViewById(R.id.lst_complate_washerlist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        lst_complate_washerlist.setLayoutManager(mLayoutManager);
        // Kept across view recreation: the same adapter, with its last data, is reattached to the
        // new RecyclerView.
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingWashAdapter(activity);
        }

        lst_complate_washerlist.setAdapter(pendingwash_adapter);

        noRecordFound = view.findViewById(R.id.noRecordFound);

        date = view.findViewById(R.id.date);
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Date today = new Date();
        // Same day/month/year shape as the picker builds, so the server sees one format either
        // way.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date_date = dateFormat.format(today);
        date.setText(Date_date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });

        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Each keystroke filters the rows already loaded; no request is made.
                search(newQuery);
            }
        });

        apiForGetSupervisor();
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        apiForGetSupervisor();
                    }
                });




        return view;
    }

    private void search(String query) {
        // Skipped when the adapter doesn't exist yet or the query is null.
        if (pendingwash_adapter != null && query != null) {
            pendingwash_adapter.filter(query);
        }
    }
    private void datepicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        // monthOfYear is zero-based, hence the +1, and days or months below 10 get
                        // a leading zero. For example, day 5 with monthOfYear 2 takes the first
                        // branch and gives 05/03/, while day 12 with monthOfYear 10 falls to the
                        // last branch and gives 12/11/; the year follows in each case.
                        if (dayOfMonth<=9&&monthOfYear<9)
                            Date_date = "0"+dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                        else if (dayOfMonth<=9&&monthOfYear<=9)
                            Date_date = "0"+dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        else if (dayOfMonth<=9&&monthOfYear>9)
                            Date_date = "0"+dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        else if (dayOfMonth>=9&&monthOfYear<9)
                            Date_date = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                        else if (dayOfMonth>=9&&monthOfYear>8&&monthOfYear<=9)
                            Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        else if (dayOfMonth>=9&&monthOfYear>=9)
                            Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                        date.setText(Date_date);
                        // Reloads for the new date at once; the new rows are shown unfiltered even
                        // if the search box still holds text.
                        apiForGetSupervisor();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.markAbsent);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberDaily);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberWeekly);
    }

    public void apiForGetSupervisor() {
        // Parses the stored supervisor id; a value that isn't a decimal integer throws here,
        // before the progress indicator appears.
        Call<WasherBySupervisor> call = mAPIService.getWasherByAbsent(Integer.parseInt(SharedHelper.getKey(getContext(), "id")), Date_date, SharedHelper.getKey(activity, "token"));
        // Shown before enqueue and hidden in both callbacks, together with the swipe spinner, so
        // neither stays up after a reply or a failure.
        activity.showProgress();
        call.enqueue(new Callback<WasherBySupervisor>() {
            @Override
            public void onResponse(Call<WasherBySupervisor> call, Response<WasherBySupervisor> response) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        ArrayList<DataWasherSupervisor> data_servicelists = new ArrayList<DataWasherSupervisor>();
                        data_servicelists.addAll(response.body().getData());
                        System.out.println("data_servicelists = " + data_servicelists);
                        // An empty list hides the RecyclerView and shows the empty message, but
                        // leaves the adapter's previous rows in place, out of sight.
                        if (data_servicelists.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_complate_washerlist.setVisibility(View.VISIBLE);
                            pendingwash_adapter.setData(data_servicelists);
                        } else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_complate_washerlist.setVisibility(View.GONE);

                        }
                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<WasherBySupervisor> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // All three events do the same thing: reload the list for the date now shown.
        if (id == NotificationCenter.markAbsent) {
            apiForGetSupervisor();
        }else if (id == NotificationCenter.assignMemberWeekly) {
            apiForGetSupervisor();
        }else if (id == NotificationCenter.assignMemberDaily) {
            apiForGetSupervisor();
        }
    }

    /**
     * Holds the rows on display in list and the full last reply in filterList; filter rebuilds
     * list from filterList, so setData must come first.
     */
    public class PendingWashAdapter extends RecyclerView.Adapter<PendingWashAdapter.ItemViewHolder> {
        BaseActivity activity;
        private ArrayList<DataWasherSupervisor> list;
        private ArrayList<DataWasherSupervisor> filterList;
        public PendingWashAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_absent_washer, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            // The counts are turned into strings by concatenation, because setText with a bare int
            // would be read as a resource id.
            holder.washer_name.setText(list.get(position).getName());
            holder.subscribedCount.setText(""+list.get(position).getSubscribedCount());
            holder.dailyCount.setText(""+list.get(position).getDaily());

            holder.subscribedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), Washers_details_sup.class);
                    // Type 2 opens the subscribed side and type 1, below, the daily side; both
                    // pass the washer id, the name and the currently chosen date.
                    intent.putExtra("type", 2);
                    intent.putExtra("washerId", list.get(position).getId());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("date", Date_date);
                    startActivity(intent);
                }
            });

            holder.dailyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), Washers_details_sup.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("washerId", list.get(position).getId());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("date", Date_date);
                    startActivity(intent);

                }
            });

            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(list.get(position).getId());
                }
            });

        }
        /**
         * setData and setActvity are called before show because the dialog reads both when its
         * view is created; the tag is the class's name string.
         */
        private void openDialog(int id) {
            ShowWasherInfo show_wash_info = new ShowWasherInfo();
            show_wash_info.setData(id);
            show_wash_info.setActvity(getActivity());
            show_wash_info.show(getActivity().getFragmentManager(), show_wash_info.getClass().toString());

        }

        @Override
        public int getItemCount() {
            // Zero until the first setData, so the list is empty before any reply.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataWasherSupervisor> list) {
            // A null list is ignored and the current rows stay.
            if (list == null) return;
            // list is the caller's list itself, which filter then clears and refills; filterList
            // is a separate copy holding the full reply.
            this.list = list;
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        public void filter(String query) {
            // Matching is a case-insensitive substring test on the name, so query abc keeps a
            // washer named xABCy. An empty query restores every row from filterList.
            query = query.toLowerCase();
            if (filterList != null && list != null) {
                list.clear();
                if (query.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataWasherSupervisor washer : filterList) {
                            if (washer.getName().toLowerCase().contains(query)) {
                                list.add(washer);
                            }
                        }
                    }
                }
                // Notifies even when nothing matched, so the list then shows zero rows.
                notifyDataSetChanged();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView washer_name, subscribedCount, dailyCount, details;
            LinearLayout subscribedLayout, dailyLayout;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                washer_name = itemView.findViewById(R.id.washer_name);
                subscribedLayout = itemView.findViewById(R.id.subscribedLayout);
                subscribedCount = itemView.findViewById(R.id.subscribedCount);
                dailyLayout = itemView.findViewById(R.id.dailyLayout);
                dailyCount = itemView.findViewById(R.id.dailyCount);
                details = itemView.findViewById(R.id.details);
            }
        }
    }
}
