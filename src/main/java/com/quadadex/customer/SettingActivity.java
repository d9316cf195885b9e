/*
 * Settings screen that switches the app language between English and Arabic with one checkbox,
 * where checked means "en". The starting state comes from the "user_language" preference, which
 * defaults to "en". A user toggle saves the new code, applies the locale through the application,
 * LocaleWrapper, the JVM default and the resource configuration, and starts NewHomeActivity in a
 * new task. It then exits the process, so the next start runs under the saved language.
 */
package com.quadadex.customer;

import app.utils.AppUtils;
import app.utils.LocaleWrapper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class SettingActivity extends BaseActivity {
    private ImageView logoImage;
    private CheckBox languageCheckBox;
    private TextView languageLabel;
    private SharedPreferences prefs;
    /**
     * Starts true, but both listener branches set it false before it is tested, so every toggle
     * that reaches the listener is applied.
     */
    private boolean ignoreChange = true;
    private Context activityContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Keeps the base context, which the listener later uses for preferences, resources and
        // starting the home activity.
        this.activityContext = base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_setting, getString(R.string.setting));
        languageCheckBox = findViewById(R.id.language_checkbox);
        if (logoImage != null) {
            Bitmap bitmap = ((BitmapDrawable) logoImage.getDrawable()).getBitmap();
            bitmap.recycle();
        }

        logoImage = findViewById(R.id.brand_logo);

        try {
            logoImage.setImageResource(R.drawable.brand_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        languageLabel = findViewById(R.id.language_label);

        prefs = AppUtils.getPrefs(this);

        // Any stored value other than "en" is treated as Arabic and leaves the box unchecked.
        if (prefs.getString("user_language", "en").equals("en")) {
            languageCheckBox.setChecked(true);
            languageLabel.setText(getString(R.string.string_language_en));
        } else {
            languageCheckBox.setChecked(false);
            languageLabel.setText(getString(R.string.string_language_ar));
        }

        // The listener is attached after the initial setChecked, so loading the saved state does
        // not trigger a language switch.
        languageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String lang;
                if (checked == true) {
                    ignoreChange = false;
                    lang = "en";
                } else {
                    ignoreChange = false;
                    lang = "ar";
                }


              if (!ignoreChange) {
                    SharedPreferences.Editor edit = AppUtils.getPrefs(activityContext).edit();
                    edit.putString("user_language", lang);
                    // commit writes synchronously, so the new language is stored before the
                    // process exits a few steps later.
                    edit.commit();

                  CustomerApplication.applyLocale(new Locale(lang));
                  LocaleWrapper.setLocale(SettingActivity.this, lang);

                  Locale.setDefault(new Locale(lang.toLowerCase()));
                  Resources resources = activityContext.getResources();
                  Configuration configuration = new Configuration(resources.getConfiguration());
                  configuration.setLocale(new Locale(lang.toLowerCase()));
                  resources.updateConfiguration(configuration, resources.getDisplayMetrics());


                  Intent intent = new Intent(activityContext, NewHomeActivity.class);
                  // NEW_TASK is needed because the intent is started from the base context rather
                  // than from an Activity.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  activityContext.startActivity(intent);

                  // Ends the whole process right after launching the home activity, so the app
                  // restarts with the new locale.
                  Runtime.getRuntime().exit(0);

                    setResult(RESULT_OK);
                    finish();

                }

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logoImage.setImageDrawable(null);
    }

}
