/*
 * Loads one list of subscription records for the user id stored under "id" and the current type,
 * and shows each record as a card with the customer, society, car, plan price and end date.
 * onCreateView registers for notifications, attaches the adapter and starts the first load. Each
 * card offers three actions. Follow-up opens a dialog. Not interested sends an update whose
 * success is broadcast as successAPi, which reloads the list. Call broadcasts selectCall with the
 * mobile number, and the fragment on screen checks the CALL_PHONE permission before opening the
 * dialer. The number waits in `no` while a permission request is pending.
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

public class ExpiredFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    View view;
    private RecyclerView recyclerView;
    private TextView noRecordFound;
    private APIService mAPIService;
    private ExpiredAdapter expiredAdapter;
    /**
     * List selector sent with every load request; it is set through addType and restored from the
     * saved bundle.
     */
    private int type;
    /**
     * Number from the latest selectCall; it is held here so onRequestPermissionsResult can dial it
     * after the permission prompt returns.
     */
    private String no;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restore type before loadList runs below, otherwise a recreated page would request type
        // 0.
        if (savedInstanceState != null) {
            addType(savedInstanceState.getInt("type"));
        }
        view = inflater.inflate(R.layout.expired_fragment, container, false);
        // Both observers are added here and removed in onDestroyView. Keep the two in step so no
        // registration outlives the view. successAPi is app-wide, so every observing fragment
        // reloads; selectCall is handled only by the page on screen, whose row was tapped.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.successAPi);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.selectCall);
        mAPIService = ApiUtils.getAPIService();
        noRecordFound = view.findViewById(R.id.noRecordFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter lives as long as the fragment instance, not the view, so a recreated view
        // shows the rows already loaded until the new request answers.
        if (expiredAdapter == null)
            expiredAdapter = new ExpiredAdapter(activity);
        recyclerView.setAdapter(expiredAdapter);
        // When offline, no request is made and the list keeps whatever the adapter already holds.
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
        // Each call builds a new request, and the progress indicator is shown until either
        // callback hides it.
        final Call<ExpiredBean> call = mAPIService.GetExpiredUserSubscriptionBySupervisor(SharedHelper.getKey(activity, "id"), type);
        activity.showProgress();
        call.enqueue(new retrofit2.Callback<ExpiredBean>() {
            @Override
            public void onResponse(@NonNull Call<ExpiredBean> call, @NonNull Response<ExpiredBean> response) {
                activity.hideProgress();
                // A null body (for example an HTTP error) only hides the progress; the current
                // rows and visibility stay unchanged.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Copied into a fresh ArrayList so the adapter owns a list the response
                        // object does not share.
                        ArrayList<DataExpired> list = new ArrayList<>();
                        list.addAll(response.body().getData());
                        if (list.size() > 0) {
                            noRecordFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            expiredAdapter.setData(list);
                            expiredAdapter.notifyDataSetChanged();
                        } else {
                            // On an empty result the old rows are not cleared from the adapter,
                            // only hidden with the RecyclerView.
                            noRecordFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.body().getStatus() == 0) {
                        // Any status other than 1 or 0 is ignored silently.
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ExpiredBean> call, @NonNull Throwable t) {
                activity.hideProgress();
                // Network or parse failures show the throwable's text as the toast.
                Toast.makeText(activity, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only stores the value; it does not reload, so the new type takes effect on the next
     * loadList.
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
            // Reloads on every successAPi, whichever fragment's update caused it.
            loadList();
        } else if (id == NotificationCenter.selectCall && getUserVisibleHint()) {
            // args[0] is the mobile string posted by a card's call button.
            no = (String) args[0];
            contactPermisson(no);
        }
    }

    private void contactPermisson(String number) {
        // On API 23 and higher, the permission is requested when it is not granted, and the number
        // is dialled later from the result callback; below 23, or once granted, it dials at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ApplicationLoader.applicationContext.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 0);
        } else {
            chekcCondition(number);
        }
    }

    private void chekcCondition(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        // For example, "12345" becomes the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.fromParts("tel", number, null);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request above; a denial or an empty result, as when the
        // prompt is interrupted, shows the toast instead.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chekcCondition(no);
        } else {
            Toast.makeText(activity, "Please give contact permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the records from setData to item_expired cards and routes each card's buttons to the
     * API, the dialog or the selectCall broadcast.
     */
    public class ExpiredAdapter extends RecyclerView.Adapter<ExpiredAdapter.ItemViewHolder> {
        private ArrayList<DataExpired> list;
        BaseActivity activity;

        public ExpiredAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expired, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Every field is read from list at the bound position; list is non-null here because
            // getItemCount returns 0 until setData supplies one.
            holder.tvUserName.setText(list.get(position).getUsername());
            holder.tvAddress.setText(list.get(position).getSocietyname());
            Glide.with(activity)
                    .load(list.get(position).getModelSmallIcon())
                    .into(holder.carLogo);
            holder.tvCarBrand.setText(list.get(position).getMakeName());
            // For example, model "M" and number "N1" are shown as "M N1".
            holder.tvCarNumber.setText(list.get(position).getVehicleModel() + " " + list.get(position).getCarnumber());
            // For example, plan "Gold" with total 500 is shown as "Gold  INR:500".
            holder.tvPrice.setText(list.get(position).getSubscriptionName() + "  INR:" + list.get(position).getTotalPaid());
            // Only the text before the first space is kept: "D T" shows as "Expired on  :D", and a
            // value with no space is shown whole.
            String date[] = list.get(position).getEnddate1().split(" ");
            holder.tvDate.setText("Expired on  :" + date[0]);
            holder.followUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog(list.get(position).getId());
                }
            });
            holder.tvNotInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 1 is the only value this screen sends to the follow-up status update.
                    apiForGetNotIntrested(list.get(position).getId(), 1);
                }
            });
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number goes out as a broadcast instead of a direct call, so the visible
                    // fragment's didReceivedNotification handles the permission and dialing.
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
                            // The rows are not changed here; they refresh only through the reload
                            // this broadcast triggers in every registered list.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.successAPi);
                        } else if (response.body().getStatus() == 0) {
                            Log.i("list", "" + response.body().getMessage());
                            Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CancelOrder> call, Throwable t) {
                    // Failures are only logged; the user sees no message and the card stays as it
                    // was.
                    Log.e("otp", "Unable to submit post to API." + t);
                }
            });
        }

        private void openDialog(int id) {
            // The dialog gets the record id and the host activity, and it is shown through the
            // activity's framework FragmentManager with the class name as its tag.
            FollowUpDialog followUpDialog = new FollowUpDialog();
            followUpDialog.setData(id);
            followUpDialog.setActvity(getActivity());
            followUpDialog.show(getActivity().getFragmentManager(), followUpDialog.getClass().toString());
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first successful load.
            return list == null ? 0 : list.size();
        }

        public void setData(ArrayList<DataExpired> list) {
            // A null list is ignored, so the previous rows stay on screen.
            if (list == null) {
                return;
            }
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Looks up the card's views once per inflated row, so binding only sets text, images and
         * listeners.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView tvUserName, tvAddress, tvCarBrand, tvCarNumber, tvPrice, followUp, call, tvDate, tvNotInterest;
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
            }
        }
    }
}
