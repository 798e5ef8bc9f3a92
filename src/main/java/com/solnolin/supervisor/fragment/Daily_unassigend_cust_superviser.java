/*
 * Shows a searchable, pull-to-refresh list of unassigned daily subscriptions for the logged-in
 * user, fetched with the SupervisorList API call. The request carries the type and
 * subscriptionType set through addType, so addType (or a saved-state restore) has to happen before
 * the view is created. The same fetch runs when the view is created, on each swipe, and on every
 * assignMemberDaily notification. Results go into the inner adapter through setData, search text
 * narrows them through filter, and each row's buttons open dialogs that get the row's ids plus
 * subscriptionType.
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

public class Daily_unassigend_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private APIService mAPIService;
    /**
     * Both values are sent with every list request and passed to the dialogs; they stay 0 if
     * addType was never called and no saved state exists.
     */
    private int subscriptionType, type;
    private TextView noRecordFound;

    FloatingSearchView mSearchView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the values written in onSaveInstanceState so the first request below uses the
        // same type and subscriptionType as before recreation.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        view = inflater.inflate(R.layout.fragment_daily_unassigend_cust_superviser, container, false);
        // Paired with removeObserver in onDestroyView, so the fragment is registered once for each
        // view it creates.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberDaily);
        mAPIService = ApiUtils.getAPIService();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_daily_unassigned = view.findViewById(R.id.lst_daily_unassigned);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        lst_daily_unassigned.setLayoutManager(manager);
        // The adapter field outlives the view, so on recreation the old rows are shown again until
        // the new request replaces them.
        if (daily_unassigned_adapter == null) {
            daily_unassigned_adapter = new DailyUnassignedAdapter(activity);
        }
        lst_daily_unassigned.setAdapter(daily_unassigned_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        mSearchView=view.findViewById(R.id.floating_search_view);

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });

        // Initial load; the swipe listener and didReceivedNotification call the same method.
        apiForGetSupervisor();
        swipeRefresh.setOnRefreshListener(() -> {
            apiForGetSupervisor();
        });
        return view;
    }

    private void search(String newQuery) {
        // A null query is ignored, while an empty query restores the full list inside filter.
        if (daily_unassigned_adapter != null && newQuery != null) {
            daily_unassigned_adapter.filter(newQuery);
        }
    }

    private SwipeRefreshLayout swipeRefresh;
    RecyclerView lst_daily_unassigned;

    private DailyUnassignedAdapter daily_unassigned_adapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberDaily);

    }

    public void apiForGetSupervisor() {

        // The user id is read from the "id" key and parsed with Integer.parseInt, which throws
        // NumberFormatException for a non-numeric value.
        Call<SupervisorList> call = mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(this.getContext(), "id")), subscriptionType, type, SharedHelper.getKey(activity, "token"));
        // The progress indicator shown here is hidden in both onResponse and onFailure.
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // Clears the swipe spinner in both callbacks, so it stops whether the request came
                // from a swipe or from another caller.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                // A null body, as Retrofit gives for a non-2xx response, leaves the list unchanged
                // and shows no message.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // Copies into a fresh ArrayList because the adapter keeps the list it is
                        // given and filter later clears and refills it in place.
                        ArrayList<DataSupervisorList> list = new ArrayList<>();
                        list.addAll(response.body().getData());
                        // An empty result only swaps visibility; setData is not called, so the
                        // adapter keeps its previous rows behind the no-record text.
                        if (list.size() > 0) {
                            lst_daily_unassigned.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            daily_unassigned_adapter.setData(list);
                        } else {
                            lst_daily_unassigned.setVisibility(View.GONE);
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
     * Later calls affect only subsequent requests and dialogs, since both fields are read when a
     * request is made or a dialog opens.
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
        // Any other notification id is ignored.
        if (id == NotificationCenter.assignMemberDaily) {
            apiForGetSupervisor();
        }
    }

    /**
     * Holds two lists: the visible one and a full copy used as the search source, so searching
     * never loses rows.
     */
    public class DailyUnassignedAdapter extends RecyclerView.Adapter<DailyUnassignedAdapter.ItemViewHolder> {

        BaseActivity activity;
        // list is what is shown; filterList keeps the full data for searching
        private ArrayList<DataSupervisorList> list, filterList;

        public DailyUnassignedAdapter(BaseActivity activity) {
            this.activity = activity;

        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unassigend, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.tvModelNew.setVisibility(View.VISIBLE);
            holder.tvAddressNew.setVisibility(View.VISIBLE);
            holder.name.setText(list.get(position).getUsername());
            holder.tvCarModel.setText(list.get(position).getVehicleno());
            holder.tvAddress.setText(list.get(position).getSocietyName());
            // Joins the dates with " to ", e.g. start "A" and end "B" show as "A to B"; tvModelNew
            // below does the same with "-", giving "X-Y" for make "X" and model "Y".
            holder.tvAddressNew.setText(list.get(position).getStartDate() + " to " + list.get(position).getEndDate());
            holder.tvModelNew.setText(list.get(position).getMakeName() + "-" + list.get(position).getVehicleModel());
            holder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the washer dialog with this row's id, washer id and user subscription
                    // id.
                    openWasherDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });
            // A stored roleId of "3" (compared ignoring case) shows the assign-supervisor button
            // and hides the slot area, and any other role gets the reverse.
            if (SharedHelper.getKey(activity, "roleId").equalsIgnoreCase("3")) {
                holder.assignSupervisor.setVisibility(View.VISIBLE);
                holder.slotLayout.setVisibility(View.GONE);
            } else {
                holder.assignSupervisor.setVisibility(View.GONE);
                holder.slotLayout.setVisibility(View.VISIBLE);

            }

            // Shows the slot after a fixed prefix, e.g. slot 2 appears as "Slot - 2".
            holder.tvSlot.setText("Slot - " + list.get(position).getSlot());
            holder.assignSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSupervisorDialog(list.get(position).getId(), list.get(position).getWasherId(), list.get(position).getUserSubscriptionId());
                }
            });
            holder.changeSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTimeDialog(list.get(position).getId(), list.get(position).getUserSubscriptionId());
                }
            });
            holder.retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog(list.get(position).getId());
                }
            });
        }

        private void openTimeDialog(Integer id, int userSubscriptionId) {
            ShowTimeSlotDialog showTimeSlotDialog = new ShowTimeSlotDialog();
            // Passes the fragment's subscriptionType as it is when the button is clicked, not as
            // it was at bind time.
            showTimeSlotDialog.setData(id, subscriptionType, userSubscriptionId);
            showTimeSlotDialog.setActvity(getActivity());
            // Uses the dialog's class name as its fragment tag and shows it through the host
            // activity's FragmentManager; the other dialog openers below work the same way.
            showTimeSlotDialog.show(getActivity().getFragmentManager(), showTimeSlotDialog.getClass().toString());
        }

        private void openWasherDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfoLatest showCarInfo = new ShowWasherCarInfoLatest();
            showCarInfo.setData(id, subscriptionType, washerId, userSubscriptionId);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }

        private void openSupervisorDialog(Integer id, int washerId, int userSubscriptionId) {
            ShowWasherCarInfoSupervisor showCarInfo = new ShowWasherCarInfoSupervisor();
            showCarInfo.setData(id, subscriptionType, washerId, userSubscriptionId);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }

        private void openDialog(int id) {
            ShowCarInfo showCarInfo = new ShowCarInfo();
            showCarInfo.setData(id);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setData has been called with a non-null list.
            return (list == null) ? 0 : list.size();
        }

        /**
         * Ignores null, so a null response body's data keeps the previous rows.
         */
        public void setData(ArrayList<DataSupervisorList> data) {
            if (data == null)
                return;
            // Keeps the caller's own list object as the visible list and makes a separate copy for
            // searching, so clearing the visible list leaves the copy intact.
            this.list = data;
            filterList = new ArrayList<DataSupervisorList>(list);
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the visible list in place from filterList and does nothing before the first
         * setData. For example, "Ab" becomes "ab" and keeps a row whose getUsernameWithCar is "Abe
         * KA01", because "abe ka01" contains "ab".
         */
        public void filter(String query) {
            query = query.toLowerCase();
            if (filterList != null && list != null) {
                list.clear();
                // An empty query restores every row from the full copy.
                if (query.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataSupervisorList s : filterList) {
                            if (s.getUsernameWithCar().toLowerCase().contains(query)) {
                                list.add(s);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * The view references are looked up once per inflated row and reused on each bind of a
             * recycled holder.
             */
            TextView assign, tvCarModel, name, tvAddress, retake, tvAddressNew, tvModelNew, assignSupervisor, tvSlot, changeSlot;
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
    }
}
