/*
 * Collects a rating for each question and a free-text comment for one restaurant, then sends them
 * to the catalog service. Tapping the restaurant label fetches the restaurant list and opens a
 * picker. Picking one requests that restaurant's average ratings, pairs each value with the
 * question text at the same index, and shows the rows and the submit button. Row edits come back
 * through onRatingChanged into the shared ratings list, and submitFeedback reads the adapter's
 * list to build the request. Every reply uses the same codes: 1 goes on, 100 shows the message as
 * a toast and 99 opens a dialog that leads to the welcome screen.
 */
package com.quadadex.customer.fragments;

import app.adapters.QuestionRatingAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.RatingSummary;
import com.quadadex.customer.models.Restaurant;
import com.quadadex.customer.widget.RelativeLayoutButton;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import html.HtmlUtils;
import app.listeners.RatingChangeListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, RatingChangeListener {

    private Context context;

    private TextView restaurantNameView;
    private ArrayAdapter restaurantAdapter;
    private List<Restaurant> restaurants;
    private Restaurant selectedRestaurant;

    private ListView questionListView;
    private QuestionRatingAdapter ratingAdapter;
    /**
     * Rebuilt for each picked restaurant, with one entry per value the server returns, in question
     * order.
     */
    private List<RatingSummary> ratings;
    private EditText commentField;
    private EditText emailField;
    private ProgressBar progressBar;

    /**
     * Question texts indexed in the same order as the rating values that fetchCommentRating
     * returns.
     */
    private String questions[];
    private RelativeLayoutButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // context must already be set by onAttach when this line runs.
        questions = context.getResources().getStringArray(R.array.question_rating_array);

        questionListView = view.findViewById(R.id.question_listview);
        commentField = view.findViewById(R.id.comments_edittext);
        emailField = view.findViewById(R.id.email_mobile_edittext);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        restaurantNameView = view.findViewById(R.id.textRestaurant);
        submitButton = view.findViewById(R.id.feedback_submitButton);
        
        submitButton.icon.setImageResource(R.drawable.ic_send_white_36dp);
        submitButton.label.setText(getString(R.string.submit_feedback));
        // Stays hidden until ratings for a chosen restaurant have loaded.
        submitButton.setVisibility(View.GONE);
        
        ratings = new ArrayList<>();

        restaurantNameView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // A saved email wins over a saved phone number. A prefilled field is made unfocusable so
        // it can't be edited, and with neither value saved the field stays empty and editable.
        String email = AppUtils.getPrefs(getContext()).getString("email", "");
        String phone = AppUtils.getPrefs(getContext()).getString("phone_number", "");
        if (!email.isEmpty()) {
            emailField.setFocusable(false);
            emailField.setText(AppUtils.getPrefs(getContext()).getString("email", ""));
        } else if (!phone.isEmpty()) {
            emailField.setFocusable(false);
            emailField.setText(AppUtils.getPrefs(getContext()).getString("phone_number", ""));
        }
        return view;
    }

    @Override
    public void onRatingChanged(int position, RatingSummary rating) {
        // position indexes ratings, the same list the adapter was built with, so the row and the
        // stored entry stay aligned before the refresh.
        ratings.get(position).setSelected(rating.isSelected());
        ratings.get(position).setRates(rating.getRates());
        ratingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == restaurantNameView) {
            // show resturant list

            try {
                // The list is fetched again on every tap, and the picker opens only after a code 1
                // reply; other codes show a toast or the exit dialog instead.
                CatalogApi.fetchCatalogRestaurant(context, true, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException, IOException {
                        JSONObject data = new JSONObject((String) response);
                        if (data.getInt("success") == 1) {
                            ObjectMapper mapper = AppUtils.getObjectMapper();
                            restaurants = mapper.readValue(data.getJSONArray("restaurantList").toString(),
                                    new TypeReference<List<Restaurant>>() {
                                    });

                            restaurantAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, restaurants);
                            showRestaurantPicker(getString(R.string.choose_restaurant));
                        } else if (data.getInt("success") == 100) {
                            AppUtils.showToast(context, data.getString("message"));
                        } else if (data.getInt("success") == 99) {
                            showErrorAndExit(data.getString("message"));
                        } else {
                            AppUtils.showToast(context, getString(R.string.Something_went_wrong));
                        }
                    }
                });
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (v == submitButton) {
            try {
                // Checks only that a restaurant list was loaded; submit itself becomes visible
                // only after a pick has loaded ratings, which also sets selectedRestaurant.
                if (restaurants != null) {
                    submitFeedback();
                } else {
                    AppUtils.showToast(context, getString(R.string.choose_restaurant));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitFeedback() throws UnsupportedEncodingException, JSONException {
        List<Double> ratingList = new ArrayList<>();

        // Takes each row's rates in row order, so the rating array sent lines up with the question
        // order.
        for (RatingSummary ratingSummary : (List<RatingSummary>) ratingAdapter.getQuestionList()) {
            ratingList.add(ratingSummary.getRates());
        }
        JSONObject userData = new JSONObject();

        // The email sent comes from the preferences, not from emailField.
        userData.put("email", AppUtils.getPrefs(context).getString("email", ""));
        // Sends -1 when no country has been saved.
        userData.put("country_id", AppUtils.getPrefs(context).getInt("country", -1));
        userData.put("restaurantId", selectedRestaurant.getRestaurantId());
        userData.put("feedback", commentField.getText().toString());
        userData.put("lang_flag", AppUtils.getPrefs(context).getString("user_language", "en"));
        userData.put("rating", new JSONArray(ratingList));

        // The sum only decides whether the submission is empty. For example, rates 0, 0, 0 with a
        // blank comment show a toast and return before any request; rates 0, 4, 0 sum to 4 and are
        // sent even with no comment. A comment of only spaces counts as blank.
        double sum = 0;
        for (int i= 0;i<ratingList.size();i++){
            sum+= ratingList.get(i);
        }

        if (sum == 0 && commentField.getText().toString().trim().length() == 0) {
            AppUtils.showToast(context, getString(R.string.comment_or_rating));
            return;
        }

        // On code 1 the server message is rendered as HTML in a dialog. OK dismisses it and goes
        // back through the host activity, which must be a NewHomeActivity for the cast.
        CatalogApi.putComment(context, userData.toString(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                JSONObject res = new JSONObject((String) response);
                if (res.getInt("success") == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(HtmlUtils.fromHtml(res.getString("message")));
                    dialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((NewHomeActivity) getActivity()).onBackPressed();
                        }
                    });
                    dialogBuilder.show();
                } else if (res.getInt("success") == 100) {
                    AppUtils.showToast(context, res.getString("message"));
                } else if (res.getInt("success") == 99) {
                    showErrorAndExit(res.getString("message"));
                } else {
                    AppUtils.showToast(context, getString(R.string.Something_went_wrong));
                }
            }
        });
    }

    /**
     * The dialog lists restaurantAdapter's items, which ArrayAdapter labels with each Restaurant's
     * toString.
     */
    private void showRestaurantPicker(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setAdapter(restaurantAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedRestaurant = (Restaurant) restaurantAdapter.getItem(which);
                restaurantNameView.setText(selectedRestaurant.getRestaurantName());
                // fetch ratings

                ratings = new ArrayList<>();
                // The previous restaurant's rows and submit go until this one's ratings load.
                questionListView.setAdapter(null);
                submitButton.setVisibility(View.GONE);

                try {
                    progressBar.setVisibility(View.VISIBLE);
                    // loadRatings only starts the request, so the progress bar stays visible until
                    // its callback hides it.
                    loadRatings();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restaurantNameView.setText(selectedRestaurant.getRestaurantName());
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void loadRatings() throws UnsupportedEncodingException, JSONException {
        CatalogApi.fetchCommentRating(context, selectedRestaurant.getRestaurantId(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                JSONObject data = new JSONObject((String) response);
                // Hidden for every reply, before the success code is checked.
                progressBar.setVisibility(View.GONE);
                if (data.getInt("success") == 1) {
                    submitButton.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = data.getJSONArray("message");
                    // Pairs the i-th value with questions[i]; for example, values [4.5, 3] give
                    // two rows with the first two question texts. The reply must not hold more
                    // values than the questions array has entries.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RatingSummary rating = new RatingSummary();
                        rating.setQuestion(questions[i]);
                        // Parsing through the string form turns both integer and decimal JSON
                        // values into a double, so 4 becomes 4.0.
                        rating.setAverageRating(Double.parseDouble(String.valueOf(jsonArray.get(i))));
                        ratings.add(rating);
                    }
                    // Passing this fragment as the listener lets onRatingChanged receive each
                    // row's edits.
                    ratingAdapter = new QuestionRatingAdapter(context, ratings, FeedbackFragment.this);
                    questionListView.setAdapter(ratingAdapter);
                } else if (data.getInt("success") == 100) {
                    AppUtils.showToast(context, data.getString("message"));
                } else if (data.getInt("success") == 99) {
                    showErrorAndExit(data.getString("message"));
                } else {
                    // On an unknown code the button is hidden, so a stale adapter cannot be
                    // submitted. Codes 100 and 99 leave it hidden, as the pick left it.
                    submitButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Can't be cancelled; OK starts WelcomeActivity and finishes the host, which must be an
     * Activity for the cast.
     */
    private void showErrorAndExit(String message) {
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
