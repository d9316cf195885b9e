/*
 * Displays a one-image prompt whose labels either send the user to registration or hand control
 * back to the home screen. getInstance keeps a single dialog per host context in a static field,
 * and dismiss resets that field so the next call builds anew. onCreate loads imageUrl through
 * ImageLoader, or in register mode with no URL a bundled default image, then attaches listeners to
 * the action label, the close label and the image. In register mode the action label and the image
 * both start WelcomeActivity, and the image marks the start with isRegister. Each listener
 * finishes by dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.AppUtils;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.fragments.NewHomeFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class RegisterPromptDialog extends Dialog {

	/**
	 * Static, so one dialog of this class exists across all hosts at a time. A call from a new
	 * host replaces it.
	 */
	private static RegisterPromptDialog instance;
	/**
	 * Host context. It is compared by identity in getInstance and cast to Activity in register
	 * mode.
	 */
	private Context context;
	private TextView closeView;
	private ImageView imageView;
	private int animationCount = 0;
	private TextView actionView;
	private String imageUrl;
	private boolean registerMode;
	
	public RegisterPromptDialog(Context context, int themeResId, String imageUrl, boolean registerMode) {
		super(context, themeResId);
		this.context = context;
		this.imageUrl = imageUrl;
		this.registerMode = registerMode;
	}

	/**
	 * Returns the live dialog of this host if one exists, ignoring the new URL and mode, until
	 * dismiss clears it; another host, such as a recreated activity, gets a new dialog.
	 */
	public static RegisterPromptDialog getInstance(Context context, String imageUrl, boolean registerMode) {
		if(instance == null || instance.context != context){
			instance = new RegisterPromptDialog(context, R.style.FullTrasparentDialog, imageUrl, registerMode);
		}
		return instance;
	}
	
	@Override
	public void dismiss() {
		// Reset before the close, so any getInstance call from here on creates a new dialog.
		instance = null;
		super.dismiss();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_prompt_dialog);
		imageView = findViewById(R.id.scanwin_imageview);
		closeView = findViewById(R.id.close_txt);
		actionView = findViewById(R.id.action_txt);

		// A null URL in register mode falls back to the default drawable. A null URL outside
		// register mode leaves the image unset here.
		if (imageUrl != null) {
			ImageLoader.getInstance().displayImage(imageUrl, imageView, AppUtils.stretchedOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A failure while setting the loaded bitmap is only printed, so the callback
					// never throws.
					try {
						imageView.setImageBitmap(loadedImage);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		} else if (registerMode) {
			imageView.setImageResource(R.drawable.registration_default_image);
		}

		imageView.setVisibility(View.VISIBLE);
		
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Non-register mode forwards the click only to a NewHomeActivity host.
				if(!registerMode){
					if(context instanceof NewHomeActivity) {
						((NewHomeActivity) context).onPromptActionClicked();
					}
				}
				else if (registerMode){
					// Register mode replaces the host with WelcomeActivity by starting it and then
					// finishing the host.
					Intent intent = new Intent(context, WelcomeActivity.class);

					((Activity)context).startActivity(intent);
					((Activity)context).finish();
				}
				
				// Reached from both branches, so every action click closes the dialog.
				RegisterPromptDialog.this.dismiss();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				RegisterPromptDialog.this.dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside register mode the scan-win state is refreshed only when the host is a
				// NewHomeActivity showing its home fragment. Any other context gets just the dismiss.
				if(!registerMode) {
					if(context instanceof NewHomeActivity && ((NewHomeActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewHomeFragment)
					{
						((NewHomeFragment) (((NewHomeActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container))).checkScanWinEnabled();
					}
				} else if (registerMode) {
					Intent intent = new Intent(context, WelcomeActivity.class);
					// This path tags WelcomeActivity with isRegister and keeps the host alive,
					// unlike the action label.
					intent.putExtra("isRegister", true);

					((Activity)context).startActivity(intent);
				}
				RegisterPromptDialog.this.dismiss();
			}
		});
	}
}
