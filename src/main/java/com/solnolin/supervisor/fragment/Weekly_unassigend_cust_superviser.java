/*
 * Shows a searchable list of subscription rows (user, vehicle, society, date range, slot) fetched
 * from the server for the type and subscriptionType set through addType. onCreateView builds the
 * list, registers for assignMemberWeekly and starts apiForGetSupervisor; pull-to-refresh and that
 * notification call it again. A successful non-empty response replaces the adapter's rows, and the
 * search box narrows them against a full copy the adapter keeps. Row buttons open dialogs that
 * receive the row's ids and this fragment's subscriptionType, so addType must run before the first
 * load or both values stay 0.
 */
package com.solnolin.supervisor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.SupervisorList;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.supervisor.dialog.ShowTimeSlotDialog;
import com.solnolin.supervisor.dialog.ShowWasherCarInfo;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoSupervisor;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements NotificationCenterDelegate so other screens can make this list reload by posting
 * assignMemberWeekly.
 */
public class Weekly_unassigend_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    View view;
    RecyclerView lst_weekly_unassigned;
    FloatingSearchView mSearchView;
    private SwipeRefreshLayout swipeRefresh;
    private WeeklyUnassignedAdapter weekly_unassigned_adapter;
    private TextView noRecordFound;
    private int type;
    private int subscriptionType;
    private APIService mAPIService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the filter values saved in onSaveInstanceState before the request below reads
        // them.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        view = inflater.inflate(R.layout.fragment_weekly_unassigend_cust_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        // Registered on every view creation and removed in onDestroyView, so there is one
        // registration per live view.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberWeekly);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_weekly_unassigned = view.findViewById(R.id.lst_weekly_unassigned);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        lst_weekly_unassigned.setLayoutManager(layoutManager);
        // The adapter outlives the view. If the fragment instance survives a view rebuild, it
        // keeps its rows and search copy instead of starting empty.
        if (weekly_unassigned_adapter == null) {
            weekly_unassigned_adapter = new WeeklyUnassignedAdapter(activity);
        }
        lst_weekly_unassigned.setAdapter(weekly_unassigned_adapter);

        noRecordFound = view.findViewById(R.id.noRecordFound);

        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Filtering runs on every keystroke and works only on rows already loaded. It
                // sends no new request.
                search(newQuery);
            }
        });

        // Loads as soon as the view exists. Because type and subscriptionType are sent with the
        // request, addType or the saved state must have set them already.
        apiForGetSupervisor();
        // A pull-to-refresh sends the same request again. The spinner is stopped when the call
        // ends, whatever its outcome.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        apiForGetSupervisor();
                    }
                }
        );

        return view;
    }

    private void search(String newQuery) {
        if (weekly_unassigned_adapter != null && newQuery != null) {
            weekly_unassigned_adapter.filter(newQuery);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver in onCreateView. Without it, a notification could reach this
        // fragment after its views are gone.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberWeekly);
    }

    public void apiForGetSupervisor() {
        // The stored "id" key is parsed with Integer.parseInt, so it must hold a decimal integer
        // or a NumberFormatException is thrown before any request starts. The token is sent
        // alongside the supervisor id, subscriptionType and type.
        Call<SupervisorList> call = mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(getContext(), "id")), subscriptionType, type, SharedHelper.getKey(activity, "token"));

        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {

            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // Both the pull-to-refresh spinner and the activity's progress overlay are cleared
                // on every response, including error statuses and an empty body.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if (response.body() != null) {
                    // Status 1 means data. Status 0 shows the server's message as a toast. Any
                    // other status, or a null body, only stops the spinners.
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Copies the response data into a fresh ArrayList. The adapter then keeps
                        // that list as its displayed rows and clears and refills it while
                        // filtering.
                        ArrayList<DataSupervisorList> list = new ArrayList<>();
                        list.addAll(response.body().getData());
                        if (list.size() > 0) {
                            lst_weekly_unassigned.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            weekly_unassigned_adapter.setData(list);

                        } else {
                            // On an empty result only the visibility changes. The adapter keeps
                            // its previous rows, just hidden behind the no-record text.
                            lst_weekly_unassigned.setVisibility(View.GONE);
                            noRecordFound.setVisibility(View.VISIBLE);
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
                // A network or conversion failure is only logged; the list on screen stays as it
                // was.
                Log.e("otp", "Unable to submit post to API." + t);

            }
        });
    }

    /**
     * Sets both request parameters. They take effect on the next apiForGetSupervisor call and are
     * also passed on to the slot and washer dialogs.
     */
    public void addType(int type, int subscriptionType) {
        this.type = type;
        this.subscriptionType = subscriptionType;
    }

    /**
     * Keeps what addType set across a recreation: the page the FragmentManager restores loads
     * before its pager could set it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putInt("subscriptionType", subscriptionType);
    }

    /**
     * Holds two lists. list is what is displayed and gets filtered in place, and filterList is the
     * full set from the last setData, which filtering reads from.
     */
    public class WeeklyUnassignedAdapter extends RecyclerView.Adapter<WeeklyUnassignedAdapter.ItemViewHolder> {

        BaseActivity activity;
        private ArrayList<DataSupervisorList> list;
        private ArrayList<DataSupervisorList> filterList;

        public WeeklyUnassignedAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unassigend, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            // These two fields are set visible on every bind, so a recycled row never keeps a
            // hidden state.
            holder.tvModelNew.setVisibility(View.VISIBLE);
            holder.tvAddressNew.setVisibility(View.VISIBLE);
            holder.name.setText(list.get(position).getUsername());

            holder.tvCarModel.setText(list.get(position).getVehicleno());
            holder.tvAddress.setText(list.get(position).getSocietyName());
            holder.tvAddressNew.setText(list.get(position).getStartDate() + " to " +
                    list.get(position).getEndDate());
            holder.tvModelNew.setText(list.get(position).getMakeName() + "-" + list.get(position).getVehicleModel());
            // The click handlers look up the row by the bound position when clicked, not when
            // bound. They read whatever list holds at that index, which matches the bound row as
            // long as every change to list is followed by notifyDataSetChanged.
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWasherDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });

            // A roleId of "3", compared case-insensitively, shows the supervisor-assign button and
            // hides the slot area. Every other role gets the slot area and no supervisor button.
            if (SharedHelper.getKey(activity, "roleId").equalsIgnoreCase("3")) {
                holder.assignSupervisor.setVisibility(View.VISIBLE);
                holder.slotLayout.setVisibility(View.GONE);
            } else {
                holder.assignSupervisor.setVisibility(View.GONE);
                holder.slotLayout.setVisibility(View.VISIBLE);
            }

            holder.tvSlot.setText("Slot - " + list.get(position).getSlot());
            holder.assignSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSupervisorDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });

            holder.changeSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTimeDialog(list.get(position).getId(), list.get(position).getUserSubscriptionId());
                }
            });
            holder.retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(list.get(position).getId());
                }
            });

        }

        private void openTimeDialog(Integer id, int userSubscriptionId) {
            ShowTimeSlotDialog showTimeSlotDialog = new ShowTimeSlotDialog();
            // The dialog receives the outer fragment's subscriptionType, not a per-row value, so
            // all rows share it.
            showTimeSlotDialog.setData(id, subscriptionType, userSubscriptionId);

            showTimeSlotDialog.setActvity(getActivity());
            // Uses the activity's framework FragmentManager, and the dialog's class name serves as
            // the tag.
            showTimeSlotDialog.show(getActivity().getFragmentManager(), showTimeSlotDialog.getClass().toString());
        }

        private void openWasherDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfo showCarInfo = new ShowWasherCarInfo();
            // The washer dialog gets the row id, the shared subscriptionType, the row's current
            // washerId and its user subscription id, in that order.
            showCarInfo.setData(id, subscriptionType, washerId, userSubscriptionId);

            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());

        }

        private void openSupervisorDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfoSupervisor showCarInfo = new ShowWasherCarInfoSupervisor();
            // Same arguments as openWasherDialog, but opens the supervisor-assign dialog.
            showCarInfo.setData(id, subscriptionType, washerId, userSubscriptionId);

            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());

        }

        private void openDialog(int id) {
            ShowCarInfo showCarInfo = new ShowCarInfo();
            // The car-info dialog needs only the row id.
            showCarInfo.setData(id);

            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first setData, which keeps the RecyclerView empty before data
            // arrives.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataSupervisorList> data) {
            // A null payload leaves the current rows untouched.
            if (data == null) {
                return;
            }
            list = data;
            // Takes a snapshot of the new rows for filtering. list keeps the caller's list object
            // itself, so the filter clears and refills the ArrayList built in onResponse.
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        /**
         * Before any setData both lists are null and the call does nothing. The query is
         * lowercased once and each item's getUsernameWithCar text is lowercased too, so matching
         * ignores case.
         */
        public void filter(String newQuery) {
            newQuery = newQuery.toLowerCase();
            if (filterList != null) {
                if (list != null) {
                    list.clear();
                    // An empty query restores every row from the snapshot, which is how clearing
                    // the search box undoes a filter.
                    if (newQuery.length() == 0) {
                        list.addAll(filterList);
                        notifyDataSetChanged();
                    } else {
                        if (!filterList.isEmpty()) {
                            for (DataSupervisorList item : filterList) {
                                // This is a substring match. For example, the query "AB1" becomes
                                // "ab1", which matches an item whose text is "Car AB12" because
                                // "car ab12" contains "ab1".
                                if (item.getUsernameWithCar().toLowerCase().contains(newQuery)) {
                                    list.add(item);
                                }
                            }
                        }
                    }
                    // Called after the refill whether or not anything matched; with no match, list
                    // stays empty and no rows are shown.
                    notifyDataSetChanged();
                }
            }

        }

        /**
         * Resolves each row's views once per inflated row, so binds do no lookups. slotLayout is
         * the FrameLayout whose visibility follows roleId.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, tvCarModel, retake, assign, tvAddress, tvModelNew, tvAddressNew, assignSupervisor, changeSlot, tvSlot;
            FrameLayout slotLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                tvCarModel = (TextView) itemView.findViewById(R.id.tvCarModel);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvAddressNew = (TextView) itemView.findViewById(R.id.tvAddressNew);
                tvModelNew = (TextView) itemView.findViewById(R.id.tvModelNew);
                retake = (TextView) itemView.findViewById(R.id.retake);
                assign = (TextView) itemView.findViewById(R.id.assign);
                assignSupervisor = (TextView) itemView.findViewById(R.id.assignSupervisor);
                slotLayout = (FrameLayout) itemView.findViewById(R.id.slotLayout);
                tvSlot = (TextView) itemView.findViewById(R.id.tvSlot);
                changeSlot = (TextView) itemView.findViewById(R.id.changeSlot);
            }

        }

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only assignMemberWeekly triggers a reload. The full list is fetched again and replaces
        // the rows, which also resets any active search filter to the new data.
        if (id == NotificationCenter.assignMemberWeekly) {
            apiForGetSupervisor();
        }
    }


}
