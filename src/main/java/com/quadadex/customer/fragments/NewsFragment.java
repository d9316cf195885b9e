/*
 * Shows a list of news items for a chosen country, read from a local cache that a network fetch
 * keeps up to date. onCreateView starts a fetch for the country saved in preferences, finds that
 * country among those stored in the database, and then shows whatever response is already cached.
 * Each fetch reply is written to cache id 14 and shown by loadNews in the same way. Tapping the
 * country label opens a picker whose choice starts a new fetch, and tapping a news row opens its
 * detail screen with the news id and country id. The database is opened and closed around every
 * read and write.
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

import app.adapters.NewsAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.NewsDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.News;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener
{

    /**
     * Kept so loadNews can find the empty view after inflation.
     */
    private View rootView;
    private ListView listView;
    private ProgressBar progressBar;
    private NewsAdapter newsAdapter;
    /**
     * Holds the last list parsed from a success reply, and is handed to each new adapter.
     */
    private List newsList;
    DBAdapter database;
    private Context context;
    private Country country;
    private TextView countryText;
    private ArrayAdapter countryAdapter;
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        countryText = rootView.findViewById(R.id.countryText);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.listView);
        newsList = new ArrayList();
        countryText.setOnClickListener(this);
        // This fetch is asynchronous, so loadNews below reads whatever was cached before; the
        // fresh response is shown when it has been stored.
        fetchAndCacheNews(AppUtils.getPrefs(getContext()).getInt("country", -1));

        database = new DBAdapter(context);
        database.open();

        List<Country> countries = database.getCountries();

        database.close();

        countryAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, countries);

        // Matches the id saved under the "country" preference (default -1) against the stored
        // countries. With no match, country stays null, so loadNews shows nothing and row taps are
        // ignored.
        for(Country countryObj: countries)
            if(countryObj.getCountry_id() == AppUtils.getPrefs(context).getInt("country", -1))
            {
                country = countryObj;
                countryText.setText(countryObj.getName());
                break;
            }

        try
        {
            loadNews();
        }
        catch (UnsupportedEncodingException | JSONException e)
        {
            e.printStackTrace();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // Rows open details only once a country is known, since the detail screen receives
                // its id.
                if((country != null) && !TextUtils.isEmpty("" + country.getCountry_id()))
                {
                    News news =  (News) parent.getAdapter().getItem(position);

                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("newsId", news.getNewsId());
                    intent.putExtra("country_id", country.getCountry_id());
                    startActivity(intent);
                }

            }});
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // onAttach runs before onCreateView, so context is already set when the view code uses it.
        this.context = context;
    }

    // Reads the news response cached under id 14 and shows it in the list
    private void loadNews() throws UnsupportedEncodingException, JSONException
    {
        String allNews = "";
        try
        {
            if((country != null) && !TextUtils.isEmpty("" + country.getCountry_id()))
            {
                database.open();
                allNews = database.getCachedData(14);
                database.close();
                // Throws if nothing is cached under id 14 yet or the reply is malformed; the catch
                // below ends the loading with the empty view once something was cached, since
                // until then the fetch's reply is still to come.
                JSONObject jsonObject = new JSONObject(allNews);

                // The success field picks the outcome: 1 parses newsList into News objects, 100
                // shows the message as a toast, and 99 shows a blocking dialog. For any other
                // value the list keeps its previous contents. For example,
                // {"success":100,"message":"..."} leaves newsList unchanged but still hides the
                // spinner and rebinds the adapter.
                if(jsonObject.getInt("success") == 1)
                    newsList = AppUtils.getObjectMapper().readValue(jsonObject.getJSONArray("newsList").toString(), new TypeReference<List<News>>()
                    {
                    });
                else if(jsonObject.getInt("success") == 100)
                    AppUtils.showToast(context, jsonObject.getString("message"));
                else if(jsonObject.getInt("success") == 99)
                    showErrorDialog(jsonObject.getString("message"));

                progressBar.setVisibility(View.GONE);
                // A new adapter is bound on each load, so the list always reflects the newsList
                // just parsed.
                newsAdapter = new NewsAdapter(context, newsList);
                listView.setAdapter(newsAdapter);
                listView.setEmptyView(rootView.findViewById(R.id.tvEmpty));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(!allNews.isEmpty())
            {
                progressBar.setVisibility(View.GONE);
                listView.setEmptyView(rootView.findViewById(R.id.tvEmpty));
            }
        }
    }

    /**
     * Requests news for the given country, overwrites cache id 14 with the raw response string and
     * shows it.
     */
    private void fetchAndCacheNews(int countryId)
    {
        try {
            CatalogApi.fetchCatalogNews(getContext(), countryId, new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    // The reply is stored before loadNews runs, because loadNews reads only the
                    // cache, not the result itself. The result is cast to a String here.
                    database.open();
                    database.saveCachedData(14, (String) result);

                    database.close();
                    try
                    {
                        loadNews();
                    }
                    catch (UnsupportedEncodingException | JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog can't be cancelled, OK is the only way to close it.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK goes to the welcome screen and finishes the host activity. The cast
                        // needs context to be an Activity.
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity) context).finish();
                    }});
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.alert));
        alert.show();
    }

    @Override
    public void onClick(View v)
    {
        // Only the country label is handled here; other views using this listener do nothing.
        if(v == countryText)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.select_country));

            // The picker lists the same countries loaded from the database in onCreateView.
            builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Picking a country fetches its news; the reply replaces the cached one.
                    country = (Country) countryAdapter.getItem(which);
                countryText.setText(country.getName());
                // Clearing the list means that if the new country's reply is not a success, an
                // empty list is shown rather than the previous country's news.
                newsList = new ArrayList();
                page = 1;
                fetchAndCacheNews(country.getCountry_id());
                }
            });
            builder.create().show();
        }
    }
}
