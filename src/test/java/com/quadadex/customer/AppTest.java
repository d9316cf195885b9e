package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quadadex.customer.DBAdaters.DBAdapter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.catalog.api.KeyProvider;
import server.BackendServer;

/** Runs each test against a fresh backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0, null);
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the backend stand-in on the seed with its settings changed. */
    protected void restartWith(Consumer<ObjectNode> settings) throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode seed = (ObjectNode) json.readTree(BackendServer.class.getResourceAsStream("/seed.json"));
        settings.accept((ObjectNode) seed.get("settings"));
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        json.writeValue(file, seed);
        server.stop();
        server = BackendServer.start(0, file.getPath());
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    /** Requests run on background threads and answer on the main looper: idle it until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's next tasks one at a time: idle() would not return while an animation loops. */
    public static void runTasks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The image pulses while its screen is shown and stands still once the member has left for another page. */
    public static void assertPulsesUntilLeft(NewHomeActivity home, Fragment screen, View image, int leaveTo) {
        runTasks(20);
        assertTrue(image.getScaleX() > 1);
        home.navigate(leaveTo);
        runTasks(50);
        assertNull(screen.getView());
        float left = image.getScaleX();
        runTasks(100);
        assertEquals(left, image.getScaleX(), 0);
    }

    /**
     * Signs a seeded member in through the launcher's Google button, the sign-in service answering with the account,
     * and returns the intent of the home screen the app then starts.
     */
    public static Intent signIn(String googleId, String email) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.buttonGoogleLogin).performClick();
        Intent signInIntent = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(signInIntent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, googleId).putExtra(GoogleSignInAccount.EXTRA_EMAIL, email));
        waitUntil(welcome::isFinishing);
        return nextStarted(welcome);
    }

    /** Maya: seeded, phone verified, 120 points. */
    public static Intent signIn() {
        return signIn("google-1001", "maya@example.com");
    }

    /** Signs Maya in and opens the home screen once its first screen is shown. */
    public static NewHomeActivity openHome() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, signIn()).setup().get();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return home;
    }

    /** Whether the app's cache holds a reply in the slot. */
    public static boolean cached(Activity activity, int slot) {
        DBAdapter db = new DBAdapter(activity);
        db.open();
        String json = db.getCachedData(slot);
        db.close();
        return json != null && !json.isEmpty();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
