/*
 * Shows the tasks that GetTasksByEmployees returns for the signed-in employee and the type number
 * set through addType, either as a list or, when none come back, as a no-record message.
 * onCreateView restores type from saved state, builds the list, and starts loadList only when Util
 * reports a connection. The request runs asynchronously, and its callback fills TaskAdapter. The
 * type must be set before the view is created for it to reach the request.
 */
package com.solnolin.supervisor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.DataTask;
import com.solnolin.model.TaskBean;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Sent unchanged as the second argument of GetTasksByEmployees; set by addType and saved and
     * restored under the key "type".
     */
    private int type;
    View view;
    private TextView noRecordFound;
    private RecyclerView recyclerView;
    private TaskAdapter taskAdapter;
    private APIService mAPIService;
    private String no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before anything else matters because loadList runs later in this same call and
        // reads type.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"));
        }
        view = inflater.inflate(R.layout.expired_fragment, container, false);

        mAPIService = ApiUtils.getAPIService();
        noRecordFound = view.findViewById(R.id.noRecordFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter outlives the view, so a view rebuilt for the same fragment instance reuses
        // it and keeps showing its last rows until loadList replaces them.
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(activity);
        }
        recyclerView.setAdapter(taskAdapter);

        // Offline, nothing is requested and the list keeps whatever the reused adapter already
        // held.
        if (Util.isConnectingToInternet(activity)) {
            loadList();
        } else {
            Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
        return view;

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void loadList() {
        // The employee id is the value SharedHelper stored under "id"; showProgress here is
        // matched by hideProgress in both callbacks.
        Call<TaskBean> call = mAPIService.GetTasksByEmployees(SharedHelper.getKey(activity,"id"),type);
        activity.showProgress();
        call.enqueue(new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {

                activity.hideProgress();
                if (response.body() != null) {
                    // Status 1 means data: an empty array shows the no-record text and hides the
                    // list. Status 0 shows the server message; any other status or a null body
                    // only hides the progress.
                    if (response.body().getStatus() == 1) {

                        // Copies into a fresh list so the adapter holds its own list rather than
                        // the response's.
                        ArrayList<DataTask> data = new ArrayList<>();
                        data.addAll(response.body().getData());
                        if (data.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            taskAdapter.setData(data);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            noRecordFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                activity.hideProgress();
                // Every failure, including a lost connection after the check in onCreateView,
                // shows the raw exception text.
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addType(int type) {
        this.type = type;
    }

    /**
     * Keeps what addType set across a recreation: the page the FragmentManager restores loads
     * before its pager could set it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }
    /**
     * Binds each DataTask to one item_history row; until setData runs it holds no list and
     * getItemCount reports 0.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ItemViewHolder> {
        BaseActivity activity;
        private  ArrayList<DataTask> list;
        public TaskAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int i) {
            // tvDate receives the task status name and tvNotInterest the calculated time, so these
            // view ids do not describe what they show.
            holder.tvUserName.setText(list.get(i).getTaskname());
            holder.tvAddress.setText(list.get(i).getTaskdescription());
            holder.tvDate.setText(list.get(i).getTaskStatusName());
            holder.tvNotInterest.setText(list.get(i).getTimeCalculate());


        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
        /**
         * A null list is ignored, which leaves the previous rows on screen.
         */
        public void setData(ArrayList<DataTask> list) {
            if (list == null) {
                return;
            }
            this.list = list;
            notifyDataSetChanged();
        }
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvUserName, tvAddress,tvDate,tvNotInterest;
            public ItemViewHolder(View view) {
                super(view);
                tvUserName = view.findViewById(R.id.tvUserName);
                tvAddress = view.findViewById(R.id.tvAddress);
                tvNotInterest = view.findViewById(R.id.tvNotInterest);
                tvDate = view.findViewById(R.id.tvDate);
            }
        }
    }
}
