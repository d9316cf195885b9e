/*
 * Drives NewHomeActivity under Robolectric to the wallet, stamp game, point transfer and bill
 * status screens and checks what they show against the test server that AppTest provides. Each
 * test opens a screen through open, which navigates and drains the main looper before handing back
 * the fragment's view. It then polls with waitUntil while the server's replies arrive. Dialogs are
 * looked up by title among those Robolectric has recorded, and server-side effects such as point
 * balances are read back by signing in directly over HTTP in pointsOf.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quadadex.customer.models.HomeConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.catalog.api.KeyProvider;

/**
 * Issue 7: the wallet, the stamp game, point transfer and bill status through NewHomeActivity's navigation. The wallet
 * runs with scan-win off where a test waits on it: its bottom image otherwise pulses while it is shown and the main
 * looper is never idle.
 */
public class WalletJobsTest extends AppTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** A member's points as the server holds them (its password sign-in answers with them). */
    private int pointsOf(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "regMember").openConnection();
        // Asking for output makes HttpURLConnection send a POST once getOutputStream is called, so
        // the credentials go in the request body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation with no escaping, so the email and password must
            // not contain quotes or backslashes.
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // JsonNode.get gives null for a missing field, so a reply without user or user.points
        // fails here with a NullPointerException; an error status makes getInputStream throw
        // instead.
        return JSON.readTree(c.getInputStream()).get("user").get("points").asInt();
    }

    /**
     * Idling the main looper lets the navigation's fragment transaction run, so the fragment found
     * in fragment_container is the new screen; if no fragment is there, the getView call throws.
     */
    private static View open(NewHomeActivity home, int nav) {
        home.navigate(nav);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Scans every dialog Robolectric has recorded and returns the first AlertDialog that is still
     * showing with exactly this title, or null; dialogs that were dismissed stay recorded but are
     * skipped by the isShowing check.
     */
    private static AlertDialog shownDialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void text(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void walletShowsBalanceRechargeNotesRedemptionsAndQr() throws Exception {
        restartWith(s -> s.put("isScanWinEnable", "0"));
        NewHomeActivity home = openHome();
        boolean[] redeemed = {false};
        // Redeems a gift before the wallet opens, so the wallet has a redemption to list; the
        // one-element array lets the callback lambda set a flag that waitUntil can poll.
        app.catalog.api.CatalogApi.putGiftOrder(home, "{\"email\":\"maya@example.com\",\"giftId\":1,\"restaurant_id\":2}", r -> redeemed[0] = true);
        waitUntil(() -> redeemed[0]);
        View wallet = open(home, NewHomeActivity.NAV_WALLET);
        ViewPager pager = wallet.findViewById(R.id.viewPage);
        // The adapter is set only after the wallet reply arrives, so both conditions are polled
        // together.
        waitUntil(() -> pager.getAdapter() != null && texts(pager).contains("Welcome credit"));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(pager).containsAll(java.util.Arrays.asList("0 USD", "10 USD")));
        ImageView qr = wallet.findViewById(R.id.profile_qr_image);
        // The QR image is filled in after the wallet opens, so the test waits until the view holds
        // a bitmap.
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Tapping the points tab switches the pager from page 0 to page 1, where the points
        // balance (50 here) is shown.
        wallet.findViewById(R.id.tab_points).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> texts(pager).stream().anyMatch(t -> t.startsWith("50 ")));
    }

    @Test
    public void walletBuildsItsPagesWithoutAHomeConfigOrItsAppMessage() throws Exception {
        restartWith(s -> s.put("isScanWinEnable", "0"));
        NewHomeActivity home = openHome();
        HomeConfig config = home.homeData;
        // With no config and homeDataLoaded untouched, the wallet must still build its pages.
        home.homeData = null; // the start's config request failed
        ViewPager first = open(home, NewHomeActivity.NAV_WALLET).findViewById(R.id.viewPage);
        waitUntil(() -> first.getAdapter() != null);

        config.appMessage = null;
        home.homeData = config;
        // The second case has a config marked as loaded but without its appMessage, and the wallet
        // still shows the seeded note.
        home.homeDataLoaded = true;
        ViewPager pager = open(home, NewHomeActivity.NAV_WALLET).findViewById(R.id.viewPage);
        waitUntil(() -> pager.getAdapter() != null && texts(pager).contains("Welcome credit"));
    }

    @Test
    public void walletShowsTheCachedWalletWhenItsReplyFails() throws Exception {
        restartWith(s -> s.put("isScanWinEnable", "0"));
        NewHomeActivity home = openHome();
        ViewPager first = open(home, NewHomeActivity.NAV_WALLET).findViewById(R.id.viewPage);
        waitUntil(() -> first.getAdapter() != null);

        // Port 1 on the loopback address refuses the connection, so the wallet's reply fails and
        // the network error dialog appears.
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        ViewPager pager = open(home, NewHomeActivity.NAV_WALLET).findViewById(R.id.viewPage);
        String failed = home.getString(R.string.network_error_title);
        waitUntil(() -> shownDialog(failed) != null);
        // The base URL is restored before the dialogs are dismissed, so any request made after a
        // click reaches the test server again.
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, server.getBaseUrl());
        // Each click is followed by idling, because dismissing one error dialog may let another
        // with the same title appear; the loop ends only when none is showing.
        while (shownDialog(failed) != null) {
            shownDialog(failed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> pager.getAdapter() != null && texts(pager).contains("Welcome credit"));
    }

    @Test
    public void walletBottomImagePulsesUntilTheWalletIsLeft() {
        NewHomeActivity home = openHome(); // the seed has scan-win on
        home.navigate(NewHomeActivity.NAV_WALLET);
        // A fixed number of tasks is run instead of idle(), which would not return while the bulb
        // image pulses.
        runTasks(20);
        Fragment wallet = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View bulb = wallet.getView().findViewById(R.id.bulb_image);
        // The wallet is left by navigating to bill status.
        assertPulsesUntilLeft(home, wallet, bulb, NewHomeActivity.NAV_BILL_STATUS);
    }

    @Test
    public void stampGameWinsPointsWhenThreeFlippedCardsMatch() throws Exception {
        NewHomeActivity home = openHome();
        GridView cards = open(home, NewHomeActivity.NAV_STAMP_GAME).findViewById(R.id.gridview);
        // The shipped labels, each dealt three times.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 9);
        for (int i = 0; i < 9; i++) {
            if ("Burger".equals(cards.getAdapter().getItem(i))) {
                // A fresh row is built for each Burger position and its button is clicked, so all
                // three matching cards get flipped.
                cards.getAdapter().getView(i, null, cards).findViewById(R.id.button).performClick();
            }
        }
        waitUntil(() -> home.getString(R.string.consume_stamp_info, "Burger").equals(ShadowToast.getTextOfLatestToast()));
        // The win is checked on the server by reading maya's balance back through a direct
        // sign-in.
        assertEquals(140, pointsOf("maya@example.com", "secret1"));
    }

    @Test
    public void aFlippedCardsRowRecycledForAnotherCardShowsThatCardUnflipped() {
        NewHomeActivity home = openHome();
        GridView cards = open(home, NewHomeActivity.NAV_STAMP_GAME).findViewById(R.id.gridview);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 9);
        View row = cards.getAdapter().getView(0, null, cards);
        row.findViewById(R.id.button).performClick();
        // Idling one second lets the flip animation finish before the row is reused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card turns over
        // Binding position 1 into the row that showed flipped card 0 must reset the button to
        // visible.
        cards.getAdapter().getView(1, row, cards);
        assertEquals(View.VISIBLE, row.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void transferMovesPointsAfterThePasswordCheck() throws Exception {
        NewHomeActivity home = openHome();
        View form = open(home, NewHomeActivity.NAV_TRANSFER_POINTS);
        // name_field takes the point amount, phone_field the recipient's number and code_field a
        // code.
        text(form, R.id.name_field, "30");
        text(form, R.id.phone_field, "96171987654");
        text(form, R.id.code_field, "Enjoy");
        form.findViewById(R.id.button).performClick();
        String alert = home.getString(R.string.alert);
        waitUntil(() -> shownDialog(alert) != null);
        AlertDialog confirm = shownDialog(alert);
        // The confirmation names the recipient that the server resolved from the phone number.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(home.getString(R.string.verify_msg, "Lina Saab")));
        text(confirm.getWindow().getDecorView(), R.id.code_verification_field, "secret1");
        // The password is entered in the dialog, and the transfer goes through only after the
        // positive button is clicked.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "30 points were sent to Lina Saab".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) form.findViewById(R.id.name_field)).getText().toString());
        // After 30 points move from maya to lina, lina has 40 and maya 90.
        assertEquals(40, pointsOf("lina@example.com", "secret3"));
        assertEquals(90, pointsOf("maya@example.com", "secret1"));
    }

    @Test
    public void transferChecksEmptyFieldsAndAnEmptyPassword() {
        NewHomeActivity home = openHome();
        View form = open(home, NewHomeActivity.NAV_TRANSFER_POINTS);
        View send = form.findViewById(R.id.button);
        send.performClick();
        assertEquals(home.getString(R.string.enter_points), ShadowToast.getTextOfLatestToast());
        text(form, R.id.name_field, "30");
        send.performClick();
        assertEquals(home.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        text(form, R.id.phone_field, "96171987654");
        send.performClick();
        // An empty code field gives the wrong_code message.
        assertEquals(home.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());

        text(form, R.id.code_field, "Enjoy");
        send.performClick();
        String alert = home.getString(R.string.alert);
        waitUntil(() -> shownDialog(alert) != null);
        shownDialog(alert).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty password in the confirmation dialog gives enter_code, and the dialog stays
        // open.
        assertEquals(home.getString(R.string.enter_code), ShadowToast.getTextOfLatestToast());
        assertTrue(shownDialog(alert) != null);
    }

    @Test
    public void billStatusShowsTheUnpaidBill() {
        NewHomeActivity home = openHome();
        TextView status = open(home, NewHomeActivity.NAV_BILL_STATUS).findViewById(R.id.customer_status);
        // The bill status text is filled from a reply, so the test polls until it shows
        // unpaid_bill.
        waitUntil(() -> home.getString(R.string.unpaid_bill).equals(status.getText().toString()));
    }
}
