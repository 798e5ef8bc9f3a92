/*
 * Displays a notification's title and body, taken from the "title" and "body" intent extras that
 * MainActivity forwards, in two text views; the back button finishes the activity.
 */
package com.solnolin.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolin.R;

public class NotificationDetailNew extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ImageView back_btn=findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra gives null, and setText(null) leaves that text view empty.
        String body = getIntent().getStringExtra("body");
        String title = getIntent().getStringExtra("title");
        TextView notificationTitle=findViewById(R.id.notificationTitle);
        TextView description=findViewById(R.id.description);
        notificationTitle.setText(title);
        description.setText(body);
    }

}
