package com.solnolin.widget;

import android.content.Intent;
import android.widget.TextView;

import com.solnolin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J5: the notification detail shows the title and body it is given; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailNewTest {

    @Test
    public void showsTitleAndBodyAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailNew.class)
                .putExtra("title", "Wash completed")
                .putExtra("body", "Your car was washed today.");
        NotificationDetailNew activity = Robolectric.buildActivity(NotificationDetailNew.class, intent).setup().get();

        assertEquals("Wash completed", ((TextView) activity.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("Your car was washed today.", ((TextView) activity.findViewById(R.id.description)).getText().toString());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
