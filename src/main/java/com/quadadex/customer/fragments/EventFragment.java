/*
 * Shows a list of events for one country, picked from countries stored in the local database. On
 * view creation it starts a catalog request for the country saved in preferences, and at once
 * renders whatever event JSON is in cache slot 15. When the request answers, the callback
 * overwrites that slot and renders again. Picking another country from the dialog repeats the
 * request for that country. Tapping an event opens the detail screen with the event id and the
 * selected country id. context comes from onAttach, so onCreateView must run after attachment.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.EventAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.EventDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.Event;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    ListView listView;
    DBAdapter dbAdapter;
    ProgressBar progressBar;

    private Context context;

    /**
     * Null until a country matching the saved preference is found or one is picked; loadEvents and
     * the item click do nothing while it is null.
     */
    private Country selectedCountry;
    private TextView countryView;
    private ArrayAdapter countryAdapter;
    /**
     * Holds the rows the adapter shows; each successful parse replaces the whole list rather than
     * appending to it.
     */
    private List events;
    private EventAdapter eventAdapter;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_events, null);

        dbAdapter = new DBAdapter(context);

        // Starts a network fetch whose callback writes fresh event JSON into cache key 15 and
        // shows it. The fetch is asynchronous, so loadEvents below reads whatever was cached before.
        fetchAndCacheEvents(AppUtils.getPrefs(getContext()).getInt("country", -1));

        listView = rootView.findViewById(R.id.listview);
        countryView = rootView.findViewById(R.id.textCountry);

        progressBar = rootView.findViewById(R.id.progressBar);

        events = new ArrayList<>();

        countryView.setOnClickListener(this);

        // The database is opened just around each read or write and closed right after, here, in
        // loadEvents and in the fetch callback.
        dbAdapter.open();
        List<Country> countries = dbAdapter.getCountries();
        dbAdapter.close();

        countryAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, countries);


        // Compares each stored country with the preference id, which is -1 when unset; with no
        // match the label keeps its layout text, selectedCountry stays null and nothing loads from
        // the cache.
        for (Country country : countries) {
            if (country.getCountry_id() == AppUtils.getPrefs(context).getInt("country", -1)) {
                selectedCountry = country;
                countryView.setText(country.getName());
                break;
            }
        }

        // Runs only after the country lookup, since loadEvents returns at once while
        // selectedCountry is null.
        try {
            loadEvents();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps until a country is chosen, so the detail screen always gets a
                // country id.
                if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getCountry_id() + "")) {
                    Event event = (Event) parent.getAdapter().getItem(position);

                    Intent intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("eventId", event.getEventId());
                    intent.putExtra("country_id", selectedCountry.getCountry_id());

                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    private void loadEvents() throws UnsupportedEncodingException, JSONException {
        // Requires a selected country; the data comes from cache key 15, which holds the last
        // fetched country's events.
        if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getCountry_id() + "")) {

            String cachedEvents = "";
            try {
                dbAdapter.open();
                cachedEvents = dbAdapter.getCachedData(15);
                dbAdapter.close();
                // If the JSON fails to parse or map, the catch below ends the loading with the
                // empty view, unless nothing is cached yet and the fetch's reply is still to come.
                JSONObject data = new JSONObject(cachedEvents);

                // Code 1 maps eventList into Event objects; 100 shows the server message as a
                // toast; 99 opens a blocking dialog that leads to the welcome screen. For any code
                // the list is then rebuilt from the current events, so a non-1 reply shows the
                // previous list or the empty view.
                if (data.getInt("success") == 1) {
                    ObjectMapper mapper = AppUtils.getObjectMapper();
                    events = mapper.readValue(data.getJSONArray("eventList").toString(), new TypeReference<List<Event>>() {
                    });
                } else if (data.getInt("success") == 100) {
                    AppUtils.showToast(context, data.getString("message"));
                } else if (data.getInt("success") == 99) {
                    showErrorDialog(data.getString("message"));
                }
                progressBar.setVisibility(View.GONE);
                // A new adapter is built on every load instead of updating the old one.
                eventAdapter = new EventAdapter(context, events);
                listView.setAdapter(eventAdapter);
                listView.setEmptyView(rootView.findViewById(R.id.emptyListView));

            } catch (Exception ee) {
                ee.printStackTrace();
                if (!cachedEvents.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    listView.setEmptyView(rootView.findViewById(R.id.emptyListView));
                }
            }
        }
    }

    private void fetchAndCacheEvents(int countryId) {

        try {
            // Whatever string arrives is stored in slot 15 before it is parsed, so the cache holds
            // the latest reply even when its success code is not 1.
            CatalogApi.fetchCatalogEvent(getContext(), countryId, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    // save to DB events
                    dbAdapter.open();
                    dbAdapter.saveCachedData(15, (String) response);
                    dbAdapter.close();
                    try {
                        loadEvents();
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, adapters and database helper created later, which all need it
        // before onCreateView finishes.
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        if (v == countryView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(getString(R.string.Choose_Your_Country));

            builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the in-memory state is reset here; the preference is not written, so a
                    // recreated view fetches the preference country again. The new list appears
                    // only after the reply is cached and loadEvents runs.
                    selectedCountry = (Country) countryAdapter.getItem(which);
                    countryView.setText(selectedCountry.getName());
                    events = new ArrayList();
                    page = 1;

                    fetchAndCacheEvents(selectedCountry.getCountry_id());
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out; it starts WelcomeActivity and
     * finishes the host, which must be an Activity for the cast.
     */
    public void showErrorDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity) context).finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.warn));
        alert.show();
    }
}
