/*
 * Lists the tasks the server returns for the stored employee id and the type set through addType,
 * showing each task's name, description and time text. onCreateView loads once if the device is
 * online, and any later NotificationCenter.success post loads again. Tapping a row starts
 * TaskDetail with that task as an extra. type is saved with the instance state so a recreated
 * fragment requests the same list.
 */
package com.solnolin.supervisor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.solnolin.supervisor.activity.TaskDetail;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    View view;
    private TextView noRecordFound;
    private RecyclerView recyclerView;
    private TaskAdapter taskAdapter;
    private APIService mAPIService;
    private String no;
    /**
     * Request value from addType or the saved state; 0 if neither set it.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before loadList runs below, since the request sends this field.
        if (savedInstanceState != null)
        {
            addType(savedInstanceState.getInt("type"));
        }

        view= inflater.inflate(R.layout.expired_fragment, container, false);
        // Paired with the removal in onDestroyView so only a fragment with live views reloads on
        // success.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.success);
        mAPIService = ApiUtils.getAPIService();
        noRecordFound=view.findViewById(R.id.noRecordFound);
        recyclerView=view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Kept across view recreation, so old tasks show until the new response arrives.
        if (taskAdapter==null)
            taskAdapter = new TaskAdapter(activity);
        recyclerView.setAdapter(taskAdapter);
        // Only this first load checks connectivity; a reload from the notification calls loadList
        // directly.
        if (Util.isConnectingToInternet(activity))
        {
            loadList();
        }
        else
        {
            Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.success);
    }

    public void loadList()
    {
        // The stored id is sent as stored text, and no token accompanies the request.
        Call<TaskBean> call=mAPIService.GetTasksByEmployees(SharedHelper.getKey(activity,"id"),type);
        activity.showProgress();
        call.enqueue(new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                // Progress is hidden whatever the response. Status 1 fills the list, status 0
                // shows the server message, and other statuses leave the screen unchanged.
                activity.hideProgress();
                if (response.body() != null)
                {
                    if (response.body().getStatus() == 1)
                    {
                        // Copied into a new list that the adapter then holds by reference.
                        ArrayList<DataTask> dataTasks=new ArrayList<>();
                        dataTasks.addAll(response.body().getData());
                        if (dataTasks.size()>0)
                        {
                            noRecordFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            taskAdapter.setData(dataTasks);
                            taskAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // An empty result hides the list but leaves the adapter's previous
                            // tasks in it.
                            noRecordFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0)
                    {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {

                // On failure the throwable's text is shown to the user and the current rows stay.
                activity.hideProgress();
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the list reference from setData without copying or filtering; this screen has no
     * search.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ItemViewHolder> {

        private ArrayList<DataTask> list;
        BaseActivity activity;

        public TaskAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int ViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task, viewGroup, false);
            return new ItemViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder viewHolder, final int position)
        {
            viewHolder.tvUserName.setText(list.get(position).getTaskname());
            viewHolder.tvAddress.setText(list.get(position).getTaskdescription());
            // The time text goes into tvNotInterest, the third text view of the row.
            viewHolder.tvNotInterest.setText(list.get(position).getTimeCalculate());

            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(activity, TaskDetail.class);
                    // The cast needs DataTask to be Serializable, or the tap throws
                    // ClassCastException; the extra's key is "bean".
                    intent.putExtra("bean", (Serializable) list.get(position));
                    // Resolves to the fragment's startActivity, as the adapter is an inner class.
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (null == list ? 0 : list.size());
        }

        public void setData(ArrayList<DataTask> list)
        {
            // A null list is ignored and the current tasks stay.
            if (list==null)
            {
                return;
            }
            this.list=list;
            notifyDataSetChanged();
        }
        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView tvUserName,tvAddress,tvNotInterest;
            LinearLayout linearLayout;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvUserName=itemView.findViewById(R.id.tvUserName);
                tvAddress=itemView.findViewById(R.id.tvAddress);
                tvNotInterest=itemView.findViewById(R.id.tvNotInterest);
                linearLayout=itemView.findViewById(R.id.linearLayout);
            }
        }
    }

    public void addType(int type)
    {
        this.type=type;
    }

    /**
     * Keeps what addType set across a recreation: the page the FragmentManager restores loads
     * before its pager could set it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Reloads when success is posted; other ids and the arguments are ignored.
        if(id == NotificationCenter.success)
        {
            loadList();
        }
    }
}
