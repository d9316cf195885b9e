/*
 * Drives CatalogApi calls end to end against the backend that AppTest starts, signed in as the
 * seeded member through openHome before each test. Each call is wrapped in a lambda that ask hands
 * a callback to, then ask waits on the main looper until the reply string arrives and parses it as
 * JSON. The helpers code, first and maya shorten reading the success code, taking the first entry
 * of a list, and building request bodies.
 */
package com.quadadex.customer;

import static app.catalog.api.CatalogApi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import app.utils.AppUtils;
import app.utils.ResponseCallback;

public class ApiCallsTest extends AppTest {
    /**
     * MAYA is a JSON object left open after the email field and a comma, so callers append further
     * fields and the closing brace.
     */
    private static final String EMAIL = "maya@example.com", MAYA = "{\"email\":\"" + EMAIL + "\",";
    private NewHomeActivity home;

    private interface Call {
        void send(ResponseCallback callback) throws Exception;
    }

    /**
     * The one-element array lets the lambda hand the reply out. A reply that is not JSON, such as
     * TIME_OUT, makes the parse throw.
     */
    private static JSONObject ask(Call call) throws Exception {
        String[] reply = {null};
        call.send(r -> reply[0] = (String) r);
        waitUntil(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    private static int code(Call call) throws Exception {
        return ask(call).getInt("success");
    }

    private static JSONObject first(String list, Call call) throws Exception {
        // optJSONObject gives null for an empty list, which the wipe checks assert, while a
        // missing list key makes getJSONArray throw.
        return ask(call).getJSONArray(list).optJSONObject(0);
    }

    /**
     * For example, the fields offerId:1 give an object holding the email and offerId 1.
     */
    private static JSONObject maya(String fields) throws Exception {
        return new JSONObject(MAYA + fields + "}");
    }

    @Before
    public void signInMaya() {
        home = openHome();
    }

    @Test
    public void giftOrderReadsBackAndItsNotificationIsReadThenWiped() throws Exception {
        assertEquals(1, code(c -> improveDetail(MAYA + "\"token\":\"t-1\"}", c)));
        int order = ask(c -> putGiftOrder(home, MAYA + "\"giftId\":1,\"restaurant_id\":2}", c)).getInt("giftorderId");
        assertEquals(1, ask(c -> fetchSpecificGiftOrder(home, order, c)).getJSONObject("giftOrder").getInt("giftId"));
        // The order id comes from the put reply and the notification id from the first list entry,
        // so both follow whatever the server assigns.
        int push = first("notificationList", c -> fetchCatalogPush(home, c)).getInt("notification_id");
        assertEquals(1, code(c -> improvePush(home, push, c)));
        assertEquals(1, first("notificationList", c -> fetchCatalogPush(home, c)).getInt("is_read"));
        assertEquals(1, code(c -> wipePush(home, maya("\"notification_id\":[" + push + "]"), c)));
        assertNull(first("notificationList", c -> fetchCatalogPush(home, c)));
    }

    @Test
    public void savedCardIsListedThenWiped() throws Exception {
        assertEquals(1, code(c -> registerCreditCard(home, "4111-1111-1111-1111", "2031-12", "Maya Haddad", c)));
        int card = first("cardList", c -> fetchCatalogCard(home, c)).getInt("id");
        assertEquals(1, code(c -> wipeCard(home, card, c)));
        assertNull(first("cardList", c -> fetchCatalogCard(home, c)));
    }

    @Test
    public void tableOrderIsPaidOnceAndNotBeyondTheWallet() throws Exception {
        assertEquals("7", first("orderDetail", c -> fetchSpecificOrderCounter(home, 1001, c)).getString("table_id"));
        // Paying with option "0" is answered 100 and option "1" succeeds; the bill call afterwards
        // reports the order as already paid.
        assertEquals(100, code(c -> clearOrderCounter(home, maya("\"counter_orderid\":1001,\"pay_option\":\"0\""), c)));
        assertEquals(1, code(c -> clearOrderCounter(home, maya("\"counter_orderid\":1001,\"pay_option\":\"1\""), c)));
        assertEquals("This order is already paid", ask(c -> clearBill(home, maya("\"orderId\":\"1001\",\"pay_option\":\"1\""), c)).getString("message"));
    }

    @Test
    public void offerBoughtToItsQuantityGivesOneFreeProduct() throws Exception {
        // Buying 5 of offer 1 leaves 0 to buy, so the first claim succeeds and a repeat claim is
        // answered 100.
        assertEquals(0, ask(c -> clearPickOffer(home, maya("\"offerId\":1,\"qty\":5"), c)).getInt("remainthisproduct"));
        assertEquals(1, code(c -> clearOffer(home, maya("\"offerId\":1"), c)));
        assertEquals(100, code(c -> clearOffer(home, maya("\"offerId\":1"), c)));
    }

    @Test
    public void passwordConfirmedTransferShowsInThePointQueriesUntilSignOut() throws Exception {
        assertEquals(1, code(c -> forgotPassword(home, "96170123456", c)));
        JSONObject user = ask(c -> registerMember(home, EMAIL, "secret1", c)).getJSONObject("user");
        // The auth_key from registerMember is committed under the prefs key lele before the
        // transfer is sent.
        AppUtils.getPrefs(home).edit().putString("lele", user.getString("auth_key")).commit();
        assertEquals(1, code(c -> putPointShift(home, EMAIL, "1", "10", "96171987654", "1", "", c)));
        assertEquals("sent", first("data", c -> fetchPointShift(home, EMAIL, "1", c)).getString("type"));
        // The balance reads 110 after the 10-point transfer.
        assertEquals(110, ask(c -> fetchUserPoint(home, 1, c)).getInt("points"));
        assertEquals(10, first("redeemList", c -> fetchCatalogConsumePoint(home, c)).getInt("redeem_point"));
        assertEquals(1, code(c -> signMemberOutLogged(home, false, c)));
        // After the logged sign-out, a second sign-out is answered 99.
        assertEquals(99, code(c -> signMemberOut(home, 1, c)));
    }

    @Test
    public void catalogueReadsFollowCountryLanguageAndPlace() throws Exception {
        assertEquals("AED", ask(c -> fetchCatalogSetting(home, MAYA + "\"country_id\":2}", c)).getString("currency_code"));
        String hamra = "{\"country_id\":1,\"latitude\":33.8966,\"longitude\":35.4823}";
        // These coordinates put restaurant 2 first in the nearby list.
        assertEquals(2, first("restaurantList", c -> fetchNearCatalogRestaurant(home, hamra, c)).getInt("restaurantId"));
        assertEquals("دبي مول", first("restaurantList", c -> fetchCatalogRestaurantByLang(home, 2, "ar", false, c)).getString("restaurantName"));
        JSONObject burgers = first("categoryList", c -> fetchCatalogMenu(home, c));
        // The first category's first child lists two products.
        assertEquals(2, burgers.getJSONArray("childCategory").getJSONObject(0).getJSONArray("productList").length());
    }

    @Test
    public void profileUpdateReadsBackAndStaffRatingIsTaken() throws Exception {
        assertEquals(1, code(c -> improveMember(home, MAYA + "\"firstName\":\"Mia\",\"phone\":\"96170123456\"}", c)));
        assertEquals("Mia", ask(c -> fetchMember(home, EMAIL, false, c)).getJSONObject("userDetail").getString("firstName"));
        String queId = first("questionList", c -> fetchCatalogQuestion(home, 1, c)).getString("queId");
        assertEquals(1, code(c -> putStaffAssessment(home, MAYA + "\"restaurantId\":1,\"ratings\":[{\"queId\":" + queId + ",\"rating\":20}]}", c)));
    }

    @Test
    public void promoCodeAndTicketsBelongToTheMember() throws Exception {
        assertTrue(ask(c -> gainPromoCode(home, 1, 1, c)).getString("promoCode").startsWith("P1-"));
        assertEquals(80, ask(c -> fetchCatalogPromoTicket(home, "1", 2, c)).getInt("points"));
        assertEquals(2, ask(c -> fetchCatalogUserPromoTicket(home, "1", c)).getJSONArray("ticketList").length());
        assertEquals("1", first("promoImages", c -> fetchPromoImage(home, c)).getString("promoStatus"));
    }
}
