/*
 * Shows the details of one news item fetched from the catalog API. onCreate reads the item and
 * country ids from the launching intent, binds the views and starts the request. The response
 * callback parses the JSON reply, hides the progress bar and, on success, stores the parsed item
 * in the news field and fills the views. The video button opens AppWebViewActivity with that
 * stored item's video URL, so clicks depend on the state the callback sets.
 */
package com.quadadex.customer;

import android.content.Context;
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

import com.quadadex.customer.models.News;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

public class NewsDetailActivity extends BaseActivity
{
    private TextView dateView;
    private TextView descriptionView;
    private ImageView imageView;
    private TextView placeView;
    private TextView titleView;
    private ImageButton videoButton;
    /**
     * Stays null until a successful response is parsed; the video button's listener reads it at
     * click time.
     */
    private News news;
    private int countryId;
    private ScrollView scrollView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_detail_news, getString(R.string.title_activity_news_detail));
        // Both ids fall back to -1 when the extra is missing, and are passed on to the request
        // unchanged.
        int newsId = getIntent().getIntExtra("newsId", -1);
        countryId = getIntent().getIntExtra("country_id", -1);
        // Views must be bound before the request starts so the callback finds these fields set.
        bindViews();
        try
        {
            loadNewsDetail(newsId);
        }
        catch (UnsupportedEncodingException | JSONException e)
        {
            e.printStackTrace();
        }
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from news when the click happens, not when the listener is
                // attached.
                NewsDetailActivity.this.startActivity(new Intent(NewsDetailActivity.this, AppWebViewActivity.class).putExtra("url", NewsDetailActivity.this.news.getNewsVideo()));
            }
        });
    }

    private void loadNewsDetail(int newsId) throws UnsupportedEncodingException, JSONException {
        CatalogApi.fetchSpecificNews(this, newsId, countryId, new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, IOException {
                // The callback treats the raw response as a JSON string.
                JSONObject jsonResponse = new JSONObject((String) response);
                // The spinner is hidden for every success code, not just on success.
                progressBar.setVisibility(View.GONE);
                // A code of 1 shows the item, 100 toasts the server's message, 99 opens the
                // session-expired dialog, and any other code shows a generic error toast.
                if (jsonResponse.getInt("success") == 1) {
                    scrollView.setVisibility(View.VISIBLE);
                    // The "news" object is turned back into JSON text so Jackson can map it onto
                    // News.
                    news = AppUtils.getObjectMapper().readValue(jsonResponse.getJSONObject("news").toString(), new TypeReference<News>() {
                    });
                    if (news != null) {
                        // With no image, the video thumbnail fills the same ImageView instead.
                        if (news.getNewsImage() != null) {
                            AppUtils.loadImage(imageView, news.getNewsImage());
                        } else {
                            // No image: show the video thumbnail and the play button
                            videoButton.setVisibility(View.VISIBLE);
                            AppUtils.loadImage(imageView, news.getNewsVideoThumb());
                        }
                        // Title and place are reduced to plain text, dropping any markup spans.
                        titleView.setText(Html.fromHtml(news.getTitle()).toString());
                        placeView.setText(Html.fromHtml(news.getPlace()).toString());
                        // The description keeps its Spanned result so that links stay active, and
                        // the movement method on the next line makes them clickable.
                        descriptionView.setText(Html.fromHtml(news.getDescription()));
                        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                        dateView.setText(AppUtils.formatDate(news.getStartdate()));
                    }
                } else if (jsonResponse.getInt("success") == 100) {
                    AppUtils.showToast(getApplicationContext(), jsonResponse.getString("message"));
                }else if(jsonResponse.getInt("success") == 99){
                    showSessionExpiredDialog(jsonResponse.getString("message"));
                }
                else {
                    AppUtils.showToast(NewsDetailActivity.this, getString(R.string.error_msg_something_went_wrong));
                }
            }
        });
    }

    /**
     * Looks up each view from the layout that setupToolbar inflated in onCreate.
     */
    private void bindViews() {
        this.titleView = findViewById(R.id.tvNewstitle);
        this.dateView = findViewById(R.id.newCreationDate);
        this.descriptionView = findViewById(R.id.tvNewsDescription);
        this.placeView = findViewById(R.id.tvNewsPlace);
        this.imageView = findViewById(R.id.ivVideo);
        this.videoButton = findViewById(R.id.buttonSvideo);
        this.progressBar = findViewById(R.id.pbOptionsDetail);
        this.scrollView = findViewById(R.id.scrollView);
    }
}
