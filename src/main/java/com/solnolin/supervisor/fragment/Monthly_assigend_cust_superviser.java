/*
 * Shows a supervisor's monthly assigned customers in a RecyclerView loaded from the API, and lets
 * the user search the rows and open washer, supervisor, time-slot and car dialogs for each one.
 * onCreateView sets up the list, search box and pull-to-refresh, then calls apiForGetSupervisor,
 * which sends the stored user id, subscriptionType and type and passes a non-empty result to
 * PendingAdapter.setData. Search text goes through search to PendingAdapter.filter, which narrows
 * the shown rows against the full copy kept since the last setData. addType must set type and
 * subscriptionType before the first load, and an assignMemberMonthly notification received while
 * the view exists reloads the list.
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
import com.solnolin.supervisor.dialog.ShowWasherCarInfoLatest;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoSupervisor;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Monthly_assigend_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    FloatingSearchView mSearchView;
    /**
     * Both values are sent with every list request, and subscriptionType is also passed to every
     * dialog except the car-info one; they stay 0 until addType runs or saved state restores them.
     */
    private int type, subscriptionType;
    private APIService mAPIService;
    /**
     * Created only when null, so a rebuilt view reuses the same adapter and the rows it already
     * holds until the next response replaces them.
     */
    private PendingAdapter pendingwash_adapter;
    RecyclerView lst_monthly_assigned;
    private TextView noRecordFound;
    private SwipeRefreshLayout swipeRefresh;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the values saved in onSaveInstanceState before the request below reads them; on
        // a first creation they come only from addType.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        view = inflater.inflate(R.layout.fragment_monthly_assigend_cust_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        // Paired with removeObserver in onDestroyView, so reload notifications only arrive while
        // this view and its widgets exist.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberMonthly);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        lst_monthly_assigned = view.findViewById(R.id.lst_monthly_assigned);
        LinearLayoutManager lLayout = new LinearLayoutManager(activity);
        lst_monthly_assigned.setLayoutManager(lLayout);
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingAdapter(activity);
        }
        lst_monthly_assigned.setAdapter(pendingwash_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);

        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Each change of the query filters the rows already loaded; no request is sent.
                search(newQuery);
            }

        });

        // Loads on every view creation, and again on each pull-to-refresh below.
        apiForGetSupervisor();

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

    public void search(String s) {
        // A null query is ignored, while an empty one reaches filter and restores every loaded
        // row.
        if (pendingwash_adapter != null && s != null) {
            pendingwash_adapter.filter(s);
        }
    }

    public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ItemViewHolder> {

        /**
         * list holds the rows currently shown and is the same ArrayList passed to setData, emptied
         * and refilled in place by filter; filterList is a separate copy of the full result and
         * the only source for restoring rows.
         */
        private ArrayList<DataSupervisorList> list, filterList;

        BaseActivity activity;

        public PendingAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assigned, parent, false);
            return new PendingAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Each row shows username, vehicle number, "society , area", "start to end" dates and
            // washer name, all read from the item at this position in the filtered list.
            holder.name.setText(list.get(position).getUsername());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            holder.tvAddress.setText(list.get(position).getSocietyName() + " , " + list.get(position).getArea());
            holder.tvAddressNew.setText(list.get(position).getStartDate() + " to " + list.get(position).getEndDate());
            holder.tvModelNew.setText(list.get(position).getWashername());
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads list at click time with the position from binding; every
                    // filter change calls notifyDataSetChanged, which rebinds rows so the index
                    // matches the shown item.
                    openWasherDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });

            // A stored roleId of "3" shows the supervisor-assignment button and hides the slot
            // controls; any other role gets the slot controls instead.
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

        /**
         * Each dialog-opening method builds a new dialog, gives it the row's ids and the host
         * activity, and shows it on the activity's framework FragmentManager with the dialog class
         * name as tag.
         */
        private void openTimeDialog(Integer id, int userSubscriptionId) {
            ShowTimeSlotDialog dialog = new ShowTimeSlotDialog();
            dialog.setData(id, subscriptionType, userSubscriptionId);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }


        private void openWasherDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfoLatest dialog = new ShowWasherCarInfoLatest();
            dialog.setData(id, subscriptionType, washerId, userSubscriptionId);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }

        private void openSupervisorDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfoSupervisor dialog = new ShowWasherCarInfoSupervisor();
            dialog.setData(id, subscriptionType, washerId, userSubscriptionId);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }

        private void openDialog(int id) {
            ShowCarInfo dialog = new ShowCarInfo();
            dialog.setData(id);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }


        @Override
        public int getItemCount() {
            // list stays null until the first setData, so the RecyclerView shows nothing before
            // then.
            return list == null ? 0 : list.size();
        }


        public void setData(ArrayList<DataSupervisorList> list) {
            // A null result is ignored and the previous rows stay.
            if (list == null)
                return;

            this.list = list;

            // The copy is rebuilt from each new result, so a later empty query restores this
            // result rather than an older one.
            this.filterList = new ArrayList<>();
            this.filterList.addAll(list);
            notifyDataSetChanged();
        }

        public void filter(final String text) {
            // Rebuild the shown list from the full copy kept in filterList
            String lowerCaseQuery = text.toLowerCase();

            if (filterList != null && list != null) {
                list.clear();

                // For example, query "AB" becomes "ab"; an item whose getUsernameWithCar is "User
                // MH12AB1234" lowercases to text containing "ab" and is kept, while an empty query
                // copies all of filterList back.
                if (lowerCaseQuery.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();

                } else if (!filterList.isEmpty()) {
                    // If filterList is empty, list stays cleared and the view shows no rows.
                    for (DataSupervisorList item : filterList) {
                        if (item.getUsernameWithCar().toLowerCase().contains(lowerCaseQuery)) {
                            list.add(item);
                        }
                    }
                }

                notifyDataSetChanged();

            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView name, tvCarModel, tvAddress, retake, assign, tvAddressNew, tvModelNew, assignSupervisor, tvSlot, changeSlot;
            FrameLayout slotLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                tvCarModel = itemView.findViewById(R.id.tvCarModel);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvAddressNew = itemView.findViewById(R.id.tvAddressNew);
                tvModelNew = itemView.findViewById(R.id.tvModelNew);
                retake = itemView.findViewById(R.id.retake);
                assign = itemView.findViewById(R.id.assign);
                assignSupervisor = itemView.findViewById(R.id.assignSupervisor);
                slotLayout = itemView.findViewById(R.id.slotLayout);
                tvSlot = itemView.findViewById(R.id.tvSlot);
                changeSlot = itemView.findViewById(R.id.changeSlot);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer here stops reload notifications from calling apiForGetSupervisor
        // after the views it updates are gone.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberMonthly);
    }


    public void apiForGetSupervisor() {
        // The stored id goes through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException before any request is sent.
        Call<SupervisorList> call = mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(getContext(), "id")), subscriptionType,
                type, SharedHelper.getKey(activity, "token"));
        // The progress indicator is hidden again once a response arrives or the call fails.
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // Both callbacks stop the refresh spinner whether the load came from a swipe, the
                // initial call or a notification.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                // Retrofit gives a null body for unsuccessful HTTP responses, so those leave the
                // current rows unchanged and show no message.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        ArrayList<DataSupervisorList> listNew = new ArrayList<>();
                        listNew.addAll(response.body().getData());

                        // An empty result hides the list and shows noRecordFound without calling
                        // setData, so the adapter keeps its earlier rows out of sight until a
                        // non-empty load.
                        if (listNew.size() > 0) {
                            lst_monthly_assigned.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            pendingwash_adapter.setData(listNew);

                        } else {
                            lst_monthly_assigned.setVisibility(View.GONE);
                            noRecordFound.setVisibility(View.VISIBLE);
                        }

                    } else if (response.body().getStatus() == 0) {
                        // Status 0 shows the server message as a toast; any other status value
                        // changes nothing.
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                // A network failure is only logged; the user sees the spinner stop but no message.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    /**
     * Sets the query parameters that apiForGetSupervisor reads directly; it has to run before
     * onCreateView for the first load to use them.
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

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only assignMemberMonthly triggers a reload; every other notification id is ignored.
        if (id == NotificationCenter.assignMemberMonthly) {
            apiForGetSupervisor();
        }
    }
}
