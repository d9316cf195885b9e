/*
 * Lets the user submit a promo code, sent with the stored country and email and the current
 * latitude and longitude, through CatalogApi.putConsumePromo. The Context captured in onAttach is
 * used for view setup, the location service, the request and all dialogs. onCreateView inflates
 * the layout, wires the submit and scan buttons and creates the LocationService that each submit
 * reads. The server's "success" code decides whether a result dialog, an error dialog or a
 * sign-out back to WelcomeActivity follows.
 */
package com.quadadex.customer;

import app.catalog.api.CatalogApi;
import app.dialog.ScanAnimatedDialog;
import app.utils.AppUtils;
import app.utils.LocationService;
import app.utils.ResponseCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite its name this is a Fragment; it serves as the click listener for the submit button
 * itself.
 */
public class AddPromocodeActivity  extends Fragment implements View.OnClickListener {
    private EditText promoCodeInput;
    private ScrollView scrollView;
    Animation animation;
    private double latitude;
    private double longitude;
    private String latitudeText;
    private String longitudeText;
    LocationService locationTracker;
    /**
     * Set in onAttach, which runs before onCreateView, so bindViews and the LocationService
     * receive a non-null context.
     */
    Context context;
    private void bindViews(View view) {
        promoCodeInput = view.findViewById(R.id.promocode);
        scrollView = view.findViewById(R.id.scrollView);
        TextView submit = view.findViewById(R.id.submit);
        TextView scanView = view.findViewById(R.id.scan_qr);
        ImageView phoneView = view.findViewById(R.id.uparrow);
        animation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
        submit.setOnClickListener(this);
        // The cast requires the submit view's parent to be a LinearLayout; any other parent makes
        // this throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submit.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        submit.setLayoutParams(layoutParams);
        submit.setGravity(Gravity.CENTER);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR dialog opens only when the host's static scan status equals "1", ignoring
                // case; otherwise a tap does nothing.
                if (NewHomeActivity.qrScanStatus.equalsIgnoreCase("1"))
                    ScanAnimatedDialog.getInstance(context, NewHomeActivity.qrScanData, true).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout params declared on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.promocode_gift, null);
        bindViews(view);
        locationTracker =  new  LocationService(context);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onClick(View v) {
        // An empty field only shows a hint toast; no request is sent.
        if(promoCodeInput.getText().length()==0){
            AppUtils.showToastFromView(promoCodeInput,"Please Enter Promo Code");
        }else{
            String promocode = promoCodeInput.getText().toString();
            // The current coordinates are read at submit time and sent as strings, e.g. 12.5
            // becomes "12.5".
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);
            try {
                // Country defaults to -1 and email to an empty string when they are absent from
                // preferences.
                CatalogApi.putConsumePromo(context, promocode, AppUtils.getPrefs(context).getInt("country", -1), AppUtils.getPrefs(context).getString("email", ""), latitudeText, longitudeText, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        // The response must be a JSON string. A missing "success" field throws
                        // JSONException out of onResponse.
                        JSONObject json = new JSONObject((String) response);
                        // On success the dialog's "View" button casts the context to
                        // NewHomeActivity to open the promo list, so the host must be that
                        // activity.
                        if (json.getInt("success") == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(json.getString("message"))
                                    .setPositiveButton("View", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            ((NewHomeActivity)context).openPromoList();
                                        }
                                    })
                                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();
                        } else if (json.getInt("success") == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(json.getString("message"))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();
                        }
                        else if (json.getInt("success") == 99) {
                            AppUtils.showToast(context, getString(R.string.parsing_data));
                            SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
                            // The token is read before clear() so it can be written back and kept.
                            String token = AppUtils.getPrefs(context).getString("token", "");
                            editor.clear();
                            editor.putString("token", token);
                            editor.apply();
                            CustomerApplication.applyLocale(new Locale("en"));
                            getActivity().finish();
                            startActivity(new Intent(context, WelcomeActivity.class));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(getString(R.string.parsing_data))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
