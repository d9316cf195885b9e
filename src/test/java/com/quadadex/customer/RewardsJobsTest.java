/*
 * Robolectric tests of the rewards screens reached from the signed-in home: the offers list and an
 * offer purchase, gift redemption with points, promo codes typed or scanned, the member's
 * promotion tickets, and Scan & Win from the home and wallet banners. Each test opens home, moves
 * to a section with navigate, and then polls the view tree, dialogs and toasts until the replies
 * from the test server have been applied. The two helpers at the top read the latest alert
 * dialog's message and poll while moving the main looper clock on, so screens with endless
 * animations still reach each check.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadadex.customer.fragments.MyWalletFragment;
import com.quadadex.customer.fragments.OfferListFragment;
import com.quadadex.customer.fragments.RewardsListFragment;
import com.quadadex.customer.models.Gift;
import com.quadadex.customer.models.CatalogOffer;
import com.quadadex.customer.models.Promotion;
import com.quadadex.customer.models.TicketPurchase;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapters.OfferAdapter;
import app.catalog.api.CatalogApi;
import app.catalog.api.KeyProvider;
import app.dialog.ScanPromptDialog;

public class RewardsJobsTest extends AppTest {

    /**
     * Gives "" when no alert dialog exists or the latest one is closed, so a closed dialog that
     * still holds an old message never satisfies waitForMessage.
     */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void waitForMessage(String text) {
        // Polls by frames rather than plain waitUntil, because some screens reached here keep an
        // animation running once their prompt closes.
        waitByFrames(() -> latestMessage().contains(text));
    }

    /** waitUntil that also moves the clock on by frames, for screens whose animations run for ever (their frames are held). */
    private static void waitByFrames(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each check first moves the main looper clock on by 20 ms, so that delayed tasks and
            // held frame callbacks due in that span run. Plain idling would not advance the clock
            // past a looping animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void offersListComesFromItsCacheAndAnOfferIsBought() {
        // The static flag is cleared before home opens, so the test starts from a known value
        // rather than one set by an earlier test.
        OfferListFragment.offersLoaded = false;
        NewHomeActivity home = openHome();
        BooleanSupplier offersShown = () -> home.findViewById(R.id.lv_category) != null && ((ListView) home.findViewById(R.id.lv_category)).getCount() > 0;
        home.navigate(NewHomeActivity.NAV_OFFERS);
        waitUntil(offersShown);

        // Shown again while the server is out of reach: the list comes from the cached reply.
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        home.navigate(NewHomeActivity.NAV_OFFERS);
        waitUntil(offersShown);
        ListView list = home.findViewById(R.id.lv_category);
        assertEquals("Buy 5 burgers, get a shake", ((CatalogOffer) list.getItemAtPosition(0)).getOfferTitle());
        // The real server URL is restored before the purchase, because buying needs a live reply.
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, server.getBaseUrl());

        list.performItemClick(null, 0, 0);
        // The detail screen is built from the intent that the list click started, so it receives
        // the extras the list put on it.
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, nextStarted(home)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.offer_content).isShown());
        assertEquals("Buy 5 burgers, get a shake", ((TextView) detail.findViewById(R.id.offer_title)).getText().toString());
        // Before any purchase, the offer has no bought rows.
        assertEquals(0, ((ListView) detail.findViewById(R.id.offer_detail_list)).getCount());

        detail.findViewById(R.id.offer_buy).performClick();
        ListView bought = detail.findViewById(R.id.offer_detail_list);
        // The buy click is answered asynchronously, so the test polls until exactly one bought row
        // appears.
        waitUntil(() -> bought.getCount() == 1);
        // The offer asks for 5 burgers and 1 has been bought, so 5 − 1 = 4 remain before the free
        // product.
        assertEquals("4 more to buy for your free product", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(bought.getAdapter().getView(0, null, bought)).contains("Bought 1 for this offer"));
    }

    @Test
    public void aRecycledOfferRowTakesTheStylingOfItsNewPosition() {
        OfferListFragment.offersLoaded = false;
        NewHomeActivity home = openHome();
        home.navigate(NewHomeActivity.NAV_OFFERS);
        waitUntil(() -> home.findViewById(R.id.lv_category) != null && ((ListView) home.findViewById(R.id.lv_category)).getCount() > 0);
        Object offer = ((ListView) home.findViewById(R.id.lv_category)).getItemAtPosition(0);
        // Two rows of the one running offer: the first row's view is recycled for the second.
        OfferAdapter rows = new OfferAdapter(home, Arrays.asList(offer, offer));
        // Row 0's view is passed as the convertView for position 1. The yellow heading checked
        // next must therefore come from position 1's own styling, not from anything left over from
        // row 0.
        View row = rows.getView(1, rows.getView(0, null, null), null);
        assertEquals(home.getColor(R.color.yellowColor), ((TextView) row.findViewById(R.id.heading)).getCurrentTextColor());
    }

    @Test
    public void aGiftIsRedeemedWithPoints() {
        // The static adapter is cleared first, so the wait below passes only once the gifts screen
        // has set it again.
        RewardsListFragment.rewardsAdapter = null;
        NewHomeActivity home = openHome();
        home.navigate(NewHomeActivity.NAV_GIFTS);
        // The balance of 120 points is part of the wait, so that the later drop to 70 is measured
        // from a known start.
        waitUntil(() -> RewardsListFragment.rewardsAdapter != null && home.findViewById(R.id.gridview) != null
                && texts(home.findViewById(R.id.fragment_container)).contains("Points: 120"));
        Gift lemonade = (Gift) RewardsListFragment.rewardsAdapter.getItem(0);
        assertEquals("Free lemonade", lemonade.getTitle());

        // A row is built straight from the adapter with the grid as parent; its redeem button is
        // clicked twice below.
        View button = RewardsListFragment.rewardsAdapter.getView(0, null, home.findViewById(R.id.gridview)).findViewById(R.id.btn_availgift);
        // The button asks first: No leaves the gift, Yes redeems it.
        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After No, the latest alert dialog is still the same confirmation: no further dialog,
        // such as the branch list, was opened.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lemonade is collected at either Beirut branch: the member picks one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> texts(home.findViewById(R.id.fragment_container)).contains("Points: 70"));
    }

    @Test
    public void aPromoCodeIsSentItsViewListsThePromotionsAndItCannotBeUsedTwice() {
        NewHomeActivity home = openHome();
        home.navigate(NewHomeActivity.NAV_PROMO_CODE);
        // Runs the fragment transaction at once, so the promo field and submit button exist before
        // they are used.
        home.getSupportFragmentManager().executePendingTransactions();
        ((EditText) home.findViewById(R.id.promocode)).setText("WELCOME10");
        home.findViewById(R.id.submit).performClick();
        waitForMessage("You received 10 points");

        // The positive button of the "received" dialog opens a list dialog of promotions, which is
        // awaited until it holds one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 1);
        Promotion promotion = (Promotion) ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(0);
        // The name is compared with its HTML tags in place, so the model keeps the raw text.
        assertEquals("<b>Summer draw</b>", promotion.getName());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The field still holds WELCOME10, so a second submit sends the same code, and the server
        // refuses it.
        home.findViewById(R.id.submit).performClick();
        waitForMessage("You already used this promo code");
    }

    @Test
    public void anEmptyPromoCodeIsNotSent() {
        NewHomeActivity home = openHome();
        home.navigate(NewHomeActivity.NAV_PROMO_CODE);
        home.getSupportFragmentManager().executePendingTransactions();
        // With the field left empty, only a toast answers; no message dialog is awaited.
        home.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Promo Code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePromotionPagesShowTheMembersTickets() throws Exception {
        NewHomeActivity home = openHome();
        // Maya holds one ticket of the Summer draw.
        AtomicBoolean bought = new AtomicBoolean();
        // The callback only flips the flag, and waitUntil holds the test until the ticket purchase
        // has been answered.
        CatalogApi.fetchCatalogPromoTicket(home, "1", 1, response -> bought.set(true));
        waitUntil(bought::get);
        home.navigate(NewHomeActivity.NAV_PROMOTIONS);
        waitUntil(() -> home.findViewById(R.id.tokens_list) != null && ((ListView) home.findViewById(R.id.tokens_list)).getCount() == 1);
        assertEquals("T1-00001", ((TicketPurchase) ((ListView) home.findViewById(R.id.tokens_list)).getItemAtPosition(0)).getTicketId());
        assertFalse(home.findViewById(R.id.welcomeHeader).isShown());
    }

    @Test
    public void scanAndWinFromTheHomeAndWalletBannersScansAQrForPoints() {
        NewHomeActivity home = openHome();
        // Once the prompt closes, home's Scan & Win banner animates for ever: frames are held so that idling ends.
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.scanWinLayout).performClick();
        waitByFrames(() -> ShadowDialog.getLatestDialog() instanceof ScanPromptDialog && ShadowDialog.getLatestDialog().isShowing());
        // A scale below 1 right after showing shows that the image's entry animation is still in
        // progress.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.scanwin_imageview).getScaleX() < 1); // its image fades in
        ShadowDialog.getLatestDialog().findViewById(R.id.action_txt).performClick();

        // Continue asks for the camera first (49); once granted, the scanner is started for Scan & Win (17).
        assertEquals(49, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by calling the activity's callback directly, with
        // CAMERA granted, as the system would after the user agrees.
        home.onRequestPermissionsResult(49, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(17, scanner.requestCode);
        // The scanner's reply carries the scanned text under the "scanner" extra, and home turns
        // it into the points message.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("scanner", "SCAN-1001"));
        waitForMessage("You won 15 points");

        // The wallet's banner, with the camera held: Continue opens the scanner at once.
        home.navigate(NewHomeActivity.NAV_WALLET);
        waitByFrames(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyWalletFragment);
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.scanWinLayout).performClick();
        waitByFrames(() -> ShadowDialog.getLatestDialog() instanceof ScanPromptDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.action_txt).performClick();
        // The camera is already granted, so Continue starts the scanner at once with request code
        // 17; there is no new permission request.
        assertEquals(17, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aScannedPromoQrCodeIsConsumed() {
        NewHomeActivity home = openHome();
        home.navigate(NewHomeActivity.NAV_PROMO_CODE);
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.scan_qr).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.findViewById(R.id.scanwin_imageview).getScaleX() < 1); // its image fades in
        prompt.findViewById(R.id.action_txt).performClick();
        // As on the banners, the camera permission is asked for first under request code 49.
        assertEquals(49, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(49, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        // A scan started from the promo code screen uses request code 273, not the Scan & Win code
        // 17.
        assertEquals(273, scanner.requestCode);
        // The scanned text is a promo code, so it earns the same 10 points as typing WELCOME10.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("scanner", "WELCOME10"));
        waitForMessage("You received 10 points");
    }
}
