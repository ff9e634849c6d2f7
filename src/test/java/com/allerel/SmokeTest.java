package com.allerel;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startsLogin() {
        JQuoteMain main = Robolectric.buildActivity(JQuoteMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        JMain login = Robolectric.buildActivity(JMain.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
    }
}
