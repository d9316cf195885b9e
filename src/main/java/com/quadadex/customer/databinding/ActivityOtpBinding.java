/*
 * Holds the root of the activity_otp layout and its submit button, resend button and pin view.
 * These are found once, when inflate builds the binding, and callers use getRoot as their content
 * view.
 */
package com.quadadex.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quadadex.customer.R;
import com.quadadex.customer.widget.pinview.Pinview;

public final class ActivityOtpBinding {

    private final View rootView;
    public final Button submitButton;
    public final Button resendButton;
    public final Pinview pinView;

    private ActivityOtpBinding(View rootView, Button submitButton, Button resendButton, Pinview pinView) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.resendButton = resendButton;
        this.pinView = pinView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityOtpBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root is not attached anywhere yet.
        View root = inflater.inflate(R.layout.activity_otp, null, false);
        // A missing id leaves the matching field null.
        return new ActivityOtpBinding(root,
                (Button) root.findViewById(R.id.submitButton),
                (Button) root.findViewById(R.id.resendButton),
                (Pinview) root.findViewById(R.id.pinView));
    }
}
