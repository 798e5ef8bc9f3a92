/*
 * Shows a searchable list of subscription records that the server returns for the logged-in user,
 * narrowed by the type and subscriptionType values given through addType. onCreateView builds the
 * list, registers for assignMemberDaily notifications, wires search and pull-to-refresh, and
 * starts apiForGetSupervisor, whose response fills PendingAdapter through setData. Search text is
 * matched locally by the adapter's filter against a snapshot of the last loaded data. Row buttons
 * open dialogs with the row's ids plus the fragment's subscriptionType, and an assignMemberDaily
 * notification or a swipe reloads the list.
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

public class Daily_assigned_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    FloatingSearchView mSearchView;
    private APIService mAPIService;
    RecyclerView lst_daily_assigned;
    private PendingAdapter pendingwash_adapter;
    private TextView noRecordFound;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Both stay 0 until addType or a restored state sets them; both go into every list request,
     * and subscriptionType is also passed to every dialog.
     */
    private int type,subscriptionType;

    public Daily_assigned_cust_superviser() {
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Restored before the first load below, because apiForGetSupervisor reads type and
        // subscriptionType as soon as the view is built.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        this.view = inflater.inflate(R.layout.fragment_daily_assigned_cust_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();
        // Paired with removeObserver in onDestroyView, so each created view adds exactly one
        // registration and later assignment notifications reload this list.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberDaily);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_daily_assigned = view.findViewById(R.id.lst_daily_assigned);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        lst_daily_assigned.setLayoutManager(linearLayoutManager);
        // The adapter outlives the view because onDestroyView does not clear it, so rows loaded
        // earlier reappear at once while the new request runs.
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingAdapter(activity);
        }

        lst_daily_assigned.setAdapter(pendingwash_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        mSearchView = view.findViewById(R.id.floating_search_view);
        // Each keystroke filters the rows already loaded; no server request is made while
        // searching.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                search(newQuery);
            }
        });


        apiForGetSupervisor();


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                apiForGetSupervisor();
                // Fetching data from server
            }
        });

        return view;
    }

    private void search(String query) {
        if (pendingwash_adapter != null && query != null) {
            pendingwash_adapter.filter(query);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberDaily);
    }

    /**
     * Sends the stored user id, subscriptionType, type and stored token; rows are replaced only
     * when the reply has status 1 and a non-empty data list.
     */
    public void apiForGetSupervisor() {

        // A stored id that is not numeric makes parseInt throw here, before progress is shown or a
        // request is queued.
        Call<SupervisorList> call = mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(getContext(), "id")),
                subscriptionType, type,
                SharedHelper.getKey(activity, "token"));
        // Shown before queuing; both callbacks hide it and also stop the swipe indicator, which
        // covers loads started by a swipe.
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {

                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                // A null body, as Retrofit gives for an unsuccessful HTTP reply, leaves the list
                // and the empty-state view exactly as they were.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Copied into a fresh list because the adapter keeps this exact list as
                        // its displayed rows and filter clears and refills it.
                        ArrayList<DataSupervisorList> list = new ArrayList<DataSupervisorList>();
                        list.addAll(response.body().getData());
                        // For an empty result only visibility changes: the adapter keeps its
                        // previous rows, and the search box still filters them.
                        if (list.size() > 0) {
                            lst_daily_assigned.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            pendingwash_adapter.setData(list);

                        } else {
                            lst_daily_assigned.setVisibility(View.GONE);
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
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    /**
     * Takes effect on the next request, so values set before onCreateView apply to the first load
     * and later calls apply on the next swipe or notification.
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
        // Other notification ids are ignored.
        if (id == NotificationCenter.assignMemberDaily) {
            apiForGetSupervisor();
        }
    }

    /**
     * Keeps two lists: list holds the rows shown and is rewritten by filter, while filterList is
     * an unchanged copy of the last setData input that every search starts from.
     */
    public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ItemViewHolder> {
        BaseActivity activity;
        private ArrayList<DataSupervisorList> list;
        private ArrayList<DataSupervisorList> filterList;

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, tvCarModel, tvAddress, tvModelNew, tvAddressNew;
            TextView retake, assign, assignSupervisor, tvSlot, changeSlot;
            FrameLayout slotLayout;


            public ItemViewHolder(View ItemView) {
                super(ItemView);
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


        public PendingAdapter(BaseActivity activity) {
            this.activity = activity;

        }

        @Override
        public PendingAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assigned, parent, false);
            return new PendingAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {


            // Every field is read from list at the bound position, so the rows shown follow the
            // current filter result.
            holder.name.setText(list.get(position).getUsername());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            // Address is built as "society , area", for example society "Green Park" and area
            // "Sector 5" give "Green Park , Sector 5".
            holder.tvAddress.setText(list.get(position).getSocietyName()
                    + " , " + list.get(position).getArea());
            holder.tvAddressNew.setText(list.get(position).getStartDate() + " to " + list.get(position).getEndDate());
            holder.tvModelNew.setText(list.get(position).getWashername());

            // Each click handler looks the row up in list when clicked, using the position
            // captured at bind time.
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWasherDialog(list.get(position).getId(),
                            list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });

            // Role "3", compared ignoring case, gets the supervisor-assign button and no slot
            // controls; every other role gets the slot text and change-slot button instead.
            if (SharedHelper.getKey(activity, "roleId").equalsIgnoreCase("3")) {
                holder.assignSupervisor.setVisibility(View.VISIBLE);
                holder.slotLayout.setVisibility(View.GONE);
            } else {
                holder.assignSupervisor.setVisibility(View.GONE);
                holder.slotLayout.setVisibility(View.VISIBLE);
            }
            // Set even when slotLayout is hidden, so the text is ready for whichever role sees it.
            holder.tvSlot.setText("Slot - " +list.get(position).getSlot());

            holder.assignSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSupervisorDialog(list.get(position).getId(),
                            list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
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
         * All four dialog openers follow one pattern: pass the row's ids, show through the
         * activity's framework FragmentManager, and tag the dialog with its class name.
         */
        private void openTimeDialog(Integer id, int userSubscriptionId) {
            ShowTimeSlotDialog dialog = new ShowTimeSlotDialog();
            // subscriptionType comes from the enclosing fragment, not from the row, so every
            // dialog opened from this list shares the same value.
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
            ShowCarInfo car_info = new ShowCarInfo();
            car_info.setData(id);
            car_info.setActvity(getActivity());
            car_info.show(getActivity().getFragmentManager(), car_info.getClass().toString());

        }


        @Override
        public int getItemCount() {
            // Zero rows until the first setData, which keeps the list empty before the first
            // reply.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataSupervisorList> lst_item) {
            // A null argument keeps the rows and snapshot from the previous load.
            if (lst_item == null) {
                return;
            }
            // The passed list itself becomes the displayed rows while filterList gets a separate
            // copy, so clearing list during a search never loses items.
            list = lst_item;
            filterList = new ArrayList<>(lst_item);
            notifyDataSetChanged();
        }

        public void filter(final String text) {
            // Matching ignores case by lowercasing both the query and each item's
            // username-with-car text; query "Ra" becomes "ra" and keeps any item whose lowercased
            // text contains "ra".
            String charText = text.toLowerCase();
            // Before the first setData both lists are null, so searching then does nothing.
            if (filterList != null && list != null) {
                list.clear();
                // An empty query puts every snapshot item back in its original order.
                if (charText.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataSupervisorList item : filterList) {
                            if (item.getUsernameWithCar().toLowerCase().contains(charText)) {
                                list.add(item);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }
}
