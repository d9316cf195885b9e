/*
 * Tests that a Google sign-in of a verified member lands on home with the member's email stored,
 * and that the home dashboard shows the greeting, a banner text and the categories once all
 * replies have arrived.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quadadex.customer.fragments.NewHomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppUtils;

public class SignInTest extends AppTest {

    @Test
    public void googleSignInOfAVerifiedMemberReachesHome() {
        Intent home = signIn();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // The email is read from the app's shared preferences, where sign-in stores it.
        assertEquals("maya@example.com", AppUtils.getPrefs(RuntimeEnvironment.getApplication()).getString("email", ""));
    }

    @Test
    public void homeDashboardShowsTheMembersHomeData() {
        NewHomeActivity home = openHome();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewHomeFragment);
        // The categories arrive in their own reply, which may come after the home screen is shown.
        waitUntil(() -> texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Welcome back Maya", "Fresh every day", "Burgers")));
    }
}
