/*
 * Loads and shows one supervisor's weekly-assigned customers from the API, with a search box that
 * narrows the list, pull-to-refresh, and a reload whenever the assignMemberWeekly notification is
 * posted. addType (or the restored state) sets type and subscriptionType. onCreateView then wires
 * the views and calls apiForGetSupervisor, which hands the rows to PendingAdapter.setData. Search
 * text goes through search to PendingAdapter.filter. Row buttons open dialogs that get the row's
 * ids plus the fragment's subscriptionType. The notification observer is added in onCreateView and
 * removed in onDestroyView, so each view lifetime holds one registration.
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

public class Weekly_assigend_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {


    View view;
    RecyclerView lst_weekly_assigned;
    FloatingSearchView mSearchView;
    private PendingAdapter pendingwash_adapter;
    /**
     * Both are sent as request parameters by apiForGetSupervisor and stay 0 unless addType or a
     * restored Bundle sets them first.
     */
    private int type, subscriptionType;

    private TextView noRecordFound;
    private APIService mAPIService;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before the first load matters because apiForGetSupervisor runs further down
        // this method and reads these two fields.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        view = inflater.inflate(R.layout.fragment_weekly_assigend_cust_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberWeekly);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_weekly_assigned = view.findViewById(R.id.lst_weekly_assigned);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        lst_weekly_assigned.setLayoutManager(mLayoutManager);
        // The adapter lives on the fragment instance, not the view, so after the view is recreated
        // the rows from the last load show again until the new response arrives.
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingAdapter(activity);
        }
        lst_weekly_assigned.setAdapter(pendingwash_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        // This request goes out as soon as the list is attached; its callbacks touch swipeRefresh,
        // noRecordFound and the list, which are all assigned above.
        apiForGetSupervisor();
        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisor();
            }
        });
        return view;
    }

    private void search(String s) {
        if (pendingwash_adapter != null && s != null) {
            pendingwash_adapter.filter(s);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberWeekly);
    }

    /**
     * Sends the stored user id, subscriptionType, type and token; Integer.parseInt throws
     * NumberFormatException if the stored "id" is not a number. It shows a progress indicator, and
     * both callbacks hide it and stop the swipe spinner, so a refresh never leaves either one
     * running.
     */
    public void apiForGetSupervisor() {
        Call<SupervisorList> call = mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(getContext(), "id")), subscriptionType, type, SharedHelper.getKey(activity, "token"));
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {

                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                // A response with no body, which Retrofit gives for non-2xx replies, changes
                // nothing but the progress state.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        ArrayList<DataSupervisorList> data_servicelists = new ArrayList<>();
                        data_servicelists.addAll(response.body().getData());
                        System.out.println("data_servicelists = " + data_servicelists);

                        // On an empty result only the visibility flips: the adapter keeps its
                        // earlier rows, hidden behind the no-record text.
                        if (data_servicelists.size() > 0) {
                            lst_weekly_assigned.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            pendingwash_adapter.setData(data_servicelists);
                        } else {
                            lst_weekly_assigned.setVisibility(View.GONE);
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
                // A network failure is only logged, so the previously loaded rows stay on screen.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    /**
     * Must be called before the view is created for the first load to use these values; calling it
     * later only affects the next refresh.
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
        // Other notification ids are ignored, so only a weekly assignment change triggers a
        // reload.
        if (id == NotificationCenter.assignMemberWeekly) {
            apiForGetSupervisor();
        }
    }

    /**
     * list holds the rows on screen and is the same ArrayList given to setData, which filter
     * clears and refills in place. filterList is the full copy taken at setData, and every filter
     * pass rebuilds list from it.
     */
    public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ItemViewHolder> {
        private ArrayList<DataSupervisorList> list;
        private ArrayList<DataSupervisorList> filterList;
        BaseActivity activity;

        public PendingAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assigned, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

            holder.name.setText(list.get(position).getUsername());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            // Joins society and area with " , ", and the next line builds "start to end" from the
            // subscription dates.
            holder.tvAddress.setText(list.get(position).getSocietyName() + " , " + list.get(position).getArea());
            holder.tvAddressNew.setText(list.get(position).getStartDate() + " to " + list.get(position).getEndDate());
            holder.tvModelNew.setText(list.get(position).getWashername());
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWasherDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });
            // role "3" can assign a supervisor; other roles see the slot controls instead
            if (SharedHelper.getKey(activity, "roleId").equalsIgnoreCase("3")) {
                holder.assignSupervisor.setVisibility(View.VISIBLE);
                holder.slotLayout.setVisibility(View.GONE);
            } else {
                holder.assignSupervisor.setVisibility(View.GONE);
                holder.slotLayout.setVisibility(View.VISIBLE);
            }
            // The slot text is set even when slotLayout is hidden for role "3".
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
         * Every dialog opener here passes the fragment's subscriptionType rather than a per-row
         * value. It shows the dialog through the activity's platform FragmentManager, tagged with
         * the dialog's class string.
         */
        private void openTimeDialog(Integer id, int userSubscriptionId) {
            ShowTimeSlotDialog dialog = new ShowTimeSlotDialog();
            dialog.setData(id, subscriptionType, userSubscriptionId);
            dialog.setActvity(getActivity());
            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }

        /**
         * The washer dialog gets the row id, subscriptionType, current washer id and user
         * subscription id. openSupervisorDialog below passes the same four values to a different
         * dialog.
         */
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

        /**
         * The car-info dialog needs only the row id.
         */
        private void openDialog(int id) {
            ShowCarInfo dialog = new ShowCarInfo();
            dialog.setData(id);
            dialog.setActvity(getActivity());

            dialog.show(getActivity().getFragmentManager(), dialog.getClass().toString());
        }

        /**
         * Looks up each child view once per inflated item so rebinding a recycled row does no
         * findViewById calls.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, tvCarModel, tvAddress, tvAddressNew, tvModelNew, retake, assign, assignSupervisor,tvSlot,changeSlot;
            FrameLayout slotLayout;

            public ItemViewHolder(@NonNull View itemView) {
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

        @Override
        public int getItemCount() {
            // Reports zero rows until the first setData, so onBindViewHolder never reads a null
            // list.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataSupervisorList> list) {
            // A null list is ignored, keeping whatever rows were shown before.
            if (list == null) return;
            this.list = list;
            // The copy must be separate from list, because filter clears list and would otherwise
            // lose the full set.
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        public void filter(String query) {
            // Lowercasing the query here and each name below makes the match case-insensitive:
            // query "AB" becomes "ab" and matches a username-with-car of "Ab 12".
            query = query.toLowerCase();
            // Before the first setData both lists are null and the query is dropped.
            if (filterList == null || list == null) return;

            list.clear();
            // An empty query restores every row from the snapshot, in its original order.
            if (query.length() == 0) {
                list.addAll(filterList);
                notifyDataSetChanged();
            } else {
                if (!filterList.isEmpty()) {
                    // Keeps, in snapshot order, each row whose getUsernameWithCar contains the
                    // query as a substring; if none match, the list is left empty.
                    for (DataSupervisorList v : filterList) {
                        if (v.getUsernameWithCar().toLowerCase().contains(query)) {
                            list.add(v);
                        }
                    }
                }
            }
            // Rebinds every row, so click listeners capture the new positions in the filtered
            // list.
            notifyDataSetChanged();
        }

    }
}
