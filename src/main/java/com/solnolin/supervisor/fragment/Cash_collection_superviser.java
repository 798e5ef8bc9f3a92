/*
 * Shows a supervisor's cash-collection list. On view creation, on each swipe-to-refresh and on
 * each collectCash notification, it requests the customers for the stored supervisor id and token,
 * and a successful non-empty result goes to PendingAdapter. The adapter binds each row and wires
 * three buttons: notify calls the NotifyUser endpoint, details opens a ShowCarInfo dialog with the
 * row id, and collect cash starts CollectCashInfo with the row as the "bean" extra. Search text
 * goes to the adapter's filter, which narrows the shown rows against a copy kept by setData. The
 * observer added in onCreateView is removed in onDestroyView.
 */
package com.solnolin.supervisor.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.model.SupervisorList;
import com.solnolin.supervisor.activity.CollectCashInfo;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Cash_collection_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private TextView noRecordFound;
    private APIService mAPIService;
    FloatingSearchView mSearchView;
    RecyclerView lst_cash_collection_superviser;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept on the fragment instance and created only when null, so a rebuilt view reattaches the
     * same adapter with its last rows until the next response replaces them.
     */
    private PendingAdapter pendingwash_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash_collection_superviser, container, false);
        mAPIService = ApiUtils.getAPIService();

        // Each onCreateView adds this observer once, and the matching onDestroyView removes it, so
        // notifications only reach a fragment that has a view.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.collectCash);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lst_cash_collection_superviser = view.findViewById(R.id.lst_cash_collection_superviser);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        lst_cash_collection_superviser.setLayoutManager(lm);
        if (pendingwash_adapter == null) {
            pendingwash_adapter = new PendingAdapter(activity);
        }
        lst_cash_collection_superviser.setAdapter(pendingwash_adapter);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        mSearchView = view.findViewById(R.id.floating_search_view);
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);

            }
        });
        // Loads the list as soon as the view is built; the refresh listener below repeats the same
        // request.
        apiForGetSupervisor();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisor();
            }
        });
        return view;

    }

    /**
     * A null query is ignored; an empty query restores the full list inside filter.
     */
    private void search(String newQuery) {
        if (pendingwash_adapter != null) {
            if (newQuery != null)
                pendingwash_adapter.filter(newQuery);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.collectCash);
    }

    public void apiForGetSupervisor() {
        // The supervisor id is stored as a string and parsed here, so a non-numeric stored id
        // throws NumberFormatException before any request is made.
        Call<SupervisorList> call = mAPIService.getCashCustomerBySupervisor(Integer.parseInt(SharedHelper.getKey(getContext(), "id")), SharedHelper.getKey(activity, "token"));
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // Both the pull-to-refresh spinner and the progress overlay are cleared first on
                // every response, including ones with no body or an unexpected status.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Log.i("list", "" + response.body().getMessage());
                        // The data is copied into a new list that the adapter then owns and
                        // mutates while filtering.
                        ArrayList<DataSupervisorList> list = new ArrayList<>();
                        list.addAll(response.body().getData());
                        if (list.size() > 0) {
                            lst_cash_collection_superviser.setVisibility(View.VISIBLE);
                            noRecordFound.setVisibility(View.GONE);
                            pendingwash_adapter.setData(list);
                            pendingwash_adapter.notifyDataSetChanged();
                        } else {
                            // An empty result hides the list but leaves the adapter's previous
                            // rows in place.
                            lst_cash_collection_superviser.setVisibility(View.GONE);
                            noRecordFound.setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        // Status 0 shows the server message as a toast; any other status falls
                        // through with no feedback.
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                // A failed call only resets the indicators and logs, so the list keeps what it
                // showed before.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();

                Log.e("otp", "Unable to submit post to API." + t);

            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the collectCash id triggers a reload; other ids reaching this observer are ignored.
        if (id == NotificationCenter.collectCash)
            apiForGetSupervisor();

    }

    public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ItemViewHolder> {
        /**
         * list is what the RecyclerView shows and is cleared and refilled by filter; filterList is
         * the full copy taken in setData from which each filter pass rebuilds list.
         */
        private ArrayList<DataSupervisorList> list, filterList;
        BaseActivity activity;

        public PendingAdapter(BaseActivity activity) {
            this.activity = activity;

        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_collection_superviser, parent, false);
            return new PendingAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Rows show the make name in name, the society name in tvCarModel and the username in
            // tvAddress.
            holder.name.setText(list.get(position).getMakeName());
            holder.tvCarModel.setText(list.get(position).getSocietyName());
            holder.tvAddress.setText(list.get(position).getUsername());
            // Listeners are replaced on every bind, so a recycled holder acts on the row it was
            // last bound to.
            holder.notify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiForNotifyUser(list.get(position).getUserSubscriptionId());
                }
            });
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(list.get(position).getId());
                }
            });
            holder.collect_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollectCashInfo(list.get(position));

                }
            });

        }

        private void openCollectCashInfo(DataSupervisorList dataSupervisorList) {
            Intent i = new Intent(activity, CollectCashInfo.class);
            // putExtra only accepts DataSupervisorList because it is Serializable or Parcelable;
            // CollectCashInfo reads it under the "bean" key.
            i.putExtra("bean", dataSupervisorList);
            // PendingAdapter is a non-static inner class, so this calls the enclosing fragment's
            // startActivity.
            startActivity(i);
        }

        private void apiForNotifyUser(int userSubscriptionId) {
            // Sends only the subscription id and token; on success the message is logged, and the
            // user sees nothing beyond the progress overlay closing.
            Call<AlertStatusBean> call = mAPIService.NotifyUser(userSubscriptionId, SharedHelper.getKey(getContext(), "token"));
            activity.showProgress();
            call.enqueue(new Callback<AlertStatusBean>() {
                @Override
                public void onResponse(Call<AlertStatusBean> call, Response<AlertStatusBean> response) {
                    activity.hideProgress();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());

                        }
                    }
                }

                @Override
                public void onFailure(Call<AlertStatusBean> call, Throwable t) {
                    activity.hideProgress();

                    Log.e("otp", "Unable to submit post to API." + t);

                }
            });

        }

        private void openDialog(int id) {
            ShowCarInfo myDialog = new ShowCarInfo();
            myDialog.setData(id);
            myDialog.setActvity(getActivity());
            // Uses the host activity's framework FragmentManager rather than the support one, with
            // the dialog's class name string as its tag.
            myDialog.show(getActivity().getFragmentManager(), myDialog.getClass().toString());

        }

        @Override
        public int getItemCount() {
            // Before the first setData the list is null, so the RecyclerView shows zero rows.
            return (null == list ? 0 : list.size());
        }

        public void setData(ArrayList<DataSupervisorList> data) {
            // A null list is ignored and the current rows stay; otherwise the given list is kept
            // by reference and a separate copy becomes the unfiltered source.
            if (data == null)
                return;
            this.list = data;
            filterList = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        public void filter(String text) {
            // Matching is a case-insensitive substring test on getUsernameWithCar: the query "AB"
            // becomes "ab" and keeps an item whose value is "x ab12", but drops one with "x cd34".
            text = text.toLowerCase();

            // Before setData both lists are null, so filtering does nothing.
            if (filterList != null && list != null) {
                list.clear();
                // An empty query puts every item from filterList back.
                if (text.length() == 0) {
                    list.addAll(filterList);
                    notifyDataSetChanged();
                } else {
                    if (!filterList.isEmpty()) {
                        for (DataSupervisorList item : filterList) {
                            if (item.getUsernameWithCar().toLowerCase().contains(text)) {
                                list.add(item);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Each view is looked up once per holder; notify, details and collect_cash act as the
             * row's buttons.
             */
            TextView name, tvCarModel, tvAddress, notify, details, collect_cash;

            public ItemViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                tvCarModel = itemView.findViewById(R.id.tvCarModel);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                notify = itemView.findViewById(R.id.notify);
                details = itemView.findViewById(R.id.details);
                collect_cash = itemView.findViewById(R.id.collect_cash);
            }
        }
    }
}
