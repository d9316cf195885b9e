/*
 * Shows a list of entries in a ListView, rendering them only from the cached JSON stored under
 * DBAdapter slot 13. When the static useLocalData flag is false, onCreateView calls
 * fetchFromServer, whose callback writes the raw server reply into that slot and then calls
 * loadFromDatabase. When the flag is true, onCreateView reads the existing cache only.
 * loadFromDatabase parses the "data" array into items and binds it, and tapping a row opens
 * AboutUsDetailsActivity with that row's listId. The context field is set in onAttach, which runs
 * before onCreateView, so the views and DBAdapter built there can use it.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.adapters.AboutUsAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.AboutUsDetailsActivity;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.ListContent;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragmentNew extends Fragment
{
    /**
     * Static, so every instance shares it: true skips the network and renders whatever is already
     * cached, and false refetches on each onCreateView.
     */
    public static boolean useLocalData = false;

    public DBAdapter dbAdapter;

    private Context context;
    private ProgressBar progressBar;
    private ListView listView;
    private List<ListContent> items;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_about_us_new, container, false);

        dbAdapter = new DBAdapter(context);

        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.apylv);

        // Stays empty until loadFromDatabase replaces it; the click listener reads this field when
        // a row is tapped, so it indexes the same list the adapter was built from.
        items = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, AboutUsDetailsActivity.class);
                intent.putExtra("listId", items.get(position).getListId());
                startActivity(intent);
            }
        });

        // Exceptions raised while starting the load are only printed, and the view is still
        // returned.
        try
        {
            if(useLocalData)
            {
                loadFromDatabase();
            }
            else
            {
                fetchFromServer();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    private void loadFromDatabase()
    {
        // The cache is open only for the read and is closed before any UI work.
        dbAdapter.open();
        JSONObject object;
        try {
            object = new JSONObject(dbAdapter.getCachedData(13));
            dbAdapter.close();

            // Hidden before the status check, so the spinner goes away whatever code the cached
            // reply carries.
            progressBar.setVisibility(View.GONE);
            // Status codes: 1 binds the list, 100 shows the server message as a toast, and 99
            // shows the blocking error dialog; any other code leaves the list as it was.
            if(object.getInt("success") == 1)
            {
                if(object.getInt("success") == 1)
                {

                    // Jackson maps each object of the "data" array to a ListContent; a malformed
                    // array ends in the JsonMappingException or JsonProcessingException handler
                    // and nothing is bound.
                    items = AppUtils.getObjectMapper().readValue(object.getJSONArray("data").toString(), new TypeReference<List<ListContent>>(){});
                    AboutUsAdapter aboutUsAdapter = new AboutUsAdapter(context,items);
                    listView.setAdapter(aboutUsAdapter);
                }
                else if(object.getInt("success") == 0)
                {
                    AppUtils.showToast(context, object.getString("message"));
                }
                else if(object.getInt("success") == 100)
                {
                    AppUtils.showToast(context, object.getString("message"));
                }
                else if(object.getInt("success") == 99)
                {
                    showErrorDialog(object.getString("message"));
                }
            }
            else
            {
                if(object.getInt("success") == 100)
                {
                    AppUtils.showToast(context, object.getString("message"));
                }
                else if(object.getInt("success") == 99)
                {
                    showErrorDialog(object.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    private void fetchFromServer()
    {
        try
        {

            // Stays visible while the request is in flight; loadFromDatabase hides it once the
            // reply has been cached and read back.
            progressBar.setVisibility(View.VISIBLE);


            CatalogApi.fetchCatalogKnowUs(context, "", new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    // cache the response, then render it from the database
                    dbAdapter.open();
                    // The raw reply string replaces the previous entry in slot 13, which is the
                    // slot loadFromDatabase reads.
                    dbAdapter.saveCachedData(13, (String) response);
                    dbAdapter.close();

                    // Must come after saveCachedData, or it would read the previous cached
                    // response.
                    loadFromDatabase();
                }
            });
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be cancelled, and its only button opens WelcomeActivity and finishes the
     * host activity, so the user cannot stay on this screen after a code 99 reply.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the views, adapters, intents and DBAdapter created later in the lifecycle.
        this.context = context;
    }
}
