/*
 * Shows the supervisor's washers for one chosen date in a pull-to-refresh list with name search,
 * and lets the supervisor open a washer's subscribed or daily details, view washer info, or mark a
 * washer absent. The selected date string is the state shared by the list request, the absent
 * request and the detail screens. The list reloads when the view is first created, on swipe, after
 * a date is picked, and whenever one of the three observed notifications arrives. A successful
 * absent mark posts markAbsent, which this fragment observes, so the list refreshes itself. The
 * adapter keeps the shown list plus a full copy, so the search filter can narrow the list and
 * restore it.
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
import com.solnolin.model.MarkAbsent;
import com.solnolin.model.WasherBySupervisor;
import com.solnolin.supervisor.activity.Washers_details_sup;
import com.solnolin.supervisor.dialog.ShowWasherInfo;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Available_washer_list_fragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    /**
     * Day, month and year last picked; the month is zero-based as Calendar and DatePickerDialog
     * use it. They seed the picker so it reopens on the previous choice.
     */
    int mYear, mMonth, mDay;
    private Calendar c;
    /**
     * Selected date as dd/MM/yyyy text; it is sent with the list and absent requests and passed as
     * the "date" extra to the details screen.
     */
    private String Date_date;
    RecyclerView lst_complate_washerlist;
    private PendingWashAdapter pendingwash_adapter;
    private TextView date;

    private APIService mAPIService;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noRecordFound;
    FloatingSearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_available_washer_list_fragment, container, false);
        mAPIService = ApiUtils.getAPIService();
        // These three registrations are paired with the removals in onDestroyView, so callbacks
        // stop once the view is gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.markAbsent);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberWeekly);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberDaily);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_complate_washerlist = view.findViewById(R.id.lst_complate_washerlist);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        lst_complate_washerlist.setLayoutManager(mLinearLayoutManager);
        // The adapter is a fragment field, so when the view is recreated the existing adapter and
        // its data are reattached instead of replaced.
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingWashAdapter(activity);
        }
        lst_complate_washerlist.setAdapter(pendingwash_adapter);

        noRecordFound = view.findViewById(R.id.noRecordFound);
        date = view.findViewById(R.id.date);

        // Starts on today: the calendar fields give the picker its initial date, and the text uses
        // the same dd/MM/yyyy form that onDateSet builds.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date_date = dateFormat.format(today);
        date.setText(Date_date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });

        mSearchView = view.findViewById(R.id.floating_search_view);
        // Each change to the query text filters the current adapter data at once, without a
        // network call.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });

        // The first load runs here. Swipe, date changes and notifications later call the same
        // method, which always reads the current Date_date.
        apiForGetSupervisor();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisor();
            }
        });

        return view;
    }

    private void search(final String text) {
        // Before the first setData the adapter has no lists, and its filter does nothing in that
        // case.
        if (pendingwash_adapter != null && text != null) {
            pendingwash_adapter.filter(text);
        }
    }

    private void datepicker() {
        // The month passed in is zero-based, so the stored text adds one; for example, day 5 with
        // month index 2 gives "05/03/" followed by the year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                // format as dd/MM/yyyy, zero-padding day and month
                if (day <= 9 && month < 9)
                    Date_date = "0" + day + "/" + "0" + (month + 1) + "/" + year;
                else if (day <= 9 && month <= 9)
                    Date_date = "0" + day + "/" + (month + 1) + "/" + year;
                else if (day <= 9 && month > 9)
                    Date_date = "0" + day + "/" + (month + 1) + "/" + year;
                else if (day >= 9 && month < 9)
                    Date_date = day + "/" + "0" + (month + 1) + "/" + year;
                else if (day >= 9 && month > 8 && month <= 9)
                    Date_date = day + "/" + (month + 1) + "/" + year;
                else if (day >= 9 && month >= 9)
                    Date_date = day + "/" + (month + 1) + "/" + year;

                date.setText(Date_date);
                // Reloads the list for the new date right after the label is updated, so both show
                // the same date.
                apiForGetSupervisor();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.markAbsent);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberWeekly);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberDaily);
    }

    public void apiForGetSupervisor() {

        // The supervisor id is read from shared preferences as text and parsed to an int, and the
        // stored token is sent with it. The request is tied to Date_date as it is at the moment of
        // the call.
        Call<WasherBySupervisor> call = mAPIService.getWasherBySupervisor(
                Integer.parseInt(SharedHelper.getKey(getContext(), "id")),
                Date_date,
                SharedHelper.getKey(activity, "token"));

        activity.showProgress();
        call.enqueue(new Callback<WasherBySupervisor>() {
            @Override
            public void onResponse(Call<WasherBySupervisor> call, Response<WasherBySupervisor> response) {

                // The swipe spinner and the progress indicator are cleared on every response,
                // including a null body, and again in onFailure, so neither stays visible.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();

                if (response.body() != null) {

                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());

                        // The data is copied into a new list, which the adapter then owns and
                        // clears during filtering.
                        ArrayList<DataWasherSupervisor> list = new ArrayList<>();
                        list.addAll(response.body().getData());

                        // With an empty result the adapter keeps its old data and only the list
                        // view is hidden behind the no-record message.
                        if (list.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_complate_washerlist.setVisibility(View.VISIBLE);
                            pendingwash_adapter.setData(list);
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

        // Each of the three observed ids triggers the same reload. The arguments are ignored.
        if (id == NotificationCenter.markAbsent) {
            apiForGetSupervisor();
        }
        if (id == NotificationCenter.assignMemberWeekly) {
            apiForGetSupervisor();
        } else if (id == NotificationCenter.assignMemberDaily) {
            apiForGetSupervisor();
        }
    }

    /**
     * Inner, not static, so it can use the fragment's API service, Date_date, getContext and
     * startActivity. list is what is shown; filterList is the full copy that searches are run
     * against.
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
        public PendingWashAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_available_washer, parent, false);
            return new PendingWashAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final PendingWashAdapter.ItemViewHolder holder, final int position) {

            // Listeners capture the bound position and read list.get(position) when clicked, so
            // they use whatever list holds at that moment.
            holder.washer_name.setText(list.get(position).getName());
            holder.subscribedCount.setText(list.get(position).getSubscribedCount() + "");
            holder.dailyCount.setText(list.get(position).getDaily() + "");
            holder.subscribedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Washers_details_sup.class);
                    // The type extra tells the details screen which count was tapped: 2 for the
                    // subscribed count, 1 for the daily count.
                    i.putExtra("type", 2);
                    i.putExtra("washerId", list.get(position).getId());
                    i.putExtra("name", list.get(position).getName());
                    i.putExtra("date", Date_date);
                    startActivity(i);
                }
            });
            holder.dailyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), Washers_details_sup.class);
                    i.putExtra("type", 1);
                    i.putExtra("washerId", list.get(position).getId());
                    i.putExtra("name", list.get(position).getName());
                    i.putExtra("date", Date_date);
                    startActivity(i);
                }
            });
            holder.absent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiForMarkAbsent(list.get(position).getId());
                }
            });
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(list.get(position).getId());
                }
            });
        }

        private void apiForMarkAbsent(int id) {

            // Marks the washer absent for the selected date. The id is the washer's id, not the
            // supervisor's.
            Call<MarkAbsent> call = mAPIService.markWasherAbsent(id,
                    Date_date,
                    SharedHelper.getKey(activity, "token"));

            call.enqueue(new Callback<MarkAbsent>() {
                @Override
                public void onResponse(Call<MarkAbsent> call, Response<MarkAbsent> response) {

                    if (response.body() != null) {

                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());
                            // The fragment observes this notification and reloads the list, so the
                            // updated counts appear without a direct call back into it.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.markAbsent);

                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<MarkAbsent> call, Throwable t) {
                    // A failure is only logged; the user sees no message.
                    Log.e("otp", "Unable to submit post to API." + t);
                }
            });
        }

        private void openDialog(int washerId) {
            // The dialog gets the washer id and the hosting activity, and is shown through the
            // activity's FragmentManager with the class string as its tag.
            ShowWasherInfo showWasherInfo = new ShowWasherInfo();
            showWasherInfo.setData(washerId);
            showWasherInfo.setActvity(getActivity());
            showWasherInfo.show(getActivity().getFragmentManager(), showWasherInfo.getClass().toString());
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView washer_name, subscribedCount, dailyCount, details, absent;
            LinearLayout subscribedLayout, dailyLayout;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                washer_name = itemView.findViewById(R.id.washer_name);

                subscribedLayout = itemView.findViewById(R.id.subscribedLayout);
                subscribedCount = itemView.findViewById(R.id.subscribedCount);

                dailyLayout = itemView.findViewById(R.id.dailyLayout);
                dailyCount = itemView.findViewById(R.id.dailyCount);

                details = itemView.findViewById(R.id.details);
                absent = itemView.findViewById(R.id.absent);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero until setData has first been given a list.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataWasherSupervisor> list) {
            // A null list is ignored, so the previous data stays on screen.
            if (list == null)
                return;
            this.list = list;
            // A separate copy is kept so filter can clear and refill list and still restore every
            // item when the query becomes empty.
            this.filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        public void filter(String text) {
            // Matching is case-insensitive: the query and each name are lowercased, and a name
            // matches when it contains the query anywhere, so "AB" matches any name containing
            // "ab".
            text = text.toLowerCase();
            if (filterList != null && list != null) {
                // The shown list is emptied first and then refilled from filterList, either fully
                // for an empty query or with matches only.
                list.clear();
                if (text.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataWasherSupervisor s : filterList) {
                            if (s.getName().toLowerCase().contains(text)) {
                                list.add(s);
                            }
                        }
                    }
                }
                // Called for both branches, so the empty-query branch notifies twice; the view is
                // refreshed in either case.
                notifyDataSetChanged();
            }
        }

    }
}
