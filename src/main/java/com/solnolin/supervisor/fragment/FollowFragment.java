/*
 * Requests subscription records for the user id stored under "id" and the current type, then lists
 * them as cards. Each card shows the customer, car, plan price, end date, next follow-up date and
 * the follow-up note rendered from HTML. onCreateView registers for notifications, attaches the
 * adapter and starts the load. The follow-up button opens a dialog for the record. Not interested
 * posts a status update, and its success broadcast reloads every registered list. The call button
 * broadcasts the mobile number; the page on screen catches it, asks for CALL_PHONE if needed and
 * then opens the dialer. The field `no` carries the number across that permission prompt.
 */
package com.solnolin.supervisor.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnolin.ApplicationLoader;
import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.main.Util;
import com.solnolin.model.CancelOrder;
import com.solnolin.model.DataExpired;
import com.solnolin.model.ExpiredBean;
import com.solnolin.supervisor.dialog.FollowUpDialog;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private RecyclerView recyclerView;
    private TextView noRecordFound;
    private APIService mAPIService;
    private FollowAdapter followAdapter;
    /**
     * Sent with each load request to choose which records come back; addType sets it and the saved
     * bundle restores it.
     */
    private int type;
    /**
     * Last number received through selectCall, kept so the permission result callback can still
     * dial it.
     */
    private String no;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the load below, so a recreated page requests the same type as before
            // rather than 0.
            addType(savedInstanceState.getInt("type"));
        }
        view = inflater.inflate(R.layout.expired_fragment, container, false);
        // Registration here pairs with removal in onDestroyView. A successful update in another
        // fragment also reaches this one; a call tap is handled only by the page on screen.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.successAPi);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.selectCall);
        mAPIService = ApiUtils.getAPIService();
        noRecordFound = view.findViewById(R.id.noRecordFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Kept across view recreation with the fragment instance, so earlier rows reappear on the
        // new RecyclerView at once.
        if (followAdapter == null)
            followAdapter = new FollowAdapter(activity);
        recyclerView.setAdapter(followAdapter);
        // Without a connection nothing is requested and any earlier rows remain.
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
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.successAPi);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.selectCall);
    }

    public void loadList() {
        // The progress indicator shown here is hidden in both onResponse and onFailure.
        final Call<ExpiredBean> call = mAPIService.GetExpiredUserSubscriptionBySupervisor(SharedHelper.getKey(activity, "id"), type);
        activity.showProgress();
        call.enqueue(new retrofit2.Callback<ExpiredBean>() {
            @Override
            public void onResponse(@NonNull Call<ExpiredBean> call, @NonNull Response<ExpiredBean> response) {
                activity.hideProgress();
                // A null body, such as after an HTTP error status, leaves the rows and their
                // visibility untouched.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // The adapter receives its own ArrayList rather than the one inside the
                        // response.
                        ArrayList<DataExpired> list = new ArrayList<>();
                        list.addAll(response.body().getData());
                        if (list.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            followAdapter.setData(list);
                            followAdapter.notifyDataSetChanged();
                        } else {
                            // Empty data hides the RecyclerView but leaves the previous rows in
                            // the adapter.
                            noRecordFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        // Status values other than 1 and 0 produce no feedback.
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ExpiredBean> call, @NonNull Throwable t) {
                activity.hideProgress();
                // The toast shows the exception's toString, for example a timeout's class name and
                // message.
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the type only; nothing reloads until loadList runs again.
     */
    public void addType(int i) {
        type = i;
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
        if (id == NotificationCenter.successAPi) {
            // Any successAPi reloads this list, including updates made from another list's cards.
            loadList();
        } else if (id == NotificationCenter.selectCall && getUserVisibleHint()) {
            // The posted argument is the record's mobile string from the call button.
            no = (String) args[0];
            contactPermisson(no);
        }
    }

    private void contactPermisson(String number) {
        // From API 23 a missing grant triggers the prompt, and dialing moves to
        // onRequestPermissionsResult; otherwise it dials immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ApplicationLoader.applicationContext.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 0);
        } else {
            chekcCondition(number);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 pairs with the prompt above; when the grant array is empty or the first
        // entry is denied, only the toast appears.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chekcCondition(no);
        } else {
            Toast.makeText(activity, "Please give contact permission", Toast.LENGTH_SHORT).show();
        }
    }

    private void chekcCondition(String number) {
        // The dialer opens pre-filled and the user confirms the call; "98765" becomes the URI
        // tel:98765.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.fromParts("tel", number, null);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Fills item_follow cards from the list given to setData. The follow-up, not-interested and
     * call buttons lead to the dialog, the status API and the selectCall broadcast.
     */
    public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ItemViewHolder> {
        private ArrayList<DataExpired> list;
        BaseActivity activity;

        public FollowAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Reads each value from list at this position; binding happens only after setData,
            // because getItemCount is 0 while list is null.
            holder.tvUserName.setText(list.get(position).getUsername());
            holder.tvAddress.setText(list.get(position).getSocietyname());
            Glide.with(activity)
                    .load(list.get(position).getModelSmallIcon())
                    .into(holder.carLogo);
            holder.tvCarBrand.setText(list.get(position).getMakeName());
            // For example, model "M" and number "N1" produce "M N1".
            holder.tvCarNumber.setText(list.get(position).getVehicleModel() + " " + list.get(position).getCarnumber());
            // For example, plan "Basic" with a total of 300 produces "Basic  INR:300".
            holder.tvPrice.setText(list.get(position).getSubscriptionName() + "  INR:" + list.get(position).getTotalPaid());
            // Only the text up to the first space is displayed, so "D T" gives "Expired on  :D"; a
            // value without a space is shown in full.
            String date[] = list.get(position).getEnddate1().split(" ");
            holder.tvDate.setText("Expired on  :" + date[0]);
            // The next follow-up value is shown as received, without the splitting applied to the
            // end date.
            holder.followUpDate.setText("Follow Up Date :" + list.get(position).getNextFollowupdate());
            // Html.fromHtml turns markup in the stored note into styled text, so tags such as <b>
            // display as bold rather than literally.
            holder.followDescription.setText(Html.fromHtml(list.get(position).getFollowupdescription()));
            holder.followUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog(list.get(position).getId());
                }
            });
            holder.tvNotInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This screen always sends status 1 with the record id.
                    apiForGetNotIntrested(list.get(position).getId(), 1);
                }
            });
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is broadcast rather than dialled here, so only the page currently
                    // visible reacts to it.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.selectCall, list.get(position).getMobile());
                }
            });
        }

        private void apiForGetNotIntrested(int id, int status) {
            Call<CancelOrder> call = mAPIService.UpdateUserSubscriptionFollowupStatus(id, status);
            call.enqueue(new Callback<CancelOrder>() {
                @Override
                public void onResponse(@NonNull Call<CancelOrder> call, @NonNull Response<CancelOrder> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Log.i("list", "" + response.body().getMessage());
                            // Rows refresh only through the reload this broadcast starts in each
                            // registered list; the adapter is not edited directly.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.successAPi);
                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CancelOrder> call, Throwable t) {
                    // Failure is logged only; no toast appears and the card remains.
                    Log.e("otp", "Unable to submit post to API." + t);
                }
            });
        }

        private void openDialog(int id) {
            // The dialog is given the record id and the host activity, and it is shown on the
            // activity's framework FragmentManager tagged with its class name.
            FollowUpDialog followUpDialog = new FollowUpDialog();
            followUpDialog.setData(id);
            followUpDialog.setActvity(getActivity());
            followUpDialog.show(getActivity().getFragmentManager(), followUpDialog.getClass().toString());
        }

        @Override
        public int getItemCount() {
            // Returns 0 until a load succeeds.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataExpired> list) {
            // Passing null keeps the current rows.
            if (list == null) {
                return;
            }
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Resolves the card's views once per inflated row, including the follow-up date and note
         * fields.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView tvUserName, tvAddress, tvCarBrand, tvCarNumber, tvPrice, followUp, call, tvDate, tvNotInterest, followUpDate, followDescription;
            ImageView carLogo;

            public ItemViewHolder(View view) {
                super(view);
                tvUserName = view.findViewById(R.id.tvUserName);
                tvAddress = view.findViewById(R.id.tvAddress);
                carLogo = view.findViewById(R.id.carLogo);
                tvCarBrand = view.findViewById(R.id.tvCarBrand);
                tvCarNumber = view.findViewById(R.id.tvCarNumber);
                tvPrice = view.findViewById(R.id.tvPrice);
                followUp = view.findViewById(R.id.followUp);
                call = view.findViewById(R.id.call);
                tvDate = view.findViewById(R.id.tvDate);
                tvNotInterest = view.findViewById(R.id.tvNotInterest);
                followUpDate = view.findViewById(R.id.followUpDate);
                followDescription = view.findViewById(R.id.followDescription);
            }
        }
    }
}
