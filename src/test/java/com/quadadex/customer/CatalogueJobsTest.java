/*
 * Walks the catalogue and ordering screens as the seeded member: country choice, category tabs,
 * product rows and details, the cart, checkout with optional weekly repeats, order history and
 * recurring orders. Helpers open home screens through navigate and wait on the fragment container.
 * They start each new activity by hand from the intent the previous one recorded, and read
 * dialogs, row views and the cart database directly. The fields home, recurringList and
 * recurringDetail carry state from these helpers into the tests.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.CatalogProduct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import app.utils.AppUtils;

/** Jobs 13-21: catalogue, cart, checkout, order history and recurring orders, as Maya (country Lebanon). */
public class CatalogueJobsTest extends AppTest {
    private NewHomeActivity home;
    /**
     * openRecurringOrder keeps these so the delete test can hand the detail's result to home and
     * then watch the list empty.
     */
    private ListView recurringList;
    private Intent recurringDetail;

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of a navigation screen of home, once shown. */
    private View open(int nav) {
        // Comparing with the earlier fragment ends the wait only once a new fragment replaces it
        // and has a view. If navigate keeps the same fragment, waitUntil fails after its 20-second
        // limit.
        Fragment before = shown();
        home.navigate(nav);
        waitUntil(() -> shown() != before && shown().getView() != null);
        return shown().getView();
    }

    private static <T extends AbsListView> T loaded(T list) {
        // A set adapter is taken as the sign that the list has loaded.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> row(AbsListView list, int position) {
        // A null convertView makes the adapter build a fresh row, whose visible texts are then
        // collected in layout order.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static AlertDialog dialogAfter(View button) {
        // The previous latest dialog is remembered so that an older dialog is never returned as
        // the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger tap on a row's title (its screen laid out at 720x1280): rows open only when nothing in them takes focus. */
    private static void tapRow(ListView list, int position) {
        View screen = ((Activity) list.getContext()).getWindow().getDecorView();
        // The window is measured and laid out by hand so that the title gets a real on-screen
        // position.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // getChildAt counts visible children, so this position matches the adapter position only
        // while the list is scrolled to its top.
        View title = list.getChildAt(position).findViewById(R.id.titleText);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The tap lands at the centre of the title view.
        float x = at[0] + title.getWidth() / 2f, y = at[1] + title.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point form a tap; idling for a second lets the click
        // and any delayed work run.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Menu > Burgers (started as the grid starts it): tabs Beef and Chicken; returns Beef's product list. */
    private ListView beefProducts() {
        home = openHome();
        // Position 0 of the menu grid is clicked, and the product screen is then built from the
        // intent that home started.
        loaded((AbsListView) open(NewHomeActivity.NAV_MENU).findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, nextStarted(home)).setup().get();
        TabLayout tabs = products.findViewById(R.id.tabLayout);
        assertEquals("Beef", tabs.getTabAt(0).getText().toString());
        assertEquals("Chicken", tabs.getTabAt(1).getText().toString());
        // The first fragment is the Beef tab's page.
        return loaded(products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.productList));
    }

    /** Two Classic Burgers with cheese: the row's +, Add, Yes, then Cheese in the topping selector. */
    private void addBurgersWithCheese() {
        ListView products = beefProducts();
        // The row is built outside the list, so the clicks go straight to its own buttons.
        View burger = products.getAdapter().getView(0, null, products);
        burger.findViewById(R.id.plusButton).performClick();
        // Add opens a confirm dialog, and that dialog's positive button opens the topping
        // selector.
        AlertDialog toppings = dialogAfter(dialogAfter(burger.findViewById(R.id.addButton)).getButton(AlertDialog.BUTTON_POSITIVE));
        ListView list = toppings.findViewById(R.id.list);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.toppingCheck)).setChecked(true);
        toppings.findViewById(R.id.btn_ok).performClick();
    }

    private static List<CatalogProduct> cart() {
        // Each call opens and closes the app database to read the stored cart rows.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        List<CatalogProduct> items = db.getCartItems();
        db.close();
        return items;
    }

    private static void pickDate(Activity screen, int field, int daysAhead) {
        screen.findViewById(field).performClick();
        LocalDate day = LocalDate.now().plusDays(daysAhead);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The field fills in once the picker's choice has been applied.
        waitUntil(() -> text(screen, field).length() > 0);
    }

    /** Checkout for pickup at the first restaurant; optionally every Monday of the next two weeks. */
    private CartDetailActivity checkOut(boolean everyMonday) {
        CartDetailActivity checkout = Robolectric.buildActivity(CartDetailActivity.class).setup().get();
        // Item 0 of the restaurant dialog picks the first restaurant.
        shadowOf(dialogAfter(checkout.findViewById(R.id.restaurantText))).clickOnItem(0);
        if (everyMonday) {
            // Repeats start a day ahead and end 14 days ahead, and daysLayout child 1 selects the
            // weekday that the detail later shows as Monday.
            checkout.findViewById(R.id.recurringCheck).performClick();
            pickDate(checkout, R.id.startDateText, 1);
            pickDate(checkout, R.id.endDateText, 14);
            ((LinearLayout) checkout.findViewById(R.id.daysLayout)).getChildAt(1).performClick();
        }
        checkout.findViewById(R.id.placeOrderButton).performClick();
        // Checkout finishes itself once the order is placed.
        waitUntil(checkout::isFinishing);
        return checkout;
    }

    private RecurrentOrderDetailActivity openRecurringOrder() {
        addBurgersWithCheese();
        checkOut(true);
        recurringList = loaded(open(NewHomeActivity.NAV_RECURRING_ORDERS).findViewById(R.id.listView));
        // The new recurring order is listed with reference R1.
        assertTrue(row(recurringList, 0).contains("Reference: R1"));
        recurringList.performItemClick(null, 0, 0);
        recurringDetail = nextStarted(home);
        RecurrentOrderDetailActivity detail = Robolectric.buildActivity(RecurrentOrderDetailActivity.class, recurringDetail).setup().get();
        // The scroll view shows once the order's details have loaded.
        waitUntil(() -> detail.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Lemonade as a home favourite opens it: by id. */
    private ProductDetailActivity lemonade() {
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, new Intent()
                .putExtra("productId", "104").putExtra("productName", "Lemonade").putExtra("country_id", 1)).setup().get();
        waitUntil(() -> screen.findViewById(R.id.productScroll).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void browseCategoriesAndSwitchCountry() {
        home = openHome();
        View menu = open(NewHomeActivity.NAV_MENU);
        AbsListView grid = loaded((AbsListView) menu.findViewById(R.id.gridView));
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(row(grid, 1).contains("Drinks"));
        // Choosing the second country leaves one category and shows United Arab Emirates; the grid
        // then passes country_id 2 on.
        shadowOf(dialogAfter(menu.findViewById(R.id.countryText))).clickOnItem(1);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(menu).contains("United Arab Emirates"));
        grid.performItemClick(null, 0, 0);
        assertEquals(2, nextStarted(home).getIntExtra("country_id", 0));
    }

    @Test
    public void homeAndMenuOfAMemberOfNoStoredCountry() {
        Intent signedIn = signIn();
        // Country 9 is stored before home is built, so home starts with it.
        AppUtils.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("country", 9).commit();
        home = Robolectric.buildActivity(NewHomeActivity.class, signedIn).setup().get();
        waitUntil(() -> shown() != null && shown().getView() != null);
        View menu = open(NewHomeActivity.NAV_MENU);
        // No fetch without a country: the member picks one.
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar).getVisibility());
        // Picking the first country then loads the two categories.
        shadowOf(dialogAfter(menu.findViewById(R.id.countryText))).clickOnItem(0);
        assertEquals(2, loaded((AbsListView) menu.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void categoryTabsListTheirProducts() {
        ListView beef = beefProducts();
        assertEquals(2, beef.getAdapter().getCount());
        assertTrue(row(beef, 0).containsAll(List.of("Classic Burger", "8 USD")));
        assertTrue(row(beef, 1).contains("Double Burger"));
    }

    @Test
    public void aProductRowsQuantityFieldSetsOnlyItsOwnProduct() {
        ListView products = beefProducts();
        View row = products.getAdapter().getView(0, null, products);
        EditText quantity = row.findViewById(R.id.quantityInput);
        quantity.setText(""); // cleared before a new number is typed
        // Typing 4 sets the quantity, and + then raises it to 5.
        quantity.setText("4");
        row.findViewById(R.id.plusButton).performClick();
        products.getAdapter().getView(1, row, products); // the row recycled for the Double Burger
        // This edit must reach only the Double Burger. The Classic Burger keeps 5 and shows it
        // when its row is bound again.
        quantity.setText("3");
        assertEquals(5, ((CatalogProduct) products.getAdapter().getItem(0)).getQty());
        assertEquals(3, ((CatalogProduct) products.getAdapter().getItem(1)).getQty());
        assertEquals("5", ((EditText) products.getAdapter().getView(0, row, products).findViewById(R.id.quantityInput)).getText().toString());
    }

    @Test
    public void productDetailsByPassedProductAndById() {
        ListView products = beefProducts();
        // Tapping the title passes the product itself to the detail screen.
        tapRow(products, 0);
        ProductDetailActivity passed = Robolectric.buildActivity(ProductDetailActivity.class, nextStarted((Activity) products.getContext())).setup().get();
        assertTrue(texts(passed.findViewById(R.id.productScroll)).containsAll(List.of("Classic Burger", "8 USD")));
        // The stepper goes from 1 to 2 and back to 1.
        passed.findViewById(R.id.increase).performClick();
        assertEquals("2", text(passed, R.id.quantity));
        passed.findViewById(R.id.decrease).performClick();
        assertEquals("1", text(passed, R.id.quantity));
        // The lemonade screen is loaded by id 104 instead of by a passed product.
        assertTrue(texts(lemonade().findViewById(R.id.productScroll)).containsAll(List.of("Lemonade", "3 USD", "Points: 2")));
    }

    @Test
    public void addToCartWithQuantityAndToppings() {
        addBurgersWithCheese();
        CatalogProduct burgers = cart().get(0);
        // One press of + made the quantity 2, and the chosen Cheese is stored with the single cart
        // row for product 101.
        assertEquals(1, cart().size());
        assertEquals(101, burgers.getProductId());
        assertEquals(2, burgers.getQty());
        assertEquals("Cheese", burgers.getToppings().get(0).getToppingName());
    }

    @Test
    public void reviewTheCartAndStartCheckout() {
        addBurgersWithCheese();
        View cart = open(NewHomeActivity.NAV_CART);
        // 9 USD is the 8 USD burger plus the 1 USD cheese, and 9 times 2 gives 18 USD.
        assertTrue(row(cart.findViewById(R.id.cart_list), 0).containsAll(List.of("Classic Burger", "9 USD × 2 = 18 USD\n+ Cheese (1 USD)")));
        cart.findViewById(R.id.bt_proceed).performClick();
        assertEquals(CartDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void theHomeCartChecksOutWhileAProductShowsItsOwnCart() {
        addBurgersWithCheese();
        View cart = open(NewHomeActivity.NAV_CART);
        // Pressing a product screen's own cart button must leave the home cart still able to start
        // checkout.
        lemonade().findViewById(R.id.cartButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cart.findViewById(R.id.bt_proceed).performClick();
        assertEquals(CartDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void checkOutPlacesTheOrderAndEmptiesTheCart() {
        addBurgersWithCheese();
        CartDetailActivity checkout = checkOut(false);
        // Checkout returns RESULT_OK, empties the cart and starts a screen carrying orderId 1002,
        // whose history row shows the total of 18.
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertTrue(cart().isEmpty());
        assertEquals("1002", nextStarted(checkout).getStringExtra("orderId"));
        ListView orders = loaded(open(NewHomeActivity.NAV_ORDER_HISTORY).findViewById(R.id.lv_category));
        assertTrue(row(orders, 0).containsAll(List.of("Order #1002", "Amount: 18")));
    }

    @Test
    public void orderHistoryAndAnOrdersDetailsWithToppings() {
        home = openHome();
        ListView orders = loaded(open(NewHomeActivity.NAV_ORDER_HISTORY).findViewById(R.id.lv_category));
        assertTrue(row(orders, 0).contains("Order #1001"));
        orders.performItemClick(null, 0, 0);
        OrderHistoryDetailActivity detail = Robolectric.buildActivity(OrderHistoryDetailActivity.class, nextStarted(home)).setup().get();
        waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // Order 1001, already in the history, totals 24 USD; its burger row has one topping and
        // its lemonade row none.
        assertEquals("Total: 24 USD", text(detail, R.id.txtOrderAmount));
        assertTrue(row(detail.findViewById(R.id.listViewO), 0).containsAll(List.of("Classic Burger", "Toppings (1)")));
        assertTrue(row(detail.findViewById(R.id.listViewO), 1).containsAll(List.of("Lemonade", "Toppings (0)")));
    }

    @Test
    public void recurringOrdersAndTheirDetails() {
        RecurrentOrderDetailActivity detail = openRecurringOrder();
        // The recurring order shows its Monday schedule and the 18 USD of the two cheese burgers.
        assertTrue(texts(detail.findViewById(R.id.content_scroll)).containsAll(List.of("Days: Monday", "Amount: 18 USD")));
        assertTrue(row(detail.findViewById(R.id.items_list), 0).containsAll(List.of("Classic Burger", "Toppings (1)")));
    }

    @Test
    public void deleteARecurringOrder() {
        RecurrentOrderDetailActivity detail = openRecurringOrder();
        shadowOf(detail).clickMenuItem(R.id.action_delete_repeat_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        // The detail's result is handed to home by hand, and the list then reloads empty.
        shadowOf(home).receiveResult(recurringDetail, shadowOf(detail).getResultCode(), null);
        waitUntil(() -> recurringList.getAdapter().getCount() == 0);
    }

    @Test
    public void decliningTheDeleteKeepsTheRecurringOrder() {
        RecurrentOrderDetailActivity detail = openRecurringOrder();
        shadowOf(detail).clickMenuItem(R.id.action_delete_repeat_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining leaves the detail open and the order still listed.
        ListView list = loaded(open(NewHomeActivity.NAV_RECURRING_ORDERS).findViewById(R.id.listView));
        assertFalse(detail.isFinishing());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deletingARecurringOrderThatDidNotLoadDoesNothing() {
        // signIn leaves the member signed in; the intent it returns is not used.
        signIn();
        RecurrentOrderDetailActivity detail = Robolectric.buildActivity(RecurrentOrderDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), RecurrentOrderDetailActivity.class).putExtra("recurrentOrderId", "R9")).setup().get();
        // Order R9 does not load, so the empty text shows and delete has nothing to act on.
        waitUntil(() -> detail.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        shadowOf(detail).clickMenuItem(R.id.action_delete_repeat_order);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anEmptyCartCannotBeCheckedOut() {
        home = openHome();
        View checkout = open(NewHomeActivity.NAV_CART).findViewById(R.id.bt_proceed);
        // The proceed button is hidden on an empty cart. performClick still runs its listener,
        // which shows the cart_empty toast.
        assertEquals(View.GONE, checkout.getVisibility());
        checkout.performClick();
        assertEquals(home.getString(R.string.cart_empty), ShadowToast.getTextOfLatestToast());
        // String.valueOf makes this check work whether nothing was started or some other screen
        // was.
        assertFalse(String.valueOf(nextStarted(home)).contains("CartDetailActivity"));
    }

    @Test
    public void aQuantityCannotGoBelowOne() {
        ProductDetailActivity product = lemonade();
        // Decreasing at 1 keeps the quantity at 1.
        product.findViewById(R.id.decrease).performClick();
        assertEquals("1", text(product, R.id.quantity));
    }
}
