/*
 * Hosts the signed-in customer's main screen. A navigation drawer and a five-tab bar both pass ids
 * to navigate, which swaps a fragment into fragment_container or opens a dialog or activity. On
 * creation it shows a loader, fills the local profile, country and restaurant caches through
 * CatalogApi when they are empty, then loads the home configuration and opens home or order
 * history. currentFragment, kept by setCurrentFragment, drives tab highlighting, back handling and
 * which scan a granted camera permission starts. Replies arrive as strings, where "TIME_OUT" means
 * no reply, success 1 means success and 99 means an expired session.
 */
package com.quadadex.customer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.fragments.AboutUsFragmentNew;
import com.quadadex.customer.fragments.AccountDetailsFragment;
import com.quadadex.customer.fragments.CartFragment;
import com.quadadex.customer.fragments.CategoryFragment;
import com.quadadex.customer.fragments.FeedbackFragment;
import com.quadadex.customer.fragments.GiftTabsFragment;
import com.quadadex.customer.fragments.MyProfile1Fragment;
import com.quadadex.customer.fragments.MyProfileFragment;
import com.quadadex.customer.fragments.MyWalletFragment;
import com.quadadex.customer.fragments.NewHomeFragment;
import com.quadadex.customer.fragments.OffersTabsFragment;
import com.quadadex.customer.fragments.OrderHistoryFragment;
import com.quadadex.customer.fragments.ProgressStatusFragment;
import com.quadadex.customer.fragments.PromotionsFragment;
import com.quadadex.customer.fragments.RecurrentOrderFragment;
import com.quadadex.customer.fragments.RedeemableItemsFragment;
import com.quadadex.customer.fragments.TabbedFragment;
import com.quadadex.customer.fragments.VerificationCodeFragment;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.CreditCard;
import com.quadadex.customer.models.HomeConfig;
import com.quadadex.customer.models.NavItem;
import com.quadadex.customer.models.Notification;
import com.quadadex.customer.models.Promotion;
import com.quadadex.customer.models.QuestionRating;
import com.quadadex.customer.models.Restaurant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.NavigationAdapter;
import app.adapters.NotificationAdapter;
import app.adapters.PromoAdapter;
import app.adapters.QuestionSeekBarAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.LoadingDialog;
import app.utils.LocationService;
import app.utils.ResponseCallback;

/**
 * Home host: a drawer of NavItems and a bottom tab bar, both opening screens in fragment_container.
 */
public class NewHomeActivity extends BaseActivity {

    /**
     * Drawer and navigate ids; each drawer entry carries one of these, and navigate has no default
     * branch, so an id not listed there does nothing.
     */
    public static final int NAV_HOME = 1;
    public static final int NAV_MENU = 2;
    public static final int NAV_CART = 3;
    public static final int NAV_ORDER_HISTORY = 4;
    public static final int NAV_RECURRING_ORDERS = 5;
    public static final int NAV_OFFERS = 6;
    public static final int NAV_GIFTS = 7;
    public static final int NAV_PROMO_CODE = 8;
    public static final int NAV_WALLET = 9;
    public static final int NAV_STAMP_GAME = 10;
    public static final int NAV_TRANSFER_POINTS = 11;
    public static final int NAV_BILL_STATUS = 12;
    public static final int NAV_NEWS = 13;
    public static final int NAV_EVENTS = 14;
    public static final int NAV_CELEBRATIONS = 15;
    public static final int NAV_MY_PROFILE = 16;
    public static final int NAV_PROFILE = 17;
    public static final int NAV_FEEDBACK = 18;
    public static final int NAV_ABOUT_US = 19;
    public static final int NAV_CONTACT_US = 20;
    public static final int NAV_SETTINGS = 21;
    /**
     * The ids jump from 22 to 31 here, so the values are not a contiguous range and must not be
     * used as list indexes.
     */
    public static final int NAV_CARDS = 31;
    public static final int NAV_NOTIFICATIONS = 32;
    public static final int NAV_STAFF_ASSESSMENT = 33;
    /**
     * Declared last but given 22; buildNavItems places it in the drawer right after the promo code
     * entry.
     */
    public static final int NAV_PROMOTIONS = 22;

    /**
     * Tab positions; they must match the order of the addTab calls in onCreate and the order of
     * TAB_NAV_IDS.
     */
    public static final int TAB_WALLET = 0;
    public static final int TAB_HOME = 1;
    public static final int TAB_MENU = 2;
    public static final int TAB_OFFERS = 3;
    public static final int TAB_GIFTS = 4;
    /**
     * Indexed by tab position to turn a tab into a navigate id, e.g. position 0 gives NAV_WALLET
     * (9) and position 2 gives NAV_MENU (2).
     */
    private static final int[] TAB_NAV_IDS = {NAV_WALLET, NAV_HOME, NAV_MENU, NAV_OFFERS, NAV_GIFTS};

    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult tell the two scans and the camera request apart by these values.
     */
    public static final int REQUEST_SCAN_WIN = 17;
    public static final int REQUEST_SCAN_PROMO = 273;
    public static final int REQUEST_CAMERA_PERMISSION = 49;

    /**
     * Static, so the values are shared by every instance; scanWinEnabled starts as "0" and is
     * replaced only when the home config carries a non-null flag.
     */
    public static String scanWinEnabled = "0";
    public static String scanWinData;
    public static String qrScanStatus = "1";
    public static String qrScanData;

    /**
     * Filled by applyHomeConfig after a success-1 reply; homeDataLoaded turns true at the same
     * moment, so it stays false after a timeout or failure.
     */
    public HomeConfig homeData;
    public boolean homeDataLoaded;
    public double latitude, longitude;
    public LocationService locationHelper;
    public LoadingDialog loader;
    public DBAdapter dbAdapter;
    public LoadingDialog loadingDialog;
    public int pendingRequestCount;
    public boolean isMember;
    /**
     * Set to true each time the wallet is opened through navigate; nothing in this class sets it
     * back to false.
     */
    public boolean openWalletTab;

    private DrawerLayout drawerLayout;
    private TabLayout tabBar;
    /**
     * True only while selectTab moves the highlight, so the tab listeners can tell a programmatic
     * selection from a user tap.
     */
    private boolean selectingTab;
    /**
     * The screen last handed to setCurrentFragment; it is set as soon as the transaction is
     * committed, before the fragment is attached.
     */
    private Fragment currentFragment;
    /**
     * Set only through registerFragment; onScanPromptClosed uses it only while it is also the
     * current screen.
     */
    private NewHomeFragment homeFragment;

    /**
     * Builds the toolbar, drawer and tab bar, then shows the loader and starts the cache and
     * home-config loads; the first screen opens only when loadHomeConfig gets its reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_new_home, "");
        // This drawable stands in the toolbar's home slot; a tap on it reaches
        // onOptionsItemSelected as android.R.id.home and toggles the drawer.
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.nav_icon));

        dbAdapter = new DBAdapter(this);
        locationHelper = new LocationService(this);
        String firstName = AppUtils.getPrefs(this).getString("firstname", "");
        // A stored, non-empty email counts as membership; with no email saved, isMember is false.
        isMember = !TextUtils.isEmpty(AppUtils.getPrefs(this).getString("email", ""));
        ((TextView) findViewById(R.id.welcome_text)).setText(getString(R.string.welcome_user, firstName));

        drawerLayout = findViewById(R.id.drawer_layout);
        final List<NavItem> navItems = buildNavItems();
        ListView navList = findViewById(R.id.nav_list);
        navList.setAdapter(new NavigationAdapter(this, navItems));
        // The click position indexes navItems directly, so the adapter must show the list in the
        // same order it was given; the drawer is closed before the new screen is opened.
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                navigate(navItems.get(position).getNavId());
            }
        });

        tabBar = findViewById(R.id.tab_bar);
        // These five tabs are added in the order of the TAB_ constants; reordering them needs
        // TAB_NAV_IDS and tabOf changed to match.
        tabBar.addTab(tabBar.newTab().setText(R.string.wallet));
        tabBar.addTab(tabBar.newTab().setText(R.string.nav_home));
        tabBar.addTab(tabBar.newTab().setText(R.string.nav_menu));
        tabBar.addTab(tabBar.newTab().setText(R.string.nav_offers));
        tabBar.addTab(tabBar.newTab().setText(R.string.nav_gifts));
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Without this guard, selectTab would re-enter navigate: showFragment calls
                // setCurrentFragment, which selects the tab, which would open a new copy of the
                // same screen again and again.
                if (!selectingTab) {
                    navigate(TAB_NAV_IDS[tab.getPosition()]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The highlight stays on the last tab screen while a drawer screen is shown, e.g.
                // Home stays selected after opening Cart; tabOf(Cart) is -1, which differs from 1,
                // so tapping Home opens home again.
                if (!selectingTab && tabOf(currentFragment) != tab.getPosition()) {
                    navigate(TAB_NAV_IDS[tab.getPosition()]);
                }
            }
        });

        loader = new LoadingDialog(this);
        // Shown before any request starts; loadHomeConfig hides or dismisses it on its paths.
        loader.show();
        // The profile fetch runs alongside the country and restaurant loads and does not hold back
        // the first screen.
        loadProfileCache();
        // An intent extra navigateflag of 8 makes the first screen order history instead of home.
        loadCountriesAndRestaurants(getIntent().getIntExtra("navigateflag", 0) == 8);
    }

    /**
     * The drawer entries; each navId is opened by navigate.
     */
    private List<NavItem> buildNavItems() {
        List<NavItem> items = new ArrayList<>();
        // The order of these adds is the order of the drawer rows; the navId, not the row
        // position, decides what navigate opens.
        items.add(new NavItem(NAV_HOME, 0, getString(R.string.nav_home), false));
        items.add(new NavItem(NAV_MENU, 0, getString(R.string.nav_menu), false));
        items.add(new NavItem(NAV_CART, 0, getString(R.string.nav_cart), false));
        items.add(new NavItem(NAV_ORDER_HISTORY, 0, getString(R.string.nav_order_history), false));
        items.add(new NavItem(NAV_RECURRING_ORDERS, 0, getString(R.string.nav_recurring_orders), false));
        items.add(new NavItem(NAV_OFFERS, 0, getString(R.string.nav_offers), false));
        items.add(new NavItem(NAV_GIFTS, 0, getString(R.string.nav_gifts), false));
        items.add(new NavItem(NAV_PROMO_CODE, 0, getString(R.string.nav_promo_code), false));
        items.add(new NavItem(NAV_PROMOTIONS, 0, getString(R.string.nav_promotions), false));
        items.add(new NavItem(NAV_WALLET, 0, getString(R.string.nav_my_wallet), false));
        items.add(new NavItem(NAV_STAMP_GAME, 0, getString(R.string.nav_stamp_game), false));
        items.add(new NavItem(NAV_TRANSFER_POINTS, 0, getString(R.string.nav_transfer_points), false));
        items.add(new NavItem(NAV_BILL_STATUS, 0, getString(R.string.nav_bill_status), false));
        items.add(new NavItem(NAV_NEWS, 0, getString(R.string.news_label), false));
        items.add(new NavItem(NAV_EVENTS, 0, getString(R.string.events_label), false));
        items.add(new NavItem(NAV_CELEBRATIONS, 0, getString(R.string.celebration_label), false));
        items.add(new NavItem(NAV_MY_PROFILE, 0, getString(R.string.nav_my_profile), false));
        items.add(new NavItem(NAV_PROFILE, 0, getString(R.string.nav_profile), false));
        items.add(new NavItem(NAV_FEEDBACK, 0, getString(R.string.nav_feedback), false));
        items.add(new NavItem(NAV_ABOUT_US, 0, getString(R.string.nav_about_us), false));
        items.add(new NavItem(NAV_CONTACT_US, 0, getString(R.string.nav_contact_us), false));
        items.add(new NavItem(NAV_SETTINGS, 0, getString(R.string.settings), false));
        items.add(new NavItem(NAV_CARDS, 0, getString(R.string.nav_my_cards), false));
        items.add(new NavItem(NAV_NOTIFICATIONS, 0, getString(R.string.notifications), false));
        items.add(new NavItem(NAV_STAFF_ASSESSMENT, 0, getString(R.string.nav_staff_assessment), false));
        return items;
    }

    /**
     * Each id either replaces the screen in fragment_container, starts an activity or opens a
     * dialog built from a server reply.
     */
    public void navigate(int navId) {
        switch (navId) {
            case NAV_HOME:
                openHome();
                break;
            case NAV_MENU:
                showFragment(new CategoryFragment(), "Category");
                break;
            case NAV_CART:
                showFragment(new CartFragment(), "Cart");
                break;
            case NAV_ORDER_HISTORY:
                showFragment(new OrderHistoryFragment(), "OrderHistory");
                break;
            case NAV_RECURRING_ORDERS:
                showFragment(new RecurrentOrderFragment(), "RecurrentOrder");
                break;
            case NAV_OFFERS:
                showFragment(new OffersTabsFragment(), "Offers");
                break;
            case NAV_GIFTS:
                showFragment(new GiftTabsFragment(), "Gifts");
                break;
            case NAV_PROMO_CODE:
                showFragment(new AddPromocodeActivity(), "PromoCode");
                break;
            case NAV_PROMOTIONS:
                showFragment(new PromotionsFragment(), "Promotions");
                break;
            case NAV_WALLET:
                // The flag is raised before the wallet fragment is created, so it is already true
                // when that fragment starts.
                openWalletTab = true;
                showFragment(new MyWalletFragment(), "Wallet");
                break;
            case NAV_STAMP_GAME:
                showFragment(new RedeemableItemsFragment(), "StampGame");
                break;
            case NAV_TRANSFER_POINTS:
                showFragment(new VerificationCodeFragment(), "TransferPoints");
                break;
            case NAV_BILL_STATUS:
                showFragment(new ProgressStatusFragment(), "BillStatus");
                break;
            case NAV_NEWS:
                // News, events and celebrations share one tabbed screen; only the starting tab
                // index differs (0, 1 or 2).
                showNews(0);
                break;
            case NAV_EVENTS:
                showNews(1);
                break;
            case NAV_CELEBRATIONS:
                showNews(2);
                break;
            case NAV_MY_PROFILE:
                showFragment(new MyProfile1Fragment(), "MyProfile1");
                break;
            case NAV_PROFILE:
                showFragment(new MyProfileFragment(), "MyProfile");
                break;
            case NAV_FEEDBACK:
                showFragment(new FeedbackFragment(), "Feedback");
                break;
            case NAV_ABOUT_US:
                showFragment(new AboutUsFragmentNew(), "AboutUs");
                break;
            case NAV_CONTACT_US:
                showFragment(new AccountDetailsFragment(), "ContactUs");
                break;
            case NAV_SETTINGS:
                // Settings opens as its own activity, so currentFragment and the tab highlight
                // stay unchanged.
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case NAV_CARDS:
                openCards();
                break;
            case NAV_NOTIFICATIONS:
                openNotifications();
                break;
            case NAV_STAFF_ASSESSMENT:
                openStaffAssessment();
                break;
        }
    }

    /**
     * pos must be 0, 1 or 2, matching the order of the three titles added below.
     */
    private void showNews(int pos) {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.news_label));
        titles.add(getString(R.string.events_label));
        titles.add(getString(R.string.celebration_label));
        Bundle args = new Bundle();
        args.putStringArrayList("titles", titles);
        args.putInt("pos", pos);
        TabbedFragment fragment = new TabbedFragment();
        fragment.setArguments(args);
        showFragment(fragment, "News");
    }

    public void showFragment(Fragment fragment, String tag) {
        // The welcome header is made visible again for every screen, whatever a previous screen
        // did with it.
        findViewById(R.id.welcomeHeader).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the swap run from network callbacks that may arrive after
        // the activity saved its state, instead of throwing; such a transaction can be lost if the
        // activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        // Keeping currentFragment in step here is what lets back, the tab bar and the
        // camera-permission result react to the screen just shown.
        setCurrentFragment(fragment);
    }

    public void openHome() {
        showFragment(new NewHomeFragment(), "Home");
    }

    /**
     * Home's top-product action opens the catalogue.
     */
    public void onActionButtonClicked() {
        navigate(NAV_MENU);
    }

    /**
     * Stores the given home fragment for onScanPromptClosed and marks it current, which moves the
     * highlight to the Home tab.
     */
    public void registerFragment(NewHomeFragment fragment) {
        homeFragment = fragment;
        setCurrentFragment(fragment);
    }

    /**
     * Screens without a tab (tabOf gives -1) leave the highlight where it was.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
        int tab = tabOf(fragment);
        if (tab >= 0) {
            selectTab(tab);
        }
    }

    /**
     * Highlights a tab without opening its screen again.
     */
    public void selectTab(int position) {
        // The flag is set and cleared around select() because the tab listeners run synchronously
        // inside that call.
        selectingTab = true;
        tabBar.getTabAt(position).select();
        selectingTab = false;
    }

    /**
     * Maps a screen to its tab position by type, or -1 for screens opened only from the drawer or
     * dialogs; a null fragment also gives -1.
     */
    private int tabOf(Fragment fragment) {
        if (fragment instanceof MyWalletFragment) return TAB_WALLET;
        if (fragment instanceof NewHomeFragment) return TAB_HOME;
        if (fragment instanceof CategoryFragment) return TAB_MENU;
        if (fragment instanceof OffersTabsFragment) return TAB_OFFERS;
        if (fragment instanceof GiftTabsFragment) return TAB_GIFTS;
        return -1;
    }

    /**
     * Either fine or coarse location counts as granted.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Home and the profile screens read the countries table and the restaurants slot (6), which a member who signed in
     * without registering here has not filled yet: fill what is missing, then load the home config.
     */
    private void loadCountriesAndRestaurants(final boolean afterOrder) {
        // The database is opened only long enough to read the two checks and closed before any
        // request starts.
        dbAdapter.open();
        final boolean noCountries = dbAdapter.getCountries().isEmpty();
        final boolean noRestaurants = TextUtils.isEmpty(dbAdapter.getCachedData(6));
        dbAdapter.close();
        // Countries are fetched first; the restaurants check runs only once the countries table
        // has data.
        if (noCountries) {
            CatalogApi.fetchPickCountry(this, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    // An empty result (timeout, failed reply or empty countryList) skips straight
                    // to the home config; retrying only after a non-empty save keeps the recursion
                    // from looping on a table that stays empty.
                    if (saveCountries(NewHomeActivity.this, response).isEmpty()) {
                        loadHomeConfig(afterOrder);
                    } else {
                        // The second pass finds countries present and moves on to the restaurants
                        // slot or the home config.
                        loadCountriesAndRestaurants(afterOrder);
                    }
                }
            });
        } else if (noRestaurants) {
            try {
                CatalogApi.fetchCatalogRestaurant(this, false, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        // The restaurant reply is cached only on success 1; on a timeout or
                        // failure the slot stays empty and the home config loads anyway.
                        if (!"TIME_OUT".equals(response) && new JSONObject((String) response).getInt("success") == 1) {
                            dbAdapter.open();
                            dbAdapter.saveCachedData(6, (String) response);
                            dbAdapter.close();
                        }
                        loadHomeConfig(afterOrder);
                    }
                });
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Both caches are already filled, so no request is needed before the home config.
            loadHomeConfig(afterOrder);
        }
    }

    /** My profile reads the profile slot (3), which only the server profile screen fills: fill it when empty. */
    private void loadProfileCache() {
        // Only an empty slot 3 triggers the member fetch; a filled slot is never refreshed here.
        dbAdapter.open();
        boolean noProfile = TextUtils.isEmpty(dbAdapter.getCachedData(3));
        dbAdapter.close();
        if (noProfile) {
            try {
                // The stored email identifies the member; with none saved the request is sent with
                // an empty string.
                CatalogApi.fetchMemberDirect(this, AppUtils.getPrefs(this).getString("email", ""), false, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        // Offline, the (empty) cached slot is handed back instead of a reply.
                        if (!TextUtils.isEmpty((String) response) && new JSONObject((String) response).getInt("success") == 1) {
                            dbAdapter.open();
                            dbAdapter.saveCachedData(3, (String) response);
                            dbAdapter.close();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stores the countries of a pickCountry reply in the countries table and returns them (empty when it failed). */
    static List<Country> saveCountries(Context context, Object response) throws JSONException, IOException {
        // Starts empty so a timeout or a reply without success 1 returns an empty list and writes
        // nothing.
        List<Country> countries = new ArrayList<>();
        if (!"TIME_OUT".equals(response) && new JSONObject((String) response).getInt("success") == 1) {
            // The countryList array is read through the shared ObjectMapper into Country objects;
            // the reply string is parsed a second time for this.
            countries = AppUtils.getObjectMapper().readValue(new JSONObject((String) response).getJSONArray("countryList").toString(), new TypeReference<List<Country>>() {
            });
            // A static method, so it opens its own DBAdapter from the given context instead of
            // using the activity's field.
            DBAdapter dbAdapter = new DBAdapter(context);
            dbAdapter.open();
            dbAdapter.saveCountries(countries);
            dbAdapter.close();
        }
        // Callers treat an empty list as failure; loadCountriesAndRestaurants relies on this to
        // decide whether to check again.
        return countries;
    }

    /**
     * Loads the HomeConfig once for home and wallet, then opens home (or order history after an
     * order). Whatever the answer, the first screen opens; home then loads its data itself.
     */
    private void loadHomeConfig(final boolean afterOrder) {
        // The request body carries the stored email, two fixed flags and the app's version name.
        JSONObject details = new JSONObject();
        String versionName = "";
        try {
            // If the package info cannot be found the version is sent as an empty string.
            versionName = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            details.put("email", AppUtils.getPrefs(this).getString("email", ""));
            details.put("loginUser", "1");
            details.put("settingType", "2");
            details.put("version", versionName);
            CatalogApi.fetchAppMessage(this, details, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    if (!"TIME_OUT".equals(response)) {
                        JSONObject json = new JSONObject((String) response);
                        // Success 1 applies the config; success 99 stops here; any other value,
                        // like a timeout, still falls through to open the first screen.
                        if (json.getInt("success") == 1) {
                            applyHomeConfig(new Gson().fromJson(json.toString(), HomeConfig.class));
                        } else if (json.getInt("success") == 99) {
                            loader.dismiss();
                            showSessionExpiredDialog(json.getString("message"));
                            return;
                        }
                    }
                    // After an order the loader is hidden and order history opens; otherwise home
                    // opens.
                    if (afterOrder) {
                        loader.hide();
                        navigate(NAV_ORDER_HISTORY);
                    } else {
                        openHome();
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the whole config for other screens, copies the Scan & Win fields into the shared
     * statics and recolours the tab bar.
     */
    private void applyHomeConfig(HomeConfig config) {
        homeData = config;
        homeDataLoaded = true;
        // Overwritten on every applied config, even when the config has no image.
        scanWinData = config.scanwinImage;
        // A missing flag keeps the previous value, which starts as "0".
        if (config.isScanWinEnable != null) {
            scanWinEnabled = config.isScanWinEnable;
        }
        // Color.parseColor takes strings such as #RRGGBB or a colour name; an empty value leaves
        // the layout's colour.
        if (!TextUtils.isEmpty(config.tabColor)) {
            tabBar.setBackgroundColor(Color.parseColor(config.tabColor));
        }
        if (!TextUtils.isEmpty(config.tabHighlightColor)) {
            // The highlight colour is used twice: for the indicator line and for the selected
            // tab's text, with unselected text white.
            tabBar.setSelectedTabIndicatorColor(Color.parseColor(config.tabHighlightColor));
            tabBar.setTabTextColors(Color.WHITE, Color.parseColor(config.tabHighlightColor));
        }
    }

    /**
     * The register prompts' action: start the Scan & Win scanner.
     */
    public void onPromptActionClicked() {
        // Without camera permission the scan is deferred: onRequestPermissionsResult starts it
        // after a grant, choosing the scan by the current screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startActivityForResult(new Intent(this, SimpleScannerActivity.class), REQUEST_SCAN_WIN);
        }
    }

    /**
     * After the Scan & Win prompt closes, home refreshes its scan-win banner.
     */
    public void onScanPromptClosed() {
        // Home is refreshed only when the registered home fragment is the one on screen; on any
        // other screen nothing happens.
        if (homeFragment != null && currentFragment == homeFragment) {
            homeFragment.checkScanWinEnabled();
        }
    }

    /**
     * Lists the running promotions (catalogPromo).
     */
    public void openPromoList() {
        CatalogApi.fetchCatalogPromo(this, new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                // A timeout ends silently; no dialog is shown.
                if ("TIME_OUT".equals(response)) {
                    return;
                }
                JSONObject json = new JSONObject((String) response);
                if (json.getInt("success") == 1) {
                    List<Promotion> promotions = new Gson().fromJson(json.getJSONArray("promoList").toString(), new TypeToken<List<Promotion>>() {
                    }.getType());
                    // The list has no click handler, so rows are only for reading; Close dismisses
                    // the dialog.
                    new AlertDialog.Builder(NewHomeActivity.this)
                            .setAdapter(new PromoAdapter(NewHomeActivity.this, promotions), null)
                            .setPositiveButton(R.string.close, null)
                            .show();
                } else if (json.getInt("success") == 99) {
                    showSessionExpiredDialog(json.getString("message"));
                } else {
                    showMessage(json.getString("message"));
                }
            }
        });
    }

    /**
     * Lists the member's cards (catalogCard): a tap edits the card, "Add card" adds one.
     */
    public void openCards() {
        // Any reply other than a timeout or success 1 is shown through showReply, which also
        // handles an expired session.
        CatalogApi.fetchCatalogCard(this, response -> {
            if ("TIME_OUT".equals(response)) {
                return;
            }
            JSONObject json = new JSONObject((String) response);
            if (json.getInt("success") != 1) {
                showReply(response);
                return;
            }
            final List<CreditCard> cards = new Gson().fromJson(json.getJSONArray("cardList").toString(), new TypeToken<List<CreditCard>>() {
            }.getType());
            List<String> rows = new ArrayList<>();
            for (CreditCard card : cards) {
                String number = card.getCardNumber();
                // Only the last four digits are shown, e.g. a number ending in 1234 becomes
                // xxxx-xxxx-xxxx-1234 followed by the holder name and expiry.
                rows.add("xxxx-xxxx-xxxx-" + number.substring(number.length() - 4) + "  " + card.getCardHolderName() + "  " + card.getExpiry());
            }
            // Rows are built in the order of cards, so the tapped index which picks the matching
            // card to edit.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.nav_my_cards)
                    .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows),
                            (dialog, which) -> startActivity(new Intent(this, EditCardActivity.class).putExtra("creditcard", cards.get(which))))
                    .setPositiveButton(R.string.add_card, (dialog, which) -> startActivity(new Intent(this, NewCardActivity.class)))
                    .setNegativeButton(R.string.close, null)
                    .show();
        });
    }

    /**
     * The member's notifications (catalogPush): a tap marks one read (improvePush), the ticked ones
     * are deleted (wipePush).
     */
    public void openNotifications() {
        // The same timeout and failure handling as openCards, here for the notification list.
        CatalogApi.fetchCatalogPush(this, response -> {
            if ("TIME_OUT".equals(response)) {
                return;
            }
            JSONObject json = new JSONObject((String) response);
            if (json.getInt("success") != 1) {
                showReply(response);
                return;
            }
            final List<Notification> notifications = new Gson().fromJson(json.getJSONArray("notificationList").toString(), new TypeToken<List<Notification>>() {
            }.getType());
            // The adapter is kept so a read mark can redraw the list in place.
            final NotificationAdapter adapter = new NotificationAdapter(this, notifications);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.notifications)
                    .setAdapter(adapter, null)
                    .setPositiveButton(R.string.menu_delete, (d, which) -> deleteNotifications(notifications))
                    .setNegativeButton(R.string.close, null)
                    .show();
            // The builder was given no click listener, so the tap handler is set on the shown
            // dialog's list view instead.
            dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
                final Notification notification = notifications.get(position);
                try {
                    CatalogApi.improvePush(this, notification.getNotification_id(), reply -> {
                        // The entry is marked read, and the list redrawn, only when the server
                        // answers success 1; a timeout or failure leaves it unread.
                        if (!"TIME_OUT".equals(reply) && new JSONObject((String) reply).getInt("success") == 1) {
                            notification.setIs_read(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Collects the ids of selected notifications into a JSON array; with none selected an empty
     * array is still sent.
     */
    private void deleteNotifications(List<Notification> notifications) {
        JSONArray ids = new JSONArray();
        for (Notification notification : notifications) {
            if (notification.isSelected()) {
                ids.put(notification.getNotification_id());
            }
        }
        try {
            JSONObject body = new JSONObject();
            body.put("email", AppUtils.getPrefs(this).getString("email", ""));
            // The ids go as an array under notification_id, alongside the stored email.
            body.put("notification_id", ids);
            CatalogApi.wipePush(this, body, this::showReply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rates the staff of a restaurant per question on seek bars (catalogQuestion, putStaffAssessment).
     */
    public void openStaffAssessment() {
        try {
            // The question list comes first; the restaurant list is read afterwards from the
            // cached slot 6 that loadCountriesAndRestaurants fills.
            CatalogApi.fetchCatalogQuestion(this, 0, response -> {
                if ("TIME_OUT".equals(response)) {
                    return;
                }
                JSONObject json = new JSONObject((String) response);
                if (json.getInt("success") != 1) {
                    showReply(response);
                    return;
                }
                final List<QuestionRating> questions = new Gson().fromJson(json.getJSONArray("questionList").toString(), new TypeToken<List<QuestionRating>>() {
                }.getType());
                // The cached restaurant reply must be a JSON object holding restaurantList for the
                // spinner to be built.
                dbAdapter.open();
                String cached = dbAdapter.getCachedData(6);
                dbAdapter.close();
                List<Restaurant> restaurants = AppUtils.getObjectMapper().readValue(new JSONObject(cached).getJSONArray("restaurantList").toString(), new TypeReference<List<Restaurant>>() {
                });
                final Spinner restaurant = new Spinner(this);
                restaurant.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, restaurants));
                ListView questionList = new ListView(this);
                // The change callback does nothing here; sendStaffAssessment reads each question's
                // getRating() when Submit is pressed.
                questionList.setAdapter(new QuestionSeekBarAdapter(this, questions, (position, value) -> {
                }));
                final EditText comment = new EditText(this);
                comment.setHint(R.string.hint_comments);
                LinearLayout form = new LinearLayout(this);
                form.setOrientation(LinearLayout.VERTICAL);
                form.addView(restaurant);
                form.addView(questionList);
                form.addView(comment);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.nav_staff_assessment)
                        .setView(form)
                        .setPositiveButton(R.string.submit, (dialog, which) -> sendStaffAssessment((Restaurant) restaurant.getSelectedItem(), questions, comment.getText().toString()))
                        .setNegativeButton(R.string.close, null)
                        .show();
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one rating per question with the chosen restaurant, the comment and the member's
     * stored details; the server's reply goes to showReply.
     */
    private void sendStaffAssessment(Restaurant restaurant, List<QuestionRating> questions, String comment) {
        try {
            JSONObject body = new JSONObject();
            body.put("email", AppUtils.getPrefs(this).getString("email", ""));
            // A country that was never stored is sent as -1.
            body.put("country_id", AppUtils.getPrefs(this).getInt("country", -1));
            body.put("restaurantId", restaurant.getRestaurantId());
            JSONArray ratings = new JSONArray();
            for (QuestionRating question : questions) {
                // Each rating is an object of queId and rating, in the order of the question list.
                ratings.put(new JSONObject().put("queId", question.getQueId()).put("rating", question.getRating()));
            }
            body.put("ratings", ratings);
            body.put("comment", comment);
            // The language falls back to "en" when none is stored.
            body.put("lang_flag", AppUtils.getPrefs(this).getString("user_language", "en"));
            CatalogApi.putStaffAssessment(this, body.toString(), this::showReply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of both scans; the scanned text arrives in the "scanner" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result without data is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String scanned = data.getStringExtra("scanner");
        int countryId = AppUtils.getPrefs(this).getInt("country", -1);
        String email = AppUtils.getPrefs(this).getString("email", "");
        try {
            if (requestCode == REQUEST_SCAN_WIN) {
                CatalogApi.inspectScanWin(this, scanned, countryId, email, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        showReply(response);
                    }
                });
            } else if (requestCode == REQUEST_SCAN_PROMO) {
                // The location is read at the moment the promo result arrives and stored in the
                // public latitude and longitude fields before being sent as strings.
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                CatalogApi.putConsumePromo(this, scanned, countryId, email, String.valueOf(latitude), String.valueOf(longitude), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        showReply(response);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler: a timeout shows nothing, success 99 shows the session-expired dialog,
     * and any other value, success 1 included, shows the server's message.
     */
    private void showReply(Object response) throws JSONException {
        if ("TIME_OUT".equals(response)) {
            return;
        }
        JSONObject json = new JSONObject((String) response);
        if (json.getInt("success") == 99) {
            showSessionExpiredDialog(json.getString("message"));
        } else {
            showMessage(json.getString("message"));
        }
    }

    /**
     * A plain message dialog with a single OK button that only closes it.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * The scan dialogs ask for the camera with code 49 and leave the scan to the host: the promo
     * code screen scans a promo QR (273), everything else scans for Scan & Win (17).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, an empty result array or any other request code starts nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // For example, on the promo code screen a grant starts the scan with 273, so
            // onActivityResult sends it to putConsumePromo; on any other screen it uses 17 and
            // inspectScanWin.
            int scanRequest = currentFragment instanceof AddPromocodeActivity ? REQUEST_SCAN_PROMO : REQUEST_SCAN_WIN;
            startActivityForResult(new Intent(this, SimpleScannerActivity.class), scanRequest);
        }
    }

    /**
     * Only the toolbar's home icon is handled here; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the drawer, then returns to home, and leaves only from home.
     */
    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; otherwise any screen other than home returns
        // to home.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentFragment != null && !(currentFragment instanceof NewHomeFragment)) {
            openHome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The loader is dismissed if still showing so its dialog does not outlive the activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        if (loader.isShowing()) {
            loader.dismiss();
        }
        super.onDestroy();
    }
}
