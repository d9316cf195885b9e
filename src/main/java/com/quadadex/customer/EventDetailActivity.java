/*
 * Shows one event fetched by the event id and country id from the launching intent. onCreate binds
 * the views and starts CatalogApi.fetchSpecificEvent. The callback parses the "event" JSON into an
 * Event with the shared object mapper and fills in the title, place, dates, description and a
 * picture. The event field set there is read later by the video button's click handler.
 */
package com.quadadex.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.models.Event;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {
    private Event event;

    private TextView titleView;
    private TextView placeView;
    private TextView dateView;
    private TextView descriptionView;
    private ImageView imageView;
    private ImageButton videoButton;
    private ScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Country id from the intent, -1 when the extra is missing; it is passed to the fetch along
     * with the event id.
     */
    private int countryId;

    private void loadEvent(int id) throws JSONException {
        CatalogApi.fetchSpecificEvent(this, id, countryId, new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, IOException {
                JSONObject jsonObject = new JSONObject((String) response);
                // The spinner is hidden for every reply, but the content becomes visible only on
                // success 1.
                progressBar.setVisibility(View.GONE);
                if (jsonObject.getInt("success") == 1) {
                    scrollView.setVisibility(View.VISIBLE);
                    event = AppUtils.getObjectMapper().readValue(jsonObject.getJSONObject("event").toString(), new TypeReference<Event>() {
                    });

                    if (event != null) {

                        String img;

                        // With no event image, the video thumbnail is shown instead and the play
                        // button is made visible; when an image exists, the button is not made
                        // visible here.
                        if (event.getEventImage() != null) {
                            img = event.getEventImage();
                            AppUtils.loadImage(imageView, img);
                        } else {
                            videoButton.setVisibility(View.VISIBLE);
                            img = event.getEventVideoThumb();
                            AppUtils.loadImage(imageView, img);
                        }

                        // Title and place are decoded from HTML to plain text, while the
                        // description keeps its spans so LinkMovementMethod can make its links
                        // tappable.
                        String title = Html.fromHtml(event.getEventName()).toString();
                        titleView.setText(title);

                        descriptionView.setText(Html.fromHtml(event.getEventDescription()));
                        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

                        String place = Html.fromHtml(event.getEventPlace()).toString();
                        placeView.setText(place);

                        // The start and end dates each go through AppUtils.formatDate and fill the
                        // two slots of the news_event_date_format string.
                        dateView.setText(getString(R.string.news_event_date_format, AppUtils.formatDate(event.getStartDate()), AppUtils.formatDate(event.getEndDate())));
                    }
                } else if (jsonObject.getInt("success") == 100) {
                    AppUtils.showToast(getApplicationContext(), jsonObject.getString("message"));
                } else if (jsonObject.getInt("success") == 99) {
                    showSessionExpiredDialog(jsonObject.getString("message"));
                } else {
                    // Codes 100 and 99 leave the screen open; any other failure code closes it
                    // after the toast.
                    AppUtils.showToast(EventDetailActivity.this, getString(R.string.news_event_loading_error));
                    finish();
                }
            }
        });
    }

    private void bindViews() {
        titleView = findViewById(R.id.titulo);
        descriptionView = findViewById(R.id.descricao);
        placeView = findViewById(R.id.local);
        dateView = findViewById(R.id.data);
        imageView = findViewById(R.id.image);
        videoButton = findViewById(R.id.play);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_event_detail, getString(R.string.news_events_detail_actionbar_title));

        // -1 when no eventId extra was passed; the value is sent to the API unchanged.
        int id = getIntent().getIntExtra("eventId", -1);
        countryId = getIntent().getIntExtra("country_id", -1);
        bindViews();
        try {
            loadEvent(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the event's video URL in AppWebViewActivity through the "url" extra.
                startActivity(new Intent(EventDetailActivity.this, AppWebViewActivity.class).putExtra("url", event.getEventVideo()));
            }
        });
    }
}
