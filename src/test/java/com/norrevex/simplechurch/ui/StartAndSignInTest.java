package com.norrevex.simplechurch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.norrevex.simplechurch.AppTestCase;
import com.norrevex.simplechurch.R;
import org.junit.Test;

/** Start, sign in and the home screen, from the launcher against the local server. */
public class StartAndSignInTest extends AppTestCase {
    @Test
    public void startShowsSignInThenAdminSignsInToHome() throws Exception {
        MainActivity main = launch();
        assertTrue(shownFragment(main) instanceof SignInFragment);
        shot(main, "sign-in");

        main = signIn("admin", "admin123");
        shot(main, "home-admin");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAttendance).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnContact).getVisibility());
    }
}
