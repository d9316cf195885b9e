/*
 * Shows one celebration fetched from the catalog service. onCreate reads the celebration and
 * country ids from the intent, binds the views and asks CatalogApi for that celebration. The
 * callback parses the JSON reply, maps its "celebration" object to a Celebration with the shared
 * object mapper, and fills in the title, place, description, date range and image. When the
 * celebration has no image, its video thumbnail is shown with a play button that opens the video's
 * address in AppWebViewActivity.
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

import com.quadadex.customer.models.Celebration;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebrationDetailActivity extends BaseActivity {

    private Celebration celebration;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView placeView;
    private TextView descriptionView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private ImageButton videoButton;
    private TextView datesView;
    private int countryId;

    /**
     * Sends the given id with the country id read in onCreate. The reply is handled in the
     * callback, which hides the progress bar first whatever the outcome.
     */
    private void loadCelebration(int celebrationId ) throws UnsupportedEncodingException, JSONException {
       CatalogApi.fetchSpecificCelebration(this, celebrationId , countryId, new ResponseCallback() {
           @Override
           public void onResponse(Object object) throws JSONException, IOException {
               JSONObject result = new JSONObject((String) object);
               progressBar.setVisibility(View.GONE);
               // The reply's "success" field picks the branch: 1 shows and fills the content, 100
               // toasts the server's message, 99 opens the session expired dialog, and any other
               // value shows a generic error.
               if (result.getInt("success") == 1) {
                   scrollView.setVisibility(View.VISIBLE);
                   // The nested JSON object is turned back into a string so that the object mapper
                   // can read it into a Celebration.
                   celebration = AppUtils.getObjectMapper().readValue(result.getJSONObject("celebration").toString(), new TypeReference<Celebration>() {});
                   if (celebration != null) {

                       if(celebration.getCelebrationImage() != null ){

                           AppUtils.loadImage(imageView, celebration.getCelebrationImage());
                       }else{
                           // No image: show the video thumbnail and the play button
                           videoButton.setVisibility(View.VISIBLE);
                           AppUtils.loadImage(imageView, celebration.getCelebrationVideoThumb());
                       }

                       // Title and place are reduced to plain text. The description keeps its HTML
                       // spans and gets LinkMovementMethod so that its links can be tapped.
                       String title = Html.fromHtml(celebration.getTitle()).toString();
                       titleView.setText(title);

                       String place = Html.fromHtml(celebration.getPlace()).toString();
                       placeView.setText(place);
                       descriptionView.setText(Html.fromHtml(celebration.getDescription()));
                       descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                       datesView.setText(getString(R.string.celebration_date_range, AppUtils.formatDate(celebration.getStartdate()), AppUtils.formatDate(celebration.getEnddate())));

                   }
               } else {
                   if (result.getInt("success") == 100) {
                       AppUtils.showToast(getApplicationContext(), result.getString("message"));
                   } else {
                   if (result.getInt("success") == 99) {
                       showSessionExpiredDialog(result.getString("message"));
                   } else {
                       AppUtils.showToast(CelebrationDetailActivity.this, getString(R.string.generic_error));
                   }
               }
               }
           }
       });

    }

    private void bindViews(){
        this.titleView = findViewById(R.id.titulo);
        this.placeView = findViewById(R.id.local);
        descriptionView = findViewById(R.id.descricao);
        datesView = findViewById(R.id.data);
        this.imageView = findViewById(R.id.image);
        this.videoButton = findViewById(R.id.play);
        this.progressBar = findViewById(R.id.loading);
        this.scrollView = findViewById(R.id.scrollView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_celebration_detail, getString(R.string.title_celebration));

        // A missing celebrationId arrives as -1 and is sent to the request unchanged. Without a
        // country_id extra, the field keeps its initial value of zero.
        int celebrationId = getIntent().getIntExtra("celebrationId", -1);
        this.countryId = getIntent().getIntExtra("country_id", countryId);
        bindViews();
        try {
            loadCelebration(celebrationId);
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video address goes in the "url" extra, which is the key AppWebViewActivity
                // reads.
                startActivity(new Intent(CelebrationDetailActivity.this, AppWebViewActivity.class).putExtra("url", celebration.getCelebrationVideo()));
            }
        });

    }

}
