/*
 * Sales home screen. On create it shows the name saved under "name" in the toolbar, opens
 * CheckInSalesActivity from the check tile, and logs out by resetting stored keys and restarting
 * MainActivity in a fresh task. Back shows a Yes/No dialog instead of closing.
 */
package com.solnolin.sales;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnolin.R;
import com.solnolin.main.SharedHelper;
import com.solnolin.widget.BaseActivity;
import com.solnolin.widget.MainActivity;

/**
 * Sales home: the name in the toolbar, a tile to the sales check-ins and log out. Back asks before
 * leaving the app.
 */
public class Sales_home_main extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_home_main);
        TextView textToolbar = findViewById(R.id.text_toolbar);
        FrameLayout checkFrame = findViewById(R.id.checkFrame);
        FrameLayout logout = findViewById(R.id.logout);
        textToolbar.setText(SharedHelper.getKey(getApplicationContext(), "name"));

        checkFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CheckInSalesActivity.class));
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout overwrites the token with an empty string and roleId with "5" rather than
                // removing them, so later reads get these values, not null.
                SharedHelper.putKey(getApplicationContext(), "token", "");
                SharedHelper.putKey(getApplicationContext(), "roleId", "5");
                // CLEAR_TASK with NEW_TASK empties the current task, so back from MainActivity
                // cannot return here; finish() also ends this screen.
                startActivity(new Intent(Sales_home_main.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes closes this activity and every activity below it in the same task; No only
                // dismisses the dialog.
                finishAffinity();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
