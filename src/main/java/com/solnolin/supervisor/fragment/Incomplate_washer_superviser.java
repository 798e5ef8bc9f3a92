/*
 * Lists incomplete washes that getwashIncomplete returns for one washer, a type and a chosen day,
 * and lets the supervisor act on each row. setType supplies type, washerId and the starting day
 * before the view is built. onCreateView shows that day, loads the list, and reloads it on swipe,
 * on a new date from the picker, and on any of the three NotificationCenter events it observes
 * while its view exists. Each row opens a washer dialog or a car-info dialog, or calls
 * ChangeInteriorDate, whose success posts refreshs so this list reloads. A search box narrows the
 * shown rows by user and car text.
 */
package com.solnolin.supervisor.fragment;

import android.app.DatePickerDialog;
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
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AssignWasher;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.SupervisorList;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoNew;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Incomplate_washer_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private TextView noRecordFound;
    private APIService mAPIService;
    /**
     * Replaced on every successful load and handed directly to the adapter, which then filters it
     * in place.
     */
    private ArrayList<DataSupervisorList> data_servicelists;
    private SwipeRefreshLayout swipeRefresh;
    private TextView date;
    /**
     * The year, month and day fields seed the date picker: they start at today and later hold the
     * last picked day.
     */
    private Calendar c;
    private int mYear, mMonth, mDay;
    /**
     * The day sent with every request and passed to the adapter and washer dialog; it starts as
     * dates from setType and becomes the picker's dd/MM/yyyy text.
     */
    private String Date_date;
    /**
     * Both are sent to getwashIncomplete and to the washer dialog; they stay 0 unless setType or
     * saved state sets them.
     */
    private int type, washerId;
    private UnAssignedAdapter unassigned_adapter;
    /**
     * Only the initial value of Date_date; kept separately so saved state stores what setType
     * gave, not the picked day.
     */
    private String dates;
    FloatingSearchView mSearchView;
    RecyclerView lst_unassigned;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore before anything reads type, washerId or dates, because the first load happens
        // within this call.
        if (savedInstanceState != null) {
            setType(savedInstanceState.getInt("type"), savedInstanceState.getInt("washerId"),
                    savedInstanceState.getString("dates"));
        }
        view = inflater.inflate(R.layout.fragment_incomplate_washer_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        // Each observer added here is removed in onDestroyView, so these events cause reloads only
        // while the view exists.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberWeekly);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberDaily);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refreshs);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_unassigned = view.findViewById(R.id.lst_unassigned);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        lst_unassigned.setLayoutManager(layoutManager);
        // Reused across view rebuilds of the same instance, so old rows stay until the next load
        // replaces them.
        if (unassigned_adapter == null) {
            unassigned_adapter = new UnAssignedAdapter(activity);
        }
        lst_unassigned.setAdapter(unassigned_adapter);

        noRecordFound = view.findViewById(R.id.noRecordFound);
        mSearchView = view.findViewById(R.id.floating_search_view);
        // Filters on every text change, applying the query as typed with no delay.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });

        // Today's date only seeds the picker; the day shown and requested comes from dates.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        date = view.findViewById(R.id.date);
        String strDateFormat = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
        Date d = new Date();
        dateFormat.format(d);
        // Date_date starts as the day given through setType, not today.
        Date_date = dates;

        date.setText(Date_date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datepicker();
            }
        });
        // Initial load with the day from setType.
        apiForGetSupervisorDetail();

        // A swipe reloads with the current Date_date; both callbacks stop the refresh spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                apiForGetSupervisorDetail();
            }
        });


        return view;
    }

    private void search(String newQuery) {
        if (unassigned_adapter != null && newQuery != null) {
            unassigned_adapter.filter(newQuery);
        }
    }

    /**
     * Opens on the last picked day, or today, and on a pick rebuilds Date_date as dd/MM/yyyy and
     * reloads the list.
     */
    private void datepicker() {
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // monthOfYear is zero-based, hence the + 1. For example, dayOfMonth 5 and
                // monthOfYear 2 take the first branch and give "05/03/" plus the year, while
                // dayOfMonth 15 and monthOfYear 10 fall through to the last branch and give
                // "15/11/" plus the year.
                if (dayOfMonth <= 9 && monthOfYear < 9) {
                    Date_date = "0" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;

                } else if (dayOfMonth <= 9 && monthOfYear <= 9) {
                    Date_date = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                } else if (dayOfMonth <= 9 && monthOfYear > 9) {
                    Date_date = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                } else if (dayOfMonth >= 9 && monthOfYear < 9) {
                    Date_date = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                } else if (dayOfMonth >= 9 && monthOfYear > 8 && monthOfYear <= 9) {
                    Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                } else if (dayOfMonth >= 9 && monthOfYear >= 9) {
                    Date_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                }

                date.setText(Date_date);
                apiForGetSupervisorDetail();

            }
        }, mYear, mMonth, mDay);

        fromDatePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberWeekly);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberDaily);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshs);
    }

    public void apiForGetSupervisorDetail() {

        // Sends washerId, type, the current Date_date and the stored token; a successful response
        // replaces the whole list.
        Call<SupervisorList> call = mAPIService.getwashIncomplete(
                washerId,
                type,
                Date_date,SharedHelper.getKey(activity,"token"));
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if (response.body() != null) {
                    // Status 1 fills the list; status 0 shows the server message. Any other status
                    // or a null body only stops the spinners.
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        data_servicelists = new ArrayList<>();
                        data_servicelists.addAll(response.body().getData());
                        // An empty result shows the no-record text and hides the list, but the
                        // adapter keeps its previous rows behind it.
                        if (data_servicelists != null && data_servicelists.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            lst_unassigned.setVisibility(View.VISIBLE);
                            // Passing Date_date lets the interior button send the day this list
                            // was loaded for.
                            unassigned_adapter.setData(data_servicelists, Date_date);
                        } else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_unassigned.setVisibility(View.GONE);
                        }

                    } else if (response.body().getStatus() == 0) {
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);

            }
        });
    }

    /**
     * Call before the view is created: type and washerId set later still reach the next request,
     * but dates is read only in onCreateView.
     */
    public void setType(int type, int washerId, String dates) {
        this.type = type;
        this.washerId = washerId;
        this.dates = dates;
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

    /**
     * All three events trigger the same full reload; the new data replaces any filtered view with
     * the full list, although the search text stays in the box.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.assignMemberWeekly) {
            apiForGetSupervisorDetail();

        }
        else if (id == NotificationCenter.assignMemberDaily) {
            apiForGetSupervisorDetail();

        }
        else if (id == NotificationCenter.refreshs) {
            apiForGetSupervisorDetail();

        }
    }

    /**
     * Holds list, which the rows show and filter edits, and filterList, a copy of the full load
     * that filter rebuilds from. It also keeps the day of the load for the interior action.
     */
    public class UnAssignedAdapter extends RecyclerView.Adapter<UnAssignedAdapter.ItemViewHolder> {
        BaseActivity activity;
        private ArrayList<DataSupervisorList> list, filterList;
        private String date;



        public UnAssignedAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unassigend_new, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            holder.name.setText(list.get(position).getUsername());
            holder.tvServiceName.setText(list.get(position).getServiceName());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            holder.tvAddress.setText(list.get(position).getCityName());

            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes both the item id and the wash id. The dialog also receives this
                    // fragment's type and washerId, and the date picked on screen.
                    openWasherDialog(list.get(position).getId(),list.get(position).getWashid());
                }
            });

            holder.retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog(list.get(position).getId());
                }
            });
            holder.assignInterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                          // Sends the wash id, not the item id, together with the adapter's stored
                          // day.
                          apiForAssignIntr(list.get(position).getWashid(),date);
                }
            });
            // These two row fields are always hidden in this list.
            holder.tvModelNew.setVisibility(View.GONE);
            holder.tvAddressNew.setVisibility(View.GONE);

        }

        /**
         * Shows no progress indicator. On success it posts refreshs, which reloads this fragment
         * through didReceivedNotification while its view exists; status 0 shows the server
         * message, and failures are only logged.
         */
        private void apiForAssignIntr(Integer id, String date) {
            Call<AssignWasher> call = mAPIService.ChangeInteriorDate(id,date,SharedHelper.getKey(activity,"token"));
            call.enqueue(new Callback<AssignWasher>() {
                @Override
                public void onResponse(Call<AssignWasher> call, Response<AssignWasher> response) {
                    if (response.body() != null) {

                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.refreshs);

                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<AssignWasher> call, Throwable t) {
                    Log.e("otp", "Unable to submit post to API." + t);

                }
            });
        }

        /**
         * Passes the item id, this fragment's type, the wash id, washerId and the fragment's
         * current Date_date (not the adapter's stored day), then shows the dialog on the
         * activity's framework FragmentManager.
         */
        private void openWasherDialog(Integer id, int washId) {
            ShowWasherCarInfoNew dialog=new ShowWasherCarInfoNew();
            dialog.setData(id,type,washId,washerId,Date_date);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(),dialog.getClass().toString());
        }

        /**
         * The car-info dialog receives only the item id.
         */
        private void openDialog(int id) {
            ShowCarInfo dialog = new ShowCarInfo();
            dialog.setData(id);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }


        /**
         * A null list is ignored. Otherwise the adapter keeps the caller's list object itself, so
         * later filtering also changes the fragment's data_servicelists; filterList is a separate
         * copy.
         */
        public void setData(ArrayList<DataSupervisorList> list, String date) {
            if (list == null) {
                return;
            }
            this.list = list;
            this.date = date;
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        // Rebuilds the shown list from the full copy, keeping entries whose user/car text contains the query
        public void filter(String characterText) {
            // Lowercasing both the query and the row text makes the match case-insensitive; for
            // example, the query "AB" matches a row whose text is "xab12".
            String charText = characterText.toLowerCase();
            // Before the first successful load both lists are null, so the query is dropped.
            if(filterList==null||list==null) return;
            list.clear();
            // An empty query restores every row from the copy.
            if (charText.length() == 0) {
                list.addAll(filterList);
                notifyDataSetChanged();

            } else {
                if(!filterList.isEmpty()) {
                    for (DataSupervisorList thisDataSupervisorList : filterList) {

                        if (thisDataSupervisorList.getUsernameWithCar().toLowerCase().contains(charText)) {

                            list.add(thisDataSupervisorList);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView
                    name,
                    tvCarModel,
                    tvAddress;
            TextView tvServiceName;
            TextView retake;
            TextView assign,tvModelNew, tvAddressNew,assignInterior;


            public ItemViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                tvServiceName = view.findViewById(R.id.tvServiceName);
                tvCarModel = view.findViewById(R.id.tvCarModel);
                tvAddress = view.findViewById(R.id.tvAddress);
                tvAddressNew = view.findViewById(R.id.tvAddressNew);
                tvModelNew = view.findViewById(R.id.tvModelNew);
                retake = view.findViewById(R.id.retake);
                assign = view.findViewById(R.id.assign);
                assignInterior = view.findViewById(R.id.assignInterior);
            }
        }
    }
}
