/*
 * Shows a plain image prompt that either forwards the user to registration or reports the action
 * to the home screen. A static field holds one dialog per host context, and getInstance returns it
 * until dismiss clears it. onCreate loads imageUrl, or in register mode with no URL the default
 * registration drawable, then wires three listeners that all dismiss. In register mode the action
 * label starts WelcomeActivity and finishes the host, while the image starts it with isRegister
 * and keeps the host. Outside register mode only the action label does anything besides closing,
 * calling back into a NewHomeActivity host.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class SimpleRegisterPromptDialog extends Dialog {

	/**
	 * A single dialog shared by all callers. It is replaced when the host context differs.
	 */
	private static SimpleRegisterPromptDialog instance;
	/**
	 * Host context. Register mode casts it to Activity, so that mode needs an Activity.
	 */
	private Context context;
	private TextView closeView;
	private ImageView imageView;
	private int animationCount = 0;
	private TextView actionView;
	private String imageUrl;
	private boolean registerMode;
	
	public SimpleRegisterPromptDialog(Context context, int themeResId, String imageUrl, boolean registerMode) {
		super(context, themeResId);
		this.context = context;
		this.imageUrl = imageUrl;
		this.registerMode = registerMode;
	}

	/**
	 * Returns the live dialog of this host if one exists, ignoring the new URL and mode, until
	 * dismiss clears it; another host, such as a recreated activity, gets a new dialog.
	 */
	public static SimpleRegisterPromptDialog getInstance(Context context, String imageUrl, boolean registerMode) {
		if(instance == null || instance.context != context){
			instance = new SimpleRegisterPromptDialog(context, R.style.FullTrasparentDialog, imageUrl, registerMode);
		}
		return instance;
	}

	@Override
	public void dismiss() {
		// Cleared before closing, so the next getInstance call constructs a new dialog.
		instance = null;
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_prompt_dialog);
		imageView = findViewById(R.id.scanwin_imageview);
		closeView = findViewById(R.id.close_txt);
		actionView = findViewById(R.id.action_txt);

		// A null URL uses the default drawable only in register mode; otherwise no image is set
		// here.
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
					try {
						// Exceptions from setting the bitmap are printed and swallowed.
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
				// Only a NewHomeActivity host receives the callback. Other hosts see just the
				// close.
				if(!registerMode){
					if (context instanceof NewHomeActivity) {
						((NewHomeActivity) context).onPromptActionClicked();
					}
				} else if (registerMode){
					// Starts WelcomeActivity, then finishes the host so it leaves the back stack.
					Intent intent = new Intent(context, WelcomeActivity.class);

					((Activity)context).startActivity(intent);
					((Activity)context).finish();
				}
				
				SimpleRegisterPromptDialog.this.dismiss();
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SimpleRegisterPromptDialog.this.dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside register mode the image click does nothing but the dismiss below.
				if(!registerMode) {
					
				} else if (registerMode) {
					Intent intent = new Intent(context, WelcomeActivity.class);
					// The image path marks WelcomeActivity with isRegister and does not finish the
					// host, unlike the action label.
					intent.putExtra("isRegister", true);

					((Activity)context).startActivity(intent);
				}
				SimpleRegisterPromptDialog.this.dismiss();
			}
		});
	}
}
