/*
 * Collects a new sales lead (contact, building and next meeting details) and submits it to the
 * server. On creation it wires up the form, then fires two independent asynchronous requests that
 * fill the contact-role and building-type spinners. Each spinner's selection listener stores the
 * chosen item's id in conPosId or buildPosId. The submit button checks the fields in a fixed
 * order, stops at the first empty one, and sends the lead only when all checks pass. A successful
 * insert posts the refresh notification and closes the screen, so observers such as the check-in
 * list reload.
 */
package com.solnolin.sales;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolin.R;
import com.solnolin.main.APIService;
import com.solnolin.main.ApiUtils;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.model.CancelOrder;
import com.solnolin.model.DataGetBuildingType;
import com.solnolin.model.DataGetRoles;
import com.solnolin.model.GetBuildingType;
import com.solnolin.model.GetRoles;
import com.solnolin.widget.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDetailActivity extends BaseActivity{
    private EditText buildingName,buildingAddress,discussion,noCars,noFlats,contactName,others,contactNumber;
    private TextView nextDate;
    private Button fbutton;
    /**
     * conPosId and buildPosId hold the selected role and building-type ids as strings, with "0"
     * meaning nothing is chosen yet. Date_date holds the next meeting date in dd/MM/yyyy form and
     * is the value that gets submitted.
     */
    private String conPosId="0",buildPosId="0",Date_date;
    private APIService mAPIService;
    private Calendar c;
    /**
     * Year, zero-based month (as Calendar and DatePicker use it) and day that the date picker
     * opens on. They are updated after each pick, so the picker reopens on the last choice.
     */
    int mYear, mMonth, mDay;
    private Spinner contactPosition,buildingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_detail);
        // The service must exist before initview and the two loaders run, because the loaders use
        // it at once and the submit handler uses it later.
        mAPIService = ApiUtils.getAPIService();
        initview();
        // The two lookups run concurrently and may finish in either order. Until each one
        // completes, its spinner has no adapter and its id stays "0", so submit is rejected.
        getRoles();
        getBuildingType();
    }
    /**
     * Loads the building types and binds them to the building-type spinner. A null body does
     * nothing, a status other than 1 shows the server's message, and a network failure shows the
     * exception text.
     */
    private void getBuildingType() {
        mAPIService.GetBuildingType().enqueue(new Callback<GetBuildingType>() {
            @Override
            public void onResponse(Call<GetBuildingType> call, Response<GetBuildingType> response) {
                if(response.body()!=null){
                    if(response.body().getStatus()==1){
                        // The adapter and the selection listener share this local list, so spinner
                        // position i maps to the same item in both.
                        ArrayList<DataGetBuildingType> buildingTypes = new ArrayList<>();
                        buildingTypes.addAll(response.body().getData());
                        BuildingAdapter buildingAdapter = new BuildingAdapter(buildingTypes);
                        buildingType.setAdapter(buildingAdapter);
                        buildingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Example: choosing the item at position 2 whose id is 7 sets
                                // buildPosId to "7", which apiForSubmit later parses back to an
                                // int.
                                buildPosId= String.valueOf(buildingTypes.get(i).getId());
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }else {
                        Toast.makeText(AddDetailActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<GetBuildingType> call, Throwable t) {
                Toast.makeText(AddDetailActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads contact roles into the position spinner the same way getBuildingType loads building
     * types, with the same handling of null bodies, non-1 status and failures.
     */
    private void getRoles() {
        mAPIService.GetRoles().enqueue(new Callback<GetRoles>() {
            @Override
            public void onResponse(Call<GetRoles> call, Response<GetRoles> response) {
                if(response.body()!=null){
                    if(response.body().getStatus()==1){
                        ArrayList<DataGetRoles> roles = new ArrayList<>();
                        roles.addAll(response.body().getData());
                            RolesAdapter rolesAdapter = new RolesAdapter(roles);
                            contactPosition.setAdapter(rolesAdapter);
                            contactPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Stores the role id that the submit validation compares with
                                    // "0" and that apiForSubmit sends as the position id.
                                    conPosId= String.valueOf(roles.get(i).getId());
                                    // the free-text field is only shown for the "Others" role
                                    if(roles.get(i).getName().equalsIgnoreCase("Others")){
                                        others.setVisibility(View.VISIBLE);
                                    }else{
                                        others.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                    }else {
                        Toast.makeText(AddDetailActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<GetRoles> call, Throwable t) {
                Toast.makeText(AddDetailActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes this activity from refreshApiNew on the shared NotificationCenter as the
        // screen is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshApiNew);
    }

    /**
     * Finds the views, sets the default meeting date to today, and installs the back, submit and
     * date-picker click handlers.
     */
    private void initview() {
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Date_date starts as today's date in dd/MM/yyyy, the same shape the picker later writes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date_date=sdf.format(new Date());

        contactName=findViewById(R.id.contactName);
        contactPosition=findViewById(R.id.contactPosition);
        others=findViewById(R.id.others);
        contactNumber=findViewById(R.id.contactNumber);
        buildingType=findViewById(R.id.buildingType);
        buildingName=findViewById(R.id.buildingName);
        buildingAddress=findViewById(R.id.buildingAddress);
        noFlats=findViewById(R.id.noFlats);
        noCars=findViewById(R.id.noCars);
        discussion=findViewById(R.id.discussion);
        nextDate=findViewById(R.id.nextDate);
        fbutton=findViewById(R.id.fbutton);
        fbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs top to bottom and shows a toast for the first failing check
                // only. A spinner whose id is still "0" counts as unselected.
                if(TextUtils.isEmpty(contactName.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter contact name", Toast.LENGTH_SHORT).show();
                } else if(conPosId.equalsIgnoreCase("0")){
                    Toast.makeText(AddDetailActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(contactNumber.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter contact number", Toast.LENGTH_SHORT).show();
                }else if(buildPosId.equalsIgnoreCase("0")){
                    Toast.makeText(AddDetailActivity.this, "Please enter building type name", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(buildingName.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter building name", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(buildingAddress.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter building address", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(noFlats.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter total number of flats", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(noCars.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter total number of cars", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(discussion.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter discussion type", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(nextDate.getText().toString())){
                    Toast.makeText(AddDetailActivity.this, "Please enter next meeting date", Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only when every check has passed, so the numeric text fields parsed
                    // in apiForSubmit are not empty.
                    apiForSubmit();
                }
            }
        });

        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepicker();
            }
        });
    }

    /**
     * Sends the lead. The logged-in user's id comes from SharedHelper under "id" and is parsed as
     * an int, as are noCars and the two selected ids. The others text is sent whether or not that
     * field is visible, and Date_date supplies the meeting date.
     */
    private void apiForSubmit() {
        mAPIService.InsertLeads(Integer.parseInt(SharedHelper.getKey(getApplicationContext(),"id")),
                buildingName.getText().toString(),contactNumber.getText().toString(),buildingAddress.getText().toString(),
                Integer.parseInt(noCars.getText().toString()),Integer.parseInt(conPosId),others.getText().toString(),contactName.getText().toString(),
                Integer.parseInt(buildPosId),discussion.getText().toString(),Date_date).enqueue(new Callback<CancelOrder>() {
            @Override
            public void onResponse(Call<CancelOrder> call, Response<CancelOrder> response) {
                // Status 1 means saved: the refresh notification lets observers reload before this
                // screen finishes. Status 0 shows the server message and keeps the form open.
                // Other statuses and null bodies do nothing.
                if(response.body()!=null){
                    if(response.body().getStatus()==1){
                        Log.i("list", "" + response.body().getMessage());
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.refresh);
                        finish();
                    }else if(response.body().getStatus()==0){
                        Log.i("list", "" + response.body().getMessage());
                        Toast.makeText(AddDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelOrder> call, Throwable t) {
                // Network failures are only logged, so the user sees no message and the form stays
                // filled.
                Log.e("otp", "Unable to submit post to API." + t);
            }
        });
    }

    /**
     * Opens a date picker on the last chosen date. On confirmation it writes the picked date to
     * Date_date as dd/MM/yyyy and shows it in nextDate.
     */
    private void datepicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        // The branches pad day and month to two digits, adding one because the
                        // month is zero-based. Example: day 5 with monthOfYear 2 takes the first
                        // branch and gives "05/03/" plus the year. Day 12 with monthOfYear 10
                        // falls through to the last branch and gives "12/11/" plus the year.
                        if (mDay <= 9 && mMonth < 9) {
                            Date_date = "0"+mDay + "/0" + (mMonth + 1) + "/" + year;
                        } else if (mDay <= 9 && mMonth <= 9) {
                            Date_date = "0"+mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay <= 9 && mMonth > 9) {
                            Date_date = "0"+mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && mMonth < 9) {
                            Date_date = mDay + "/0" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && (mMonth > 8 && mMonth <= 9)) {
                            Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                        } else if (mDay >= 9 && mMonth >= 9) {
                            Date_date = mDay + "/" + (mMonth + 1) + "/" + year;
                        }
                        nextDate.setText(Date_date);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Spinner adapter for roles. Both the closed view and the drop-down rows inflate
     * search_text_layout and show the role's name from the list passed to the super constructor,
     * so positions match the selection listener's list.
     */
    class RolesAdapter extends ArrayAdapter<DataGetRoles> {
        private final ArrayList<DataGetRoles> list;

        public RolesAdapter( ArrayList<DataGetRoles> list) {
            super(AddDetailActivity.this, R.layout.search_text, list);
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The closed spinner reuses initView, which inflates a fresh view on each call instead
            // of recycling the passed view.
            return initView(position, view, parent);
        }

        @Nullable
        @Override
        public DataGetRoles getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.search_text_layout, parent, false);
            TextView text1 = v.findViewById(R.id.text1);
            text1.setText(list.get(position).getName());
            return v;
        }

        public View initView(int position, View view, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.search_text_layout, parent, false);
            TextView text1 = v.findViewById(R.id.text1);
            text1.setText(list.get(position).getName());
            return v;
        }
    }

    /**
     * Renders building types the same way RolesAdapter renders roles, showing each item's name in
     * search_text_layout.
     */
    class BuildingAdapter extends ArrayAdapter<DataGetBuildingType> {
        private final ArrayList<DataGetBuildingType> list;

        public BuildingAdapter( ArrayList<DataGetBuildingType> list) {
            super(AddDetailActivity.this, R.layout.search_text, list);
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            return initView(position, view, parent);
        }

        @Nullable
        @Override
        public DataGetBuildingType getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.search_text_layout, parent, false);
            TextView text1 = v.findViewById(R.id.text1);
            text1.setText(list.get(position).getName());
            return v;
        }

        public View initView(int position, View view, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.search_text_layout, parent, false);
            TextView text1 = v.findViewById(R.id.text1);
            text1.setText(list.get(position).getName());
            return v;
        }
    }
}
