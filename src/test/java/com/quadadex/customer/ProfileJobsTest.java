/*
 * Tests the member-account screens of NewHomeActivity on a fixed 360x780 dp screen, starting each
 * test from a freshly opened home kept in the home field. The helpers show and myProfile switch
 * pages with navigate, idle the main looper and return the fragment's view. Activities started
 * from home or from one another are built by hand from their intents, and results are delivered
 * with receiveResult. Dialogs are caught by dialogAfter, which compares the latest alert dialog
 * before and after an action, and rejected input is read from the latest toast by refused. The
 * post helper calls the backend directly with the token stored under "lele", to set up or check
 * server state apart from the UI.
 */
package com.quadadex.customer;

import static com.quadadex.customer.NewHomeActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadadex.customer.fragments.NewHomeFragment;
import com.quadadex.customer.models.RatingSummary;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;

import app.utils.AppUtils;

/** Issue 9: profile, cards, language, feedback, about us, contact us, notifications and staff assessment. */
@Config(qualifiers = "w360dp-h780dp")
public class ProfileJobsTest extends AppTest {

    /**
     * Set before each test by openTheHome; show, myProfile, newCard, prefs and post all act on it.
     */
    private NewHomeActivity home;

    @Before
    public void openTheHome() {
        home = openHome();
    }

    @Test
    public void profileShowsTheMemberFromTheServerAndFromTheCache() {
        // Home start fills the profile slot (3), so My profile shows the member on its first visit.
        waitUntil(() -> cached(home, 3));
        // The cached My profile page shows the birth date as 15-07-1990, while the server-fed
        // Profile page below shows the same date as 15/07/1990.
        assertTrue(texts(show(NAV_MY_PROFILE)).containsAll(List.of("Haddad", "15-07-1990", "Downtown Beirut", "Classic Burger, Lemonade")));
        View profile = show(NAV_PROFILE);
        // The Profile page fills only when the server reply arrives, so the test waits for a known
        // field before reading the rest.
        waitUntil(() -> texts(profile).contains("Downtown Beirut"));
        assertTrue(texts(profile).containsAll(List.of("Maya", "Haddad", "maya@example.com", "96170123456", "Lebanon", "15/07/1990")));
    }

    @Test
    public void editingTheProfileInThreeStepsReadsBackAsEdited() throws Exception {
        View profile = show(NAV_PROFILE);
        waitUntil(() -> texts(profile).contains("Downtown Beirut"));
        // The menu item starts the editor for a result; started is kept so that the result can be
        // delivered back to home at the end.
        shadowOf(home).clickMenuItem(R.id.menu_edit_profile);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Built from the started intent, so the editor receives the member data it was given.
        UpdateUserProfile1Activity edit = Robolectric.buildActivity(UpdateUserProfile1Activity.class, started.intent).setup().get();
        type(edit, R.id.edt_last_name, "Nasr");
        // Each next_step click moves the editor one step on; this one leaves step 1 after the last
        // name is changed.
        edit.findViewById(R.id.next_step).performClick();
        type(edit, R.id.edt_address, "Gemmayze 5, Beirut"); // unticks "same address" and clears the shipping address
        edit.findViewById(R.id.chb_is_shipping_different).performClick();
        edit.findViewById(R.id.next_step).performClick();
        // The gallery hands back the picked photo.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), "picked photo".getBytes());
        Uri picked = Uri.parse("content://gallery/photos/7");
        // A one-row cursor with a _data path and a display name is registered for the picked
        // content URI, so the editor's query of that URI resolves to the temp file.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of("_data", "_display_name"));
        row.setResults(new Object[][]{{photo.getPath(), "photo.png"}});
        shadowOf(edit.getContentResolver()).setCursor(picked, row);
        // Granted beforehand so that choosing the gallery does not stop at a permission check.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.profile_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_choose_from_gallery).performClick();
        // The gallery result is fed back to the editor, with the picked URI as data, through the
        // intent the editor started for it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        edit.findViewById(R.id.sp_Favproduct).performClick();
        tick(0, 4); // Classic Burger off, Vanilla Shake on
        edit.findViewById(R.id.sp_restaurant).performClick();
        tick(1); // Hamra Street on
        edit.findViewById(R.id.next_step).performClick();
        // The editor finishing marks the three-step save as done.
        waitUntil(edit::isFinishing);
        // Robolectric does not return results on its own; RESULT_OK here makes home reload the
        // profile.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent()); // the profile reloads from the server
        // The restaurant list reads back as the original one plus the ticked Hamra Street, joined
        // by a comma.
        waitUntil(() -> texts(profile).contains("Downtown Beirut, Hamra Street"));
        assertTrue(texts(profile).containsAll(List.of("Nasr", "Gemmayze 5, Beirut")));
        assertTrue(texts(show(NAV_MY_PROFILE)).containsAll(List.of("Nasr", "Lemonade, Vanilla Shake", "Downtown Beirut, Hamra Street")));
        // The upload is fetched straight from the backend's images path and must hold exactly the
        // bytes written above.
        assertEquals("picked photo", new String(new URL(server.getBaseUrl() + "images/user_1.png").openStream().readAllBytes()));
    }

    /**
     * Checks two things: a typed shipping address survives the focus change and the next step, and
     * a product toggled in a dialog closed without Done changes nothing.
     */
    @Test
    public void theEditorKeepsATypedShippingAddressAndOnlyConfirmedProducts() {
        View profile = show(NAV_PROFILE);
        waitUntil(() -> texts(profile).contains("Downtown Beirut"));
        shadowOf(home).clickMenuItem(R.id.menu_edit_profile);
        UpdateUserProfile1Activity edit = Robolectric.buildActivity(UpdateUserProfile1Activity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.next_step).performClick();
        // The field gets focus before the text is set, so any focus handling runs first and the
        // typed text must still read back unchanged.
        edit.findViewById(R.id.edt_shipping_address).requestFocus();
        type(edit, R.id.edt_shipping_address, "Bliss Street 12, Beirut, 3rd floor");
        assertEquals("Bliss Street 12, Beirut, 3rd floor", ((EditText) edit.findViewById(R.id.edt_shipping_address)).getText().toString());
        edit.findViewById(R.id.next_step).performClick();
        edit.findViewById(R.id.sp_Favproduct).performClick();
        Dialog products = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's list lay out its rows; getChildAt returns null before that.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) products.findViewById(R.id.listview)).getChildAt(4).performClick(); // Vanilla Shake on, then closed without Done
        products.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The field still shows the two products the member had before the dialog opened.
        assertEquals("Classic Burger, Lemonade", ((TextView) edit.findViewById(R.id.sp_Favproduct)).getText().toString());
    }

    @Test
    public void logoutSignsTheMemberOutToWelcome() {
        // myProfile first lets the server profile fill the cache, so the My profile page is
        // complete before logging out.
        View mine = myProfile();
        dialogAfter(() -> mine.findViewById(R.id.tvLogout).performClick()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // getString with a default of "" reads "" whether the token was removed or emptied.
        assertEquals("", prefs().getString("lele", ""));
    }

    @Test
    public void addingACardAndEditingItReadsBackAsEdited() {
        // A year two ahead of the current one keeps the card unexpired on any run date.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2);
        fillCard(newCard(), "4111111111111111", "Maya Haddad", "05", year);
        AlertDialog cards = dialogAfter(() -> home.navigate(NAV_CARDS));
        // Each entry is the number masked to its last four digits, the holder and year-month,
        // separated by two spaces; 4111111111111111 with month 05 reads as xxxx-xxxx-xxxx-1111,
        // then the holder, then the year-05.
        assertEquals("xxxx-xxxx-xxxx-1111  Maya Haddad  " + year + "-05", cards.getListView().getAdapter().getItem(0));
        cards.getListView().performItemClick(null, 0, 0);
        // The number is left as the editor shows it, masked.
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, nextStarted(home)).setup().get();
        // The masked number is passed back unchanged; the list below still shows 1111 with a count
        // of 1, so the edit replaced the card rather than adding one.
        fillCard(edit, ((EditText) edit.findViewById(R.id.creditCardNo)).getText().toString(), "Maya Nasr", "11", year);
        cards = dialogAfter(() -> home.navigate(NAV_CARDS));
        assertEquals("xxxx-xxxx-xxxx-1111  Maya Nasr  " + year + "-11", cards.getListView().getAdapter().getItem(0));
        assertEquals(1, cards.getListView().getAdapter().getCount());
        // A new number, typed in the field, stays when the holder field is tapped.
        cards.getListView().performItemClick(null, 0, 0);
        EditCardActivity again = Robolectric.buildActivity(EditCardActivity.class, nextStarted(home)).setup().get();
        // The number field is focused, typed into, then left for the holder field; that focus
        // change is when the new number must not be lost.
        again.findViewById(R.id.creditCardNo).requestFocus();
        type(again, R.id.creditCardNo, "5500000000000004");
        again.findViewById(R.id.cardHolderNo).requestFocus();
        fillCard(again, ((EditText) again.findViewById(R.id.creditCardNo)).getText().toString(), "Maya Nasr", "11", year);
        cards = dialogAfter(() -> home.navigate(NAV_CARDS));
        // The new last four digits come from 5500000000000004.
        assertEquals("xxxx-xxxx-xxxx-0004  Maya Nasr  " + year + "-11", cards.getListView().getAdapter().getItem(0));
    }

    @Test
    public void switchingTheLanguageStoresArabicAndRestartsHome() {
        home.navigate(NAV_SETTINGS);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        // The app ends its process after the switch so that it restarts in the new language: refuse that exit here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> settings.findViewById(R.id.language_checkbox).performClick());
        } finally {
            System.setSecurityManager(null);
        }
        // The language is stored before the process exit is attempted.
        assertEquals("ar", prefs().getString("user_language", ""));
        Intent restart = nextStarted(settings);
        assertEquals(NewHomeActivity.class.getName(), restart.getComponent().getClassName());

        // The restarted home, its drawer and the settings screen read in Arabic, right to left.
        NewHomeActivity arabic = Robolectric.buildActivity(NewHomeActivity.class, restart).setup().get();
        assertTrue(texts(arabic.findViewById(R.id.tab_bar)).containsAll(List.of("المحفظة", "الرئيسية", "الهدايا")));
        ListView drawer = arabic.findViewById(R.id.nav_list);
        // The last drawer entry is rendered afresh through the adapter, as it may not be laid out.
        assertTrue(texts(drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer)).contains("قيّم موظفينا"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        arabic.navigate(NAV_SETTINGS);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, nextStarted(arabic)).setup().get();
        // The whole settings screen's text is read from its content root, including the title and
        // the language name.
        assertTrue(texts(again.findViewById(android.R.id.content)).containsAll(List.of("الإعدادات", "العربية")));
    }

    @Test
    public void feedbackRatingAndCommentAreStored() throws Exception {
        View feedback = show(NAV_FEEDBACK);
        pickFirstRestaurant(feedback);
        ListView questions = feedback.findViewById(R.id.question_listview);
        ((RatingBar) questions.getAdapter().getView(5, null, questions).findViewById(R.id.ratingBar)).setRating(4);
        type(feedback, R.id.comments_edittext, "Quick and friendly");
        AlertDialog thanks = dialogAfter(() -> feedback.findViewById(R.id.feedback_submitButton).performClick());
        assertTrue(shadowOf(thanks).getMessage().toString().contains("Downtown Beirut"));
        // Stored under the sixth question, "Overall experience", as the app labels it.
        assertEquals(4.0, post("gainCommentRating", "{\"restaurantId\":1}").getJSONArray("message").getDouble(5), 0);
    }

    @Test
    public void pickingAnotherRestaurantLeavesNoneOfTheFirstOnesRatings() {
        View feedback = show(NAV_FEEDBACK);
        pickFirstRestaurant(feedback);
        // Hamra Street is picked; its ratings are not in yet.
        dialogAfter(() -> feedback.findViewById(R.id.textRestaurant).performClick()).getListView().performItemClick(null, 1, 1);
        // No question adapter and a hidden submit button mean the first restaurant's questions and
        // ratings were dropped while the new ones load.
        assertNull(((ListView) feedback.findViewById(R.id.question_listview)).getAdapter());
        assertEquals(View.GONE, feedback.findViewById(R.id.feedback_submitButton).getVisibility());
    }

    @Test
    public void aRecycledFeedbackRowReportsNoRatingTheMemberDidNotGive() {
        View feedback = show(NAV_FEEDBACK);
        pickFirstRestaurant(feedback);
        ListView questions = feedback.findViewById(R.id.question_listview);
        // The row is rendered with no convert view, so it is a new view for question 6.
        View row = questions.getAdapter().getView(5, null, questions);
        ((RatingBar) row.findViewById(R.id.ratingBar)).setRating(4);
        // Passing the rated row as the convert view for question 1 reproduces list recycling; the
        // old rating must not be recorded against question 1.
        questions.getAdapter().getView(0, row, questions); // the row recycled for the first question
        assertFalse(((RatingSummary) questions.getAdapter().getItem(0)).isSelected());
    }

    @Test
    public void aboutUsListsEntriesAndOpensTheirDetails() {
        ListView list = show(NAV_ABOUT_US).findViewById(R.id.apylv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Opens the second About us entry; its details activity is then built from the intent home
        // started.
        list.performItemClick(null, 1, 1);
        AboutUsDetailsActivity details = Robolectric.buildActivity(AboutUsDetailsActivity.class, nextStarted(home)).setup().get();
        assertTrue(texts(details.findViewById(R.id.content)).get(0).contains("Fresh beef, baked buns."));
    }

    @Test
    public void contactUsSendsTheMessageAndReturnsHome() {
        View contact = show(NAV_CONTACT_US);
        type(contact, R.id.contact_us_code, "Please call me about catering");
        contact.findViewById(R.id.button).performClick();
        // Returning home is seen as NewHomeFragment replacing Contact us in the container.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewHomeFragment);
        assertEquals(home.getString(R.string.contact_us_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsAreMarkedReadAndDeleted() throws Exception {
        post("billClearance", "{\"orderId\":\"1001\",\"pay_option\":\"1\"}"); // Maya's bill is paid at the counter
        AlertDialog list = dialogAfter(() -> home.navigate(NAV_NOTIFICATIONS));
        // Idling lets the notification list lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = list.getListView().getChildAt(0).findViewById(R.id.notification_message);
        assertEquals("Order #1001 is paid", message.getText().toString());
        // An unread notification is shown in bold.
        assertTrue(bold(message));
        list.getListView().performItemClick(null, 0, 0);
        // Marking as read goes through the backend, so the test waits until the first row is no
        // longer bold, looking the row up again on each poll.
        waitUntil(() -> !bold(list.getListView().getChildAt(0).findViewById(R.id.notification_message)));
        // The checkbox selects the notification, and the positive button then deletes the selected
        // ones.
        list.getListView().getChildAt(0).findViewById(R.id.checkbox).performClick();
        AlertDialog deleted = dialogAfter(() -> list.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("1 notifications deleted", shadowOf(deleted).getMessage().toString());
        // Reopening the notifications shows an empty list.
        assertEquals(0, dialogAfter(() -> home.navigate(NAV_NOTIFICATIONS)).getListView().getAdapter().getCount());
    }

    @Test
    public void staffAssessmentIsSent() {
        AlertDialog form = dialogAfter(() -> home.navigate(NAV_STAFF_ASSESSMENT));
        shadowOf(Looper.getMainLooper()).idle();
        View window = form.getWindow().getDecorView();
        // A progress of 15 is shown on the form as 15/20.
        first(window, SeekBar.class).setProgress(15);
        first(window, EditText.class).setText("Very helpful");
        assertTrue(texts(window).containsAll(List.of("Downtown Beirut", "Was the staff friendly?", "15/20")));
        AlertDialog thanks = dialogAfter(() -> form.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("Thank you for rating our staff", shadowOf(thanks).getMessage().toString());
    }

    @Test
    public void aRecycledStaffQuestionRowShowsItsOwnScoreOnItsBar() {
        AlertDialog form = dialogAfter(() -> home.navigate(NAV_STAFF_ASSESSMENT));
        shadowOf(Looper.getMainLooper()).idle();
        ListView questions = first(form.getWindow().getDecorView(), ListView.class);
        View row = questions.getAdapter().getView(0, null, questions);
        first(row, SeekBar.class).setProgress(15);
        questions.getAdapter().getView(1, row, questions); // the row recycled for the second question
        // The recycled row must show the second question's own score, 0, not the 15 left by the
        // first.
        assertEquals(0, first(row, SeekBar.class).getProgress());
    }

    @Test
    public void inputChecksRefuseHarmlessMistakes() throws Exception {
        NewCardActivity card = newCard();
        // A spaced, too-short number is refused as malformed before month or year are checked.
        refused(() -> fillCard(card, "4111 1111", "Maya", "05", "2099"), R.string.new_card_card_number_malformed);
        refused(() -> fillCard(card, "4111111111111111", "Maya", "13", "2099"), R.string.new_card_month_wrong);
        // A past year is refused as already expired.
        refused(() -> fillCard(card, "4111111111111111", "Maya", "05", "2020"), R.string.new_card_already_expired);
        View contact = show(NAV_CONTACT_US);
        refused(() -> type(contact, R.id.register_email, "maya@"), R.string.invalid_email, contact, R.id.button);
        type(contact, R.id.register_email, "maya@example.com");
        refused(() -> type(contact, R.id.register_phone, "1234"), R.string.phone_length_invalid, contact, R.id.button);
        type(contact, R.id.register_phone, "96170123456");
        refused(() -> type(contact, R.id.contact_us_code, "12345"), R.string.message_digits_only, contact, R.id.button);
        View feedback = show(NAV_FEEDBACK);
        pickFirstRestaurant(feedback);
        // Submitting feedback with neither a comment nor a rating is refused.
        refused(() -> feedback.findViewById(R.id.feedback_submitButton).performClick(), R.string.comment_or_rating);
        // myProfile shows the cached page, whose menuEdit item starts the editor.
        myProfile();
        shadowOf(home).clickMenuItem(R.id.menuEdit);
        // The intent is taken before the editor is built, so its user extra can be changed first.
        Intent editing = nextStarted(home);
        // A member with no birth date: the editor shows its "select date of birth" text.
        editing.putExtra("user", new JSONObject(editing.getStringExtra("user")).put("dob", "00-00-0000").toString());
        // The content view is used as the root, so the View-based type and refused helpers work on
        // the editor.
        View edit = Robolectric.buildActivity(UpdateUserProfile1Activity.class, editing).setup().get().findViewById(android.R.id.content);
        refused(() -> type(edit, R.id.edt_first_name, " "), R.string.error_first_name, edit, R.id.next_step);
        type(edit, R.id.edt_first_name, "Maya");
        // A password with no matching confirmation is refused.
        refused(() -> type(edit, R.id.edt_password, "abcdef"), R.string.error_password_mismatched, edit, R.id.next_step);
        type(edit, R.id.edt_password, "");
        edit.findViewById(R.id.next_step).performClick();
        refused(() -> type(edit, R.id.edt_phone_number, "1234"), R.string.error_phone_min_length, edit, R.id.next_step);
        // After the refused phone number the editor is still on step 2.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.step2).getVisibility());
        type(edit, R.id.edt_phone_number, "96170123456");
        edit.findViewById(R.id.next_step).performClick();
        // The mistake is empty: the date of birth was never set, so the submit click alone must be
        // refused.
        refused(() -> { }, R.string.error_dob, edit, R.id.next_step);
    }

    /**
     * Idling after navigate runs the fragment transaction, so the returned view is that of the new
     * page in fragment_container.
     */
    private View show(int nav) {
        home.navigate(nav);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** The cached profile, once the server profile has filled the cache. */
    private View myProfile() {
        View profile = show(NAV_PROFILE);
        waitUntil(() -> texts(profile).contains("Downtown Beirut"));
        return show(NAV_MY_PROFILE);
    }

    /**
     * The positive button of the cards dialog starts NewCardActivity, which is then built from
     * that intent.
     */
    private NewCardActivity newCard() {
        dialogAfter(() -> home.navigate(NAV_CARDS)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return Robolectric.buildActivity(NewCardActivity.class, nextStarted(home)).setup().get();
    }

    /**
     * Toasts are cleared just before submit, so the wait ends either when the card is accepted and
     * the screen finishes or when a refusal toast shows. Tests use both outcomes.
     */
    private static void fillCard(Activity card, String number, String holder, String month, String year) {
        type(card, R.id.creditCardNo, number);
        type(card, R.id.cardHolderNo, holder);
        type(card, R.id.month, month);
        type(card, R.id.year, year);
        ShadowToast.reset();
        card.findViewById(R.id.submitBtnNewCard).performClick();
        waitUntil(() -> card.isFinishing() || ShadowToast.shownToastCount() > 0);
    }

    /**
     * Picks the first restaurant and waits for the submit button to appear, then idles so the
     * question rows are laid out.
     */
    private static void pickFirstRestaurant(View feedback) {
        dialogAfter(() -> feedback.findViewById(R.id.textRestaurant).performClick()).getListView().performItemClick(null, 0, 0);
        waitUntil(() -> feedback.findViewById(R.id.feedback_submitButton).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toggles rows of the open multi-select dialog, then Done. */
    private static void tick(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) {
            ((ListView) dialog.findViewById(R.id.listview)).getChildAt(row).performClick();
        }
        dialog.findViewById(R.id.done_button).performClick();
    }

    /**
     * Types into the activity's content view through the View-based variant.
     */
    private static void type(Activity activity, int id, String text) {
        type(activity.findViewById(android.R.id.content), id, text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The mistake is followed by a click on the submit view, so the validation runs before the
     * toast is checked.
     */
    private static void refused(Runnable mistake, int message, View root, int submit) {
        refused(() -> {
            mistake.run();
            root.findViewById(submit).performClick();
        }, message);
    }

    /**
     * Compares against the resolved string, so the check holds in any locale.
     */
    private static void refused(Runnable mistake, int message) {
        ShadowToast.reset();
        mistake.run();
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the action and returns the alert dialog it brings up. */
    private static AlertDialog dialogAfter(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Depth-first search in pre-order: the view itself is returned if it matches, else the first
     * match among its descendants, else null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A null typeface counts as not bold.
     */
    private static boolean bold(TextView text) {
        return text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD;
    }

    private SharedPreferences prefs() {
        return AppUtils.getPrefs(home);
    }

    /** Posts an action to the backend as the signed-in member. */
    private JSONObject post(String action, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + action).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + prefs().getString("lele", ""));
        http.getOutputStream().write(body.getBytes());
        return new JSONObject(new String(http.getInputStream().readAllBytes()));
    }
}
