/*
 * Shows a grid of categories for one country, chosen from the countries stored locally through
 * DBAdapter. onCreateView preselects the country saved in preferences and fetches its categories.
 * Tapping countryText opens a picker that swaps in a fresh categories list and fetches again.
 * fetchCategories appends the server's categoryList to the list that was current when it was
 * called, and rebinds the grid only if that list is still current, so a late reply for an earlier
 * country cannot overwrite the grid. Tapping a category opens ProductListActivity with the
 * category and the selected country id.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.CategoryGridAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.ProductListActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Category;
import com.quadadex.customer.models.Country;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener
{
    private Context context;
    private View rootView;
    private GridView gridView;
    private ProgressBar progressBar;
    /**
     * Replaced rather than cleared on each country pick; fetchCategories relies on that change of
     * list object to spot stale replies.
     */
    private List<Category> categories;

    private CategoryGridAdapter categoryAdapter;

    private TextView countryText;
    /**
     * Backs the country picker dialog and is built once in onCreateView from the database rows.
     */
    private ArrayAdapter countryAdapter;

    /**
     * Null until a country matches the preference or is picked, and never set back to null after
     * that.
     */
    private Country selectedCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);

        gridView = rootView.findViewById(R.id.gridView);
        progressBar = rootView.findViewById(R.id.progressBar);
        categories = new ArrayList<>();
        countryText = rootView.findViewById(R.id.countryText);
        countryText.setOnClickListener(this);

        // Countries come only from the local database; this fragment does not fetch them.
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        List<Country> countries = dbAdapter.getCountries();
        dbAdapter.close();

        countryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries);

        // Picks the country whose id matches the saved "country" preference; with no match,
        // selectedCountry stays null and the user picks a country first.
        for(Country country : countries)
        {
            if(country.getCountry_id() == AppUtils.getPrefs(context).getInt("country", -1))
            {
                selectedCountry = country;
                countryText.setText(country.getName());
                break;
            }
        }

        try
        {
            // With no country there is nothing to fetch, so the spinner is hidden and the grid has
            // no adapter until the user picks one.
            if(selectedCountry != null)
                fetchCategories(false);
            else
                progressBar.setVisibility(View.GONE);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Category category = (Category) parent.getAdapter().getItem(position);

                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("category", category);
                // selectedCountry is non-null here because the grid only gets an adapter from
                // fetchCategories, which runs only after a country is set.
                intent.putExtra("country_id", selectedCountry.getCountry_id());
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Set before onCreateView runs, which uses it for the DBAdapter, the preferences and the
        // adapters.
        this.context = context;
    }

    /**
     * Appends the categories of selectedCountry to categories. Success codes 100 and 99 show a
     * message; any other code adds nothing. Either way the grid is rebound unless silentFetch
     * is true or another country was picked since.
     */
    private void fetchCategories(final boolean silentFetch) throws JSONException
    {
        // A reply fills the list it was asked for, and binds it only while that list is current.
        final List<Category> requested = categories;
        CatalogApi.fetchCategoryChild(context, selectedCountry.getCountry_id(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, JsonProcessingException
            {
                JSONObject object = new JSONObject((String) response);

                if(object.getInt("success") == 1)
                {
                    List<Category> tempCategory = AppUtils.getObjectMapper().readValue(object.getJSONArray("categoryList").toString(), new TypeReference<List<Category>>(){});

                    // An empty array adds nothing, and the grid then shows messageText as its
                    // empty view.
                    if(tempCategory != null && tempCategory.size() > 0)
                    {
                        requested.addAll(tempCategory);
                    }
                }
                else if(object.getInt("success") == 100)
                {
                    AppUtils.showToast(context, object.getString("message"));
                }
                else if(object.getInt("success") == 99)
                {
                    showErrorDialog(object.getString("message"));
                }

                // For example, if the user picks country A and then country B before A answers,
                // two lists exist; A's reply fills A's discarded list, fails this identity check
                // and binds nothing, so only B's reply binds the grid.
                if(!silentFetch && requested == categories)
                {
                    progressBar.setVisibility(View.GONE);

                    // The adapter is rebuilt on every bind rather than notified, because
                    // categories may be a new list object after a country pick.
                    categoryAdapter = new CategoryGridAdapter(context, categories);
                    gridView.setAdapter(categoryAdapter);
                    gridView.setEmptyView(rootView.findViewById(R.id.messageText));
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if(v == countryText)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.select_store));

            builder.setAdapter(countryAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    selectedCountry = (Country) countryAdapter.getItem(which);
                    countryText.setText(selectedCountry.getName());

                    // A new list rather than clear(), so a pending reply for the previous country
                    // keeps filling its own list and does not reach the grid.
                    categories = new ArrayList<>();

                    try
                    {
                        fetchCategories(false);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            });

            builder.create().show();
        }
    }

    /**
     * The dialog cannot be cancelled, and OK opens WelcomeActivity and finishes the host activity,
     * so the user cannot stay on the grid after a code 99 reply.
     */
    private void showErrorDialog(String msgString)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msgString)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity)context).finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getResources().getString(R.string.title_sorry));
        alertDialog.show();
    }
}
