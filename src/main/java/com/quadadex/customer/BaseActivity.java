/*
 * Base for screens that share one toolbar layout, show text in the saved language and can end an
 * expired session. onCreate sets activity_base and records the activity in Constants. Subclasses
 * then call setupToolbar to inflate their own layout into its content frame. attachBaseContext
 * wraps the context in the "user_language" preference before any view exists.
 */
package com.quadadex.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import app.config.Constants;
import app.utils.AppUtils;
import app.utils.LocaleWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shows a dialog that cannot be dismissed except by OK. OK wipes stored preferences except
     * "token", switches the application locale to English and restarts at WelcomeActivity.
     */
    public void showSessionExpiredDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                SharedPreferences.Editor e = AppUtils.getPrefs(BaseActivity.this).edit();
                // The token is read before the edit is applied. SharedPreferences runs clear
                // before the puts of the same editor whatever their order, so the token survives
                // and every other key is removed.
                String prefToken = AppUtils.getPrefs(BaseActivity.this).getString("token", "");
                e.clear();
                e.putString("token", prefToken);
                e.apply();
                CustomerApplication.applyLocale(new Locale("en"));
                // These flags drop every activity in the current task, so Back cannot return to a
                // screen of the expired session.
                startActivity(new Intent(BaseActivity.this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        final AlertDialog alert = builder.create();
        // The title is set on the built dialog, and uses the app name.
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.show();

    }

    /**
     * Inflates contentLayout into content_frame, so onCreate must have set activity_base first. A null
     * or empty title shows the centred logo instead of the title text.
     */
    void setupToolbar(int contentLayout, String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
            setSupportActionBar(toolbar);
            if (title != null && title.length() > 0) {
                toolbar.findViewById(R.id.toolbar_center_logo).setVisibility(View.GONE);
                TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                toolbar.findViewById(R.id.toolbar_center_logo).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
            }
        }

        // A toolbar home button always shows here, using the custom back drawable.
        // onOptionsItemSelected turns it into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_toolbar_back));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title stays hidden because either toolbar_title or the centred logo is
        // shown instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View.inflate(this, contentLayout, findViewById(R.id.content_frame));
        // The progress overlay of activity_base starts hidden. The subclass shows it when it needs
        // to.
        findViewById(R.id.progress_overlay).setVisibility(View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the language comes straight from preferences
        // here, falling back to "en".
        String lang = AppUtils.getPrefs(newBase).getString("user_language", "en");
        super.attachBaseContext(LocaleWrapper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each BaseActivity that is created overwrites both shared references, so they point to
        // the most recently created screen.
        Constants.currentActivity = this;
        Constants.rootActivity = this;
        setContentView(R.layout.activity_base);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only finishes this activity. Every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
