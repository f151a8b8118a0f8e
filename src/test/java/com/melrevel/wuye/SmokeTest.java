package com.melrevel.wuye;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void name() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("物管", c.getString(com.silinkeji.wuguan.R.string.app_name));
        new androidx.fragment.app.Fragment();
    }
}
