/*
 * Lists celebrations for the country saved in preferences, reusing the events layout with its
 * country label hidden. onCreateView wires the list, then starts one fetch whose callback hands
 * the parsed JSON to showCelebrations. That method sets an adapter drawing each row's image,
 * title, description and start date. The context kept by onAttach serves the request, the adapter
 * and the detail intent, and a tap passes the celebration id and the same country id on.
 */
package com.quadadex.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.CelebrationDetailActivity;
import com.quadadex.customer.BaseActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Celebration;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the celebrations of the country stored in preferences; a tap opens CelebrationDetailActivity.
 */
public class CelebrationFragment extends Fragment {

    private Context context;
    private View rootView;
    private ListView listView;
    /**
     * Read from the "country" preference, -1 when none is saved; the same value goes to the fetch
     * and to every detail screen.
     */
    private int countryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_events, container, false);
        rootView.findViewById(R.id.textCountry).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.emptyListView)).setText(R.string.no_celebrations);
        listView = rootView.findViewById(R.id.listview);
        countryId = AppUtils.getPrefs(context).getInt("country", -1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's Celebration comes from the adapter set in showCelebrations.
                Celebration celebration = (Celebration) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, CelebrationDetailActivity.class);
                intent.putExtra("celebrationId", celebration.getCelebrationId());
                intent.putExtra("country_id", countryId);
                startActivity(intent);
            }
        });

        try {
            // Runs on each onCreateView, so a recreated view fetches again.
            CatalogApi.fetchCatalogCelebration(context, countryId, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    showCelebrations(new JSONObject((String) response));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void showCelebrations(JSONObject data) throws JSONException, IOException {
        // Hidden before the status is read, so it goes away for every status code.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        // Starts empty so statuses other than 1 still get an adapter with no rows, which brings up
        // the empty view set below.
        List<Celebration> celebrations = new ArrayList<>();
        if (data.getInt("success") == 1) {
            celebrations = AppUtils.getObjectMapper().readValue(data.getJSONArray("celebrationList").toString(), new TypeReference<List<Celebration>>() {
            });
        } else if (data.getInt("success") == 100) {
            AppUtils.showToast(context, data.getString("message"));
        } else if (data.getInt("success") == 99) {
            ((BaseActivity) context).showSessionExpiredDialog(data.getString("message"));
        }
        listView.setAdapter(new ArrayAdapter<Celebration>(context, R.layout.list_row_news, celebrations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; otherwise a new one is inflated from list_row_news.
                View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_row_news, parent, false);
                // The image falls back to the video thumbnail when celebrationImage is null, and a
                // null start date leaves the date blank.
                Celebration c = getItem(position);
                AppUtils.loadImage((ImageView) v.findViewById(R.id.image), c.getCelebrationImage() != null ? c.getCelebrationImage() : c.getCelebrationVideoThumb());
                ((TextView) v.findViewById(R.id.reward_title)).setText(Html.fromHtml(c.getTitle()));
                ((TextView) v.findViewById(R.id.description)).setText(Html.fromHtml(c.getDescription()));
                ((TextView) v.findViewById(R.id.reward_date)).setText(c.getStartdate() == null ? "" : AppUtils.formatDate(c.getStartdate()));
                return v;
            }
        });
        listView.setEmptyView(rootView.findViewById(R.id.emptyListView));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the context is set when the view and the request
        // are built.
        this.context = context;
    }
}
