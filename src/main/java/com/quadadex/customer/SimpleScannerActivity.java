/*
 * Opens the camera in a ZXing scanner view and returns the first decoded text to the caller under
 * the "scanner" extra with RESULT_OK. The camera starts in onResume, after this activity is
 * registered as the result handler, and stops in onPause. handleResult finishes the activity, so
 * each launch yields at most one code. setupToolbar fills this activity's own custom toolbar.
 */
package com.quadadex.customer;

import com.google.zxing.Result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.utils.DebugLog;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler{
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        setupToolbar(getString(R.string.scan_qr_code));
        scannerView = findViewById(R.id.scanner_view);
        scannerView.setAutoFocus(true);
    }

    /**
     * With a non-empty title, this hides the home button and shows the back button and the title.
     * With a null or empty title, it shows the home button and hides the title. The back button
     * closes the activity either way.
     */
    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
            setSupportActionBar(toolbar);
            if (title != null && title.length() > 0) {
                toolbar.findViewById(R.id.home_button).setVisibility(View.GONE);
                toolbar.findViewById(R.id.back_button).setVisibility(View.VISIBLE);
                TextView toolbarTitle = toolbar.findViewById(R.id.title_text);
                toolbarTitle.setText(title);
                toolbarTitle.setVisibility(View.VISIBLE);
            } else {
                toolbar.findViewById(R.id.home_button).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.title_text).setVisibility(View.GONE);
            }
            toolbar.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The action bar's home button is disabled, leaving the custom back button as the way out.
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before startCamera, so the first decode is delivered to handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        DebugLog.log("Scanner", result.getText());
        DebugLog.log("Scanner", result.getBarcodeFormat().toString());
        // The preview is resumed, but finish follows right away and onPause then stops the camera.
        scannerView.resumeCameraPreview(this);
        Intent resultIntent = new Intent();
        // The raw decoded text is returned. The barcode format is only logged.
        resultIntent.putExtra("scanner", result.getText());
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
