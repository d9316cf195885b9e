/*
 * Tests the news, events and celebrations pages that NewHomeActivity's navigation opens, each as a
 * child fragment inside the tabbed fragment in fragment_container. Each test waits for a page's
 * list to fill from the backend and opens a row's detail activity, then that screen's video
 * player. Robolectric only records started activities, so each step reads the intent the host
 * started and builds the next activity from it by hand. The helpers page, row, openRow and
 * playVideo keep that order: navigate and idle, find the row, click it, build the detail, wait for
 * its progress view to go.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.fragments.CelebrationFragment;
import com.quadadex.customer.fragments.EventFragment;
import com.quadadex.customer.fragments.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.catalog.api.KeyProvider;
import app.utils.AppUtils;

/** Issue 8: news, events and celebrations through NewHomeActivity's navigation, their detail screens and videos. */
public class NewsJobsTest extends AppTest {

    /**
     * The news page is checked for the member's country first, then for the second country in the
     * picker, whose rows must open details of that country.
     */
    @Test
    public void newsFromItsCacheSlotCountryPickerDetailAndVideo() {
        NewHomeActivity home = openHome();
        View news = page(home, NewHomeActivity.NAV_NEWS, NewsFragment.class);
        ListView list = news.findViewById(R.id.listView);
        // The first visit lists the member's country once the reply is stored in slot 14.
        waitUntil(() -> cached(home, 14) && list.getAdapter() != null);
        // The backend returns two news items for this country; the row call below is used only as
        // an assertion, since it throws AssertionError when no row shows the title.
        assertEquals(2, list.getAdapter().getCount());
        row(list, "New branch in Hamra");

        // Each detail screen has its own progress view id; openRow waits until that view is GONE,
        // which marks the detail reply as shown.
        Activity detail = openRow(home, list, row(list, "How we grill"), NewsDetailActivity.class, R.id.pbOptionsDetail);
        assertTrue(texts(detail.findViewById(R.id.scrollView)).contains("Downtown Beirut"));
        playVideo(detail, R.id.buttonSvideo, "news2.mp4");

        // Another country fetches its own news, whose rows open under that country.
        news.findViewById(R.id.countryText).performClick();
        // Item 1 is the second entry of the country picker dialog. The adapter is read again on
        // each poll, so the wait works whether the fragment swaps in a new adapter or refreshes
        // the old one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        detail = openRow(home, list, row(list, "Dubai Mall opening"), NewsDetailActivity.class, R.id.pbOptionsDetail);
        assertTrue(texts(detail.findViewById(R.id.scrollView)).contains("Dubai Mall"));
    }

    @Test
    public void eventsDetailAndVideo() {
        NewHomeActivity home = openHome();
        View events = page(home, NewHomeActivity.NAV_EVENTS, EventFragment.class);
        ListView list = events.findViewById(R.id.listview);
        // Events are awaited in cache slot 15, as news is in slot 14.
        waitUntil(() -> cached(home, 15) && list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        Activity detail = openRow(home, list, row(list, "Kids day"), EventDetailActivity.class, R.id.progressBar);
        assertTrue(texts(detail.findViewById(R.id.scrollView)).contains("Hamra Street"));
        playVideo(detail, R.id.play, "event2.mp4");

        // The events page's country picker has its own view id, textCountry, unlike news's
        // countryText.
        events.findViewById(R.id.textCountry).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        detail = openRow(home, list, row(list, "Late night menu"), EventDetailActivity.class, R.id.progressBar);
        assertTrue(texts(detail.findViewById(R.id.scrollView)).contains("Dubai Mall"));
    }

    @Test
    public void eventsEndTheirLoadingWhenTheReplyFails() {
        NewHomeActivity home = openHome();
        // The base URL is set only after openHome, so the address on port 1 applies to the events
        // page opened next, whose fetches fail.
        System.setProperty(KeyProvider.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        View events = page(home, NewHomeActivity.NAV_EVENTS, EventFragment.class);
        // OK on each failed fetch's dialog answers its screen with TIME_OUT.
        waitUntil(() -> {
            // More than one fetch can fail and show a dialog, and new ones may appear while
            // waiting, so every showing dialog is answered on each poll.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            return events.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        // After failed loading the empty-list view must show rather than leaving the list blank.
        assertEquals(View.VISIBLE, events.findViewById(R.id.emptyListView).getVisibility());
    }

    @Test
    public void celebrationsOfTheMembersCountryAndLanguageDetailAndVideo() {
        NewHomeActivity home = openHome();
        // A member of the UAE who reads the app in Arabic.
        AppUtils.getPrefs(home).edit().putInt("country", 2).putString("user_language", "ar").commit();
        ListView list = page(home, NewHomeActivity.NAV_CELEBRATIONS, CelebrationFragment.class).findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // The row is found by its Arabic title, which shows the list followed the stored
        // user_language.
        Activity detail = openRow(home, list, row(list, "اليوم الوطني"), CelebrationDetailActivity.class, R.id.loading);
        assertTrue(texts(detail.findViewById(R.id.scrollView)).contains("اليوم الوطني"));
        playVideo(detail, R.id.play, "celebration2.mp4");
    }

    /** The page of the tabbed news screen that the navigation entry opens. */
    private static View page(NewHomeActivity home, int nav, Class<? extends Fragment> type) {
        home.navigate(nav);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabbed = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : tabbed.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Renders each position afresh with getView(i, null, list) rather than reading laid-out
     * children, so rows off screen are found too. It returns the first position whose texts
     * contain the title.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps a list row and returns the detail screen it starts, once its reply is shown. */
    private static Activity openRow(Activity host, ListView list, int position, Class<? extends Activity> type, int progressId) {
        // The row's freshly rendered view is passed with its position, which also serves as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = nextStarted(host);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the detail screen gets the row's extras.
        Activity detail = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> detail.findViewById(progressId).getVisibility() == View.GONE);
        return detail;
    }

    /** Taps the detail screen's play button: the web view screen loads the item's video. */
    private static void playVideo(Activity detail, int playId, String video) {
        detail.findViewById(playId).performClick();
        Intent web = nextStarted(detail);
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        AppWebViewActivity player = Robolectric.buildActivity(AppWebViewActivity.class, web).setup().get();
        // The URL is also the assertion message, so a failure shows what was loaded.
        String loaded = shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/images/" + video));
    }
}
