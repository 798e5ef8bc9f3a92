package com.solnolin.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedHelperTest {

    @Test
    public void absentKeyReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("", SharedHelper.getKey(context, "roleId"));

        SharedHelper.putKey(context, "roleId", "2");
        assertEquals("2", SharedHelper.getKey(context, "roleId"));
    }
}
