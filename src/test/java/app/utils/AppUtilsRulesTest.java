/*
 * Checks AppUtils rules under Robolectric against the backend that AppTest starts. It covers
 * number and mask formatting, date reshaping, weekday spans, the message and offline dialogs
 * around requestWithRetry, and the topping selector. The dialog tests find dialogs through
 * ShadowAlertDialog and use waitUntil, because replies arrive on the main looper.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.quadadex.customer.AppTest;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.models.Topping;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.GregorianCalendar;
import java.util.List;

public class AppUtilsRulesTest extends AppTest {

    @Test
    public void numbersGroupAndRoundAndMasksFillHashes() {
        assertEquals("1,234.5", AppUtils.formatCurrency(1234.5));
        // The 0.001 fraction disappears, so 1000.001 shows as a plain 1,000 with no decimals.
        assertEquals("1,000", AppUtils.formatCurrency(1000.001));
        // 2.5 gives 2, not 3.
        assertEquals("2", AppUtils.formatInteger(2.5));
        // The mask keeps + and x, and its five # places take 9, 6, 1 and then 0, 1, so the 7 of
        // the number does not appear.
        assertEquals("+961x01", AppUtils.applyMaskFormat("96170123456", "+###x##"));
    }

    @Test
    public void datesTurnDayFirstAndOnlyDaysBeforeTodayArePast() throws Exception {
        assertEquals("15/07/1990", AppUtils.reformatDate("15-07-1990"));
        // Here the input is month first and the output is day first.
        assertEquals("15/07/1990 08:30:00", AppUtils.reformatDateTime("07-15-1990 08:30:00"));
        assertEquals("02/01/2024 12:00:00", AppUtils.formatDateTime("2024-01-02 12:00:00"));
        GregorianCalendar day = new GregorianCalendar();
        // Today's date gives 1 and yesterday's gives 0. The output of formatDate matches the
        // dd/MM/yyyy pattern that is passed back in.
        assertEquals(1, AppUtils.isPastDate(AppUtils.formatDate(day.getTime()), "dd/MM/yyyy"));
        day.add(GregorianCalendar.DATE, -1);
        assertEquals(0, AppUtils.isPastDate(AppUtils.formatDate(day.getTime()), "dd/MM/yyyy"));
    }

    @Test
    public void weekdaysCountFromStartToEndWithSundayZero() throws Exception {
        // 1 to 3 March 2024 is Friday to Sunday.
        assertTrue(AppUtils.containsWeekday("01/03/2024", "03/03/2024", new JSONArray("[1,0]")));
        // Neither Monday nor Thursday lies in the Friday-to-Sunday span.
        assertFalse(AppUtils.containsWeekday("01/03/2024", "03/03/2024", new JSONArray("[1,4]")));
        // With the start after the end nothing matches, not even Friday, which is one of the two
        // ends.
        assertFalse(AppUtils.containsWeekday("03/03/2024", "01/03/2024", new JSONArray("[5]")));
    }

    private static void network(ConnectivityManager manager, int type) {
        // Marks the given connection type as the active network, both available and connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    @Test
    public void requestsWaitOfflineInADialogRetryOnlineAndOfferTimeOutOnFailure() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppUtils.showMessageDialog(activity, "Saved");
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(message).getMessage().toString());
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !message.isShowing());

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        // No active network reads as type 0.
        assertEquals(0, AppUtils.getNetworkType(activity));
        network(manager, ConnectivityManager.TYPE_ETHERNET);
        String[] reply = {null};
        // With only Ethernet active, the request still waits in the offline dialog. Once Wi-Fi is
        // active, that dialog's negative button resends it.
        AppUtils.requestWithRetry(activity, "pickCountry", "", false, r -> reply[0] = (String) r);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        network(manager, ConnectivityManager.TYPE_WIFI);
        offline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> reply[0] != null);
        assertTrue(reply[0].contains("countryList"));

        // An unknown action fails and opens a new dialog, whose positive button ends the request
        // with the reply TIME_OUT.
        AppUtils.requestWithRetry(activity, "noSuchAction", "", false, r -> reply[0] = (String) r);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offline);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "TIME_OUT".equals(reply[0]));
    }

    @Test
    public void toppingSelectorOffersAllToppingsOfAProductWithoutAToppingList() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Topping cheese = new Topping();
        cheese.setToppingName("Cheese");
        CatalogProduct product = new CatalogProduct();
        product.setToppings(List.of(cheese));
        AppUtils.showToppingSelector(activity, product, false);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        // Because Topping has no equals, this holds only if the adapter hands back the product's
        // own instance.
        assertEquals(cheese, list.getAdapter().getItem(0));
    }
}
