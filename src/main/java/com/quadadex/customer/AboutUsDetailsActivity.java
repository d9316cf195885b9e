/*
 * Shows one entry, chosen by the "listId" intent extra, taken from a response cached in the local
 * database rather than fetched from the network. onCreate binds the views first, then loadDetails
 * parses the cached JSON and acts on its "success" code. The content is rendered either as an
 * image with HTML text, or as a message, a session-expired dialog or a generic error followed by
 * finishing the screen.
 */
package com.quadadex.customer;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.AppUtils;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.ListContent;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsDetailsActivity extends BaseActivity {
    private ImageView imageView;
    private TextView contentView;
    public DBAdapter dbAdapter;
    private List<ListContent> items;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbAdapter = new DBAdapter(AboutUsDetailsActivity.this);
        setupToolbar(R.layout.toolbar, "");

        // If the extra is missing, listId is null and no item matches, so the screen stays empty.
        String listId = getIntent().getStringExtra("listId");

        // Views must be bound before loadDetails, which writes into them.
        bindViews();
        try {
            loadDetails(listId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        contentView = findViewById(R.id.content);
        imageView = findViewById(R.id.imageIcon);
    }

    private void loadDetails(String listId) throws UnsupportedEncodingException, JSONException {
        try {
            // The adapter is opened only for this one read and closed straight after.
            dbAdapter.open();
            String cached = dbAdapter.getCachedData(13);
            dbAdapter.close();
            // A missing or malformed cache entry throws here; the exception is caught at the end
            // of this method, so the views stay empty.
            JSONObject json = new JSONObject(cached);
            // Codes: "1" renders the matching item, "0" and "100" toast the server message, "99"
            // shows the session dialog, and any other value toasts a generic error and finishes
            // the screen.
            if (json.getString("success").equals("1")) {
                ObjectMapper objectMapper = AppUtils.getObjectMapper();
                items = objectMapper.readValue(json.getJSONArray("data").toString(), new TypeReference<List<ListContent>>() {
                });
                // Only the first item whose listId matches is shown; break stops the search.
                for (int i = 0; i < items.size(); i++) {
                    if (items != null && items.get(i).getListId().equals(listId)) {
                        if (!TextUtils.isEmpty(items.get(i).getListImage())) {
                            AppUtils.loadImage(imageView, items.get(i).getListImage());
                        }
                        // From API 24 the compact HTML mode is used; the older branch sets plain
                        // text via toString(), so spans such as links are not kept there.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentView.setText(Html.fromHtml(items.get(i).getContent(), Html.FROM_HTML_MODE_COMPACT));
                        } else
                        contentView.setText(Html.fromHtml(items.get(i).getContent()).toString());
                        // LinkMovementMethod makes link spans in the text respond to taps.
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());

                        break;
                    }
                }
            } else if (json.getString("success").equals("0")) {
                AppUtils.showToast(getApplicationContext(), json.getString("message"));
            } else if (json.getString("success").equals("100")) {
                AppUtils.showToast(getApplicationContext(), json.getString("message"));
            } else if (json.getString("success").equals("99")) {
                showSessionExpiredDialog(json.getString("message"));
            } else {
                AppUtils.showToast(getApplicationContext(), getString(R.string.parsing_data));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
