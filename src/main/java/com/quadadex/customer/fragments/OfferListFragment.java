/*
 * Shows the catalog offers for the country saved in preferences, getting them from the network
 * once and from a local database cache after that. On the first view, fetchOffers asks CatalogApi
 * for the offers. A successful reply is saved as raw JSON under page id 8, the static offersLoaded
 * flag is set, and loadOffersFromDb is called. Later views, with the flag set, go straight to
 * loadOffersFromDb, which parses the cached reply, maps offerList into CatalogOffer objects and
 * binds them to the list. Status 100 shows a toast, and status 99 shows a blocking dialog that
 * leads back to WelcomeActivity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.adapters.OfferAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.OfferDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.CatalogOffer;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferListFragment extends Fragment
{
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready for
	 * the database, the request and the callbacks.
	 */
	private Context context;
	private DBAdapter dbAdapter;
	private ListView listView;
	private OfferAdapter adapter;
	private LinearLayout contentLayout;
	Animation animation;
	private ProgressBar progressBar;
	private View rootView;
	private int countryId;
	/**
	 * Starts as an empty list and is replaced only when the cached reply has success 1, so any
	 * other status binds an empty list.
	 */
	private List offers;
	// Set once the offers have been fetched and cached in the local database
	public static boolean offersLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu_item_list_view, container, false);
		dbAdapter = new DBAdapter(context);
		listView = rootView.findViewById(R.id.lv_category);
		contentLayout = rootView.findViewById(R.id.menuItemListLL);

		// Played on the content layout each time loadOffersFromDb binds the list.
		animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.push_up_in);
		progressBar = rootView.findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		offers = new ArrayList<>();

		// Falls back to -1 when no country is stored, and that value is still sent to the API and
		// to the detail screen.
		countryId = AppUtils.getPrefs(context).getInt("country", -1);

		try {
			if(offersLoaded) {
				loadOffersFromDb();
			}
			else {
				fetchOffers();
			}
		} catch (UnsupportedEncodingException | JSONException e) {
			e.printStackTrace();
		}


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CatalogOffer offer = (CatalogOffer) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context, OfferDetailActivity.class);
				// The offer id is sent as a string made by concatenation, while country_id stays
				// an int.
				intent.putExtra("offerId", "" + offer.getOfferId());
				intent.putExtra("country_id", countryId);
				startActivity(intent);
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	private void showMessageDialog(String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog cannot be cancelled, so OK is the only way out; the cast assumes the
				// attached context is an Activity.
				startActivity(new Intent(context, WelcomeActivity.class));
				((Activity)context).finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.alert_label));
		alert.show();

	}

	private void loadOffersFromDb(){
		try {

			dbAdapter.open();

			// Offers response is cached under page id 8
			String offersPage = dbAdapter.getCachedData(8);

			// The database is closed only after the cached string has been read and parsed.
			JSONObject offerJsonObject = new JSONObject(offersPage);

			dbAdapter.close();

			contentLayout.startAnimation(animation);

			if (offerJsonObject.getInt("success") == 1) {
				offers = AppUtils.getObjectMapper().readValue(offerJsonObject.getJSONArray("offerList").toString(), new TypeReference<List<CatalogOffer>>() {
				});
			}else if(offerJsonObject.getInt("success") == 100){
				AppUtils.showToast(context,offerJsonObject.getString("message"));
			}
			else if(offerJsonObject.getInt("success") == 99){
				showMessageDialog(offerJsonObject.getString("message"));
			}
			// Runs for every status, so the adapter always gets a list; with no offers the
			// ListView shows emptyView.
			adapter = new OfferAdapter(context, offers);
			listView.setAdapter(adapter);
			listView.setDivider(null);

			View emptyView = rootView.findViewById(R.id.emptyView);
			listView.setEmptyView(emptyView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fetchOffers() throws UnsupportedEncodingException, JSONException {

		try {

			progressBar.setVisibility(View.VISIBLE);
			CatalogApi.fetchCatalogOffer(context, countryId, new ResponseCallback() {
				@Override
				public void onResponse(Object object) throws JSONException {
					JSONObject jsonObject = new JSONObject((String) object);

					// Hidden before the branches, so the spinner goes away whatever the status.
					progressBar.setVisibility(View.GONE);

					// Check for status
					if (jsonObject.getString("success").equalsIgnoreCase("99")) {
						showMessageDialog(jsonObject.getString("message"));
					}
					else if(jsonObject.getInt("success") == 100){
						AppUtils.showToast(context,jsonObject.getString("message"));
					} else {
						// The flag is set before the cache is written, so later views read page 8
						// instead of fetching.
						offersLoaded = true;
						dbAdapter.open();
						dbAdapter.saveCachedData(8, (String) object);
						dbAdapter.close();

						loadOffersFromDb();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
