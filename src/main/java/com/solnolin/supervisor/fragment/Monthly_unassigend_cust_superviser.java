/*
 * Shows the monthly subscription records the server returns for the stored user id, the two
 * request values set by addType and the stored token, with search, pull-to-refresh and a reload
 * whenever assignMemberMonthly is posted. apiForGetSupervisor fetches the records and hands them
 * to the inner adapter. The adapter keeps the full set beside the visible one, so each query is
 * applied to the full set. Each row opens a dialog that receives the row's ids and the fragment's
 * subscriptionType. addType must run before the view is created, and onSaveInstanceState keeps its
 * values so a recreated fragment sends the same request.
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

public class Monthly_unassigend_cust_superviser extends BaseFragment implements NotificationCenter.NotificationCenterDelegate
{
    FloatingSearchView mSearchView;
    private TextView noRecordFound;
    private MonthlyUnassignedAdapter monthly_unassigned_adapter;
    RecyclerView lst_monthly_unassigned;
    private APIService mAPIService;
    View view;
    /**
     * Request values from addType, restored from the saved state on recreation; both stay 0 if
     * neither happened, and subscriptionType is also passed to the row dialogs.
     */
    private int subscriptionType,type;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Restored before the first request below, because apiForGetSupervisor reads both fields.
        if (savedInstanceState != null)
        {
            addType(savedInstanceState.getInt("type"), savedInstanceState.getInt("subscriptionType"));
        }
        view=inflater.inflate(R.layout.fragment_monthly_unassigend_cust_superviser,container, false);
        mAPIService= ApiUtils.getAPIService();
        // Registered on every view creation and removed in onDestroyView, so a reload notification
        // reaches only a fragment whose views exist.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.assignMemberMonthly);
        swipeRefresh=view.findViewById(R.id.swipeRefresh);
        lst_monthly_unassigned=view.findViewById(R.id.lst_monthly_unassigned);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        lst_monthly_unassigned.setLayoutManager(layoutManager);
        // The adapter outlives the view, so a recreated view shows the last loaded rows until the
        // new request answers.
        if (monthly_unassigned_adapter==null)
            monthly_unassigned_adapter = new MonthlyUnassignedAdapter(activity);
        lst_monthly_unassigned.setAdapter(monthly_unassigned_adapter);
        noRecordFound=view.findViewById(R.id.noRecordFound);
        mSearchView = view.findViewById(R.id.floating_search_view);

        // Each text change filters at once; an empty query restores all rows from the adapter's
        // full copy.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                search(newQuery);
            }
        });


        // Loads on every view creation, including a return from the back stack.
        apiForGetSupervisor();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiForGetSupervisor();
            }
        });

        return view;
    }

    private void search(String newQuery) {
        // Skips a null query, which filter would otherwise try to lowercase.
        if (monthly_unassigned_adapter!=null&&newQuery!=null)
        {
            monthly_unassigned_adapter.filter(newQuery);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.assignMemberMonthly);
    }

    public  void apiForGetSupervisor()
    {
        // The stored id must be a numeric string, or parseInt throws before any request is sent.
        Call<SupervisorList> call=mAPIService.SupervisorList(Integer.parseInt(SharedHelper.getKey(getContext(),"id")),subscriptionType,type, SharedHelper.getKey(activity,"token"));
        // Shown before enqueueing; both callbacks hide it, so each request is matched by one hide.
        activity.showProgress();
        call.enqueue(new Callback<SupervisorList>() {
            @Override
            public void onResponse(Call<SupervisorList> call, Response<SupervisorList> response) {
                // The progress indicator and refresh spinner are cleared whatever the response.
                // Status 1 fills the list, status 0 shows the server message, and any other status
                // leaves the screen unchanged.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                if(response.body()!=null)
                {
                    if(response.body().getStatus() == 1)
                    {
                        Log.i("list",""+response.body().getMessage());
                        // A fresh list is handed over because the adapter keeps this reference and
                        // filter clears and refills it in place.
                        ArrayList<DataSupervisorList> dataSupervisorLists=new ArrayList<>();
                        dataSupervisorLists.addAll(response.body().getData());
                        // An empty result hides the list without clearing the adapter, so the rows
                        // of an earlier load stay in it behind the no-record text.
                        if (dataSupervisorLists.size()>0)
                        {
                            noRecordFound.setVisibility(View.GONE);
                            lst_monthly_unassigned.setVisibility(View.VISIBLE);
                            monthly_unassigned_adapter.setData(dataSupervisorLists);
                        }
                        else
                        {
                            noRecordFound.setVisibility(View.VISIBLE);
                            lst_monthly_unassigned.setVisibility(View.GONE);

                        }

                    }
                    else if(response.body().getStatus() == 0)
                    {
                        Log.i("list",""+response.body().getMessage());
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SupervisorList> call, Throwable t) {
                // A network or parsing failure only clears the indicators and logs; the user sees
                // no message and the old rows stay.
                swipeRefresh.setRefreshing(false);
                activity.hideProgress();
                Log.e("otp","Unable to submit post to API."+t);
            }
        });
    }




    /**
     * list is what the RecyclerView draws and filter rewrites it; filterList is the unfiltered
     * copy made by setData and is only read afterwards.
     */
    public class MonthlyUnassignedAdapter extends RecyclerView.Adapter<MonthlyUnassignedAdapter.ItemViewHolder> {

        private ArrayList<DataSupervisorList> list,filterList;
        BaseActivity activity;

        public MonthlyUnassignedAdapter(BaseActivity activity) {
            this.activity= activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int ViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unassigend, viewGroup, false);
            return new ItemViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder viewHolder, final int position)
        {
            // Both are set visible on each bind because holders are recycled between rows.
            viewHolder.tvModelNew.setVisibility(View.VISIBLE);
            viewHolder.tvAddressNew.setVisibility(View.VISIBLE);
            viewHolder.name.setText(list.get(position).getUsername());
            viewHolder.tvCarModel.setText(list.get(position).getVehicleno());
            viewHolder.tvAddress.setText(list.get(position).getSocietyName());
            viewHolder.tvAddressNew.setText(list.get(position).getStartDate()+" to "+list.get(position).getEndDate());
            viewHolder.tvModelNew.setText(list.get(position).getMakeName()+"-"+list.get(position).getVehicleModel());
            // Listeners are replaced on each bind so a recycled holder acts on the row it now
            // shows.
            viewHolder.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWasherDialog(list.get(position).getId(),list.get(position).getWasherId(),list.get(position).getUserSubscriptionId());
                }
            });
            // Role 3 gets the supervisor-assign button and no slot controls; every other role gets
            // the slot controls and no supervisor button.
            if(SharedHelper.getKey(activity,"roleId").equalsIgnoreCase("3"))
            {
                viewHolder.assignSupervisor.setVisibility(View.VISIBLE);
                viewHolder.slotLayout.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.assignSupervisor.setVisibility(View.GONE);
                viewHolder.slotLayout.setVisibility(View.VISIBLE);
            }
            // Set for every row, including rows whose slot layout is hidden.
            viewHolder.tvSlot.setText("Slot - "+list.get(position).getSlot());
            viewHolder.assignSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSupervisorDialog(list.get(position).getId(),list.get(position).getWasherId(),list.get(position).getUserSubscriptionId());
                }
            });

            viewHolder.changeSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTimeDialog(list.get(position).getId(),list.get(position).getUserSubscriptionId());
                }
            });

            viewHolder.retake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog(list.get(position).getId());
                }
            });
        }

        /**
         * Each dialog opener creates a fresh dialog, passes the row's ids with this fragment's
         * subscriptionType, and shows it on the hosting activity's platform FragmentManager,
         * tagged with the dialog's class name.
         */
        private void openTimeDialog(Integer id,int userSubscriptionId) {
            ShowTimeSlotDialog showTimeSlotDialog = new ShowTimeSlotDialog();
            showTimeSlotDialog.setData(id,subscriptionType,userSubscriptionId);
            showTimeSlotDialog.setActvity(getActivity());
            showTimeSlotDialog.show(getActivity().getFragmentManager(), showTimeSlotDialog.getClass().toString());
        }

        private void openWasherDialog(Integer id,int washerId,int userSubscriptionId)
        {
            ShowWasherCarInfo showCarInfo= new ShowWasherCarInfo();
            showCarInfo.setData(id,subscriptionType,washerId,userSubscriptionId);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }
        private void openSupervisorDialog(Integer id,int washerId,int userSubscriptionId)
        {
            ShowWasherCarInfoSupervisor showCarInfo= new ShowWasherCarInfoSupervisor();
            showCarInfo.setData(id,subscriptionType,washerId,userSubscriptionId);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }

        /**
         * Unlike the other openers, this one passes only the row id and no subscription values.
         */
        private void openDialog(int id)
        {
            ShowCarInfo showCarInfo= new ShowCarInfo();
            showCarInfo.setData(id);
            showCarInfo.setActvity(getActivity());
            showCarInfo.show(getActivity().getFragmentManager(), showCarInfo.getClass().toString());
        }
        @Override
        public int getItemCount() {
            // Zero until the first non-null setData.
            return (null == list ? 0 : list.size());
        }

        public void setData(ArrayList<DataSupervisorList> list)
        {
            // A null list is ignored, leaving the current rows and filter copy unchanged.
            if (list==null)
            {
                return;
            }
            this.list=list;
            // Copied so that filter's clearing of list never empties the source it filters from.
            this.filterList=new ArrayList<>(list);
            notifyDataSetChanged();
        }

        /**
         * Lowercases both the query and each row's getUsernameWithCar, and keeps the rows whose
         * text contains the query, in their filterList order. For example, query "AB" becomes
         * "ab", so of rows "abc 12" and "xyz 9" only the first stays.
         */
        public void filter(String newText)
        {
            String charText = newText.toLowerCase();

            // Before any data arrives both lists are null and the query is dropped; the next
            // setData shows all rows whatever the query was.
            if (filterList==null||list==null)
            {
                return;
            }
            list.clear();
            if (charText.length() == 0)
            {
                list.addAll(filterList);
                notifyDataSetChanged();
            } else
            {
                if (!filterList.isEmpty())
                {
                    for (DataSupervisorList item : filterList)
                    {
                        if (item.getUsernameWithCar().toLowerCase().contains(charText))
                        {
                            list.add(item);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Looks up each row view once per holder so binds avoid repeated findViewById calls.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView name,tvCarModel,tvAddress,tvAddressNew,tvModelNew,retake,assign,assignSupervisor,tvSlot,changeSlot;
            FrameLayout slotLayout;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                name=itemView.findViewById(R.id.name);
                tvCarModel=itemView.findViewById(R.id.tvCarModel);
                tvAddress=itemView.findViewById(R.id.tvAddress);
                tvAddressNew=itemView.findViewById(R.id.tvAddressNew);
                tvModelNew=itemView.findViewById(R.id.tvModelNew);
                retake=itemView.findViewById(R.id.retake);
                assign=itemView.findViewById(R.id.assign);
                assignSupervisor=itemView.findViewById(R.id.assignSupervisor);
                slotLayout=itemView.findViewById(R.id.slotLayout);
                tvSlot=itemView.findViewById(R.id.tvSlot);
                changeSlot=itemView.findViewById(R.id.changeSlot);
            }
        }
    }

    /**
     * Call this before the view is created so the first request uses both values.
     */
    public void addType(int type, int subscriptionType)
    {
        this.type=type;
        this.subscriptionType=subscriptionType;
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
        outState.putInt("subscriptionType", subscriptionType);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Reloads from the server when assignMemberMonthly is posted; the arguments are not used.
        if(id == NotificationCenter.assignMemberMonthly)
        {
            apiForGetSupervisor();
        }
    }
}
