package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.StartUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the launcher as Android runs it. Run alone (mvn -q test -Dtest=StartAppTest) it
 * prints each screen reached with its visible texts: the first start's guide, then a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void firstStartShowsTheGuideThenLaterStartsGoToLogin() {
        StartUpActivity first = AppHost.launch(StartUpActivity.class);
        print("StartUpActivity (splash)", first);
        View guide = first.findViewById(R.id.allView_welcome);
        assertTrue(AppHost.waitFor(() -> guide.getVisibility() == View.VISIBLE, 5000));
        print("StartUpActivity (guide)", first);

        ViewPager pages = first.findViewById(R.id.startup_viewPager);
        assertEquals(4, pages.getAdapter().getCount());
        View open = first.findViewById(R.id.btn_open);
        View skip = first.findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, open.getVisibility());
        pages.setCurrentItem(3);
        AppHost.run(50);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        AppHost.click(first, R.id.btn_open);
        print("LoginActivity", AppHost.screen(LoginActivity.class));
        AppHost.reset();

        // A later start: the splash, then straight to the login screen.
        StartUpActivity later = AppHost.launch(StartUpActivity.class);
        LoginActivity login = AppHost.screen(LoginActivity.class);
        assertTrue(later.isFinishing());
        print("LoginActivity (later start)", login);
    }

    private static void print(String screen, android.app.Activity activity) {
        System.out.println("== " + screen + ": " + AppHost.visibleTexts(activity));
    }
}
