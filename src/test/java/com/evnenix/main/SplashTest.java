package com.evnenix.main;

import com.evnenix.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withoutServerTheVersionCheckIsCancelledAndLogInOpens() {
        AppDriver app = new AppDriver(Splash.class);
        app.follow(10000);
        assertEquals(LogInActivity.class, app.current.getClass());
    }
}
