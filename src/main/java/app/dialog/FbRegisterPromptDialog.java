/*
 * Shows a full-screen prompt with an image, an action label and a close label, and routes the user
 * by registerMode. getInstance keeps at most one dialog in a static field, tied to its host
 * context, and dismiss clears that field. onCreate picks the image source and then wires three
 * click listeners, each of which ends in dismiss. In register mode the action label and the image
 * both open WelcomeActivity, and only the action label finishes the host. Otherwise the action
 * label calls back into a NewHomeActivity host, and the image refreshes the home fragment.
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

public class FbRegisterPromptDialog extends Dialog {

	/**
	 * Shared by every caller of getInstance. It holds the dialog until dismiss, and its context
	 * decides whether the dialog is reused.
	 */
	private static FbRegisterPromptDialog instance;
	/**
	 * Host used for the reuse check, the instanceof tests and the Activity casts, so register mode
	 * needs an Activity context.
	 */
	private Context context;
	private TextView closeView;
	private ImageView imageView;
	private int animationCount = 0;
	private TextView actionView;
	private String imageUrl;
	private boolean registerMode;
	
	public FbRegisterPromptDialog(Context context, int themeResId, String imageUrl, boolean registerMode) {
		super(context, themeResId);
		this.context = context;
		this.imageUrl = imageUrl;
		this.registerMode = registerMode;
	}

	/**
	 * Reuses the open dialog of this host and ignores the new arguments until dismiss resets
	 * instance; another host, such as a recreated activity, gets a new dialog.
	 */
	public static FbRegisterPromptDialog getInstance(Context context, String imageUrl, boolean registerMode) {
		if(instance == null || instance.context != context){
			instance = new FbRegisterPromptDialog(context, R.style.FullTrasparentDialog, imageUrl, registerMode);
		}
		return instance;
	}

	@Override
	public void dismiss() {
		// Cleared before the close, so a later getInstance call builds a fresh dialog instead of
		// returning this closed one.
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

		// With a null URL, register mode shows the bundled default drawable; outside register mode
		// no image is set here.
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
					// Exceptions from setting the bitmap are printed and swallowed, so the loader
					// callback never throws.
					try {
						imageView.setImageBitmap(loadedImage);
					} catch (Exception e) {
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
				// Outside register mode only a NewHomeActivity host gets the callback. Any other
				// host just sees the dialog close.
				if(!registerMode){
					if(context instanceof NewHomeActivity) {
						((NewHomeActivity) context).onPromptActionClicked();
					}
				}
				else if (registerMode){
					// Opens WelcomeActivity and then finishes the host, so the user cannot return
					// to it with Back.
					Intent intent = new Intent(context, WelcomeActivity.class);

					((Activity)context).startActivity(intent);
					((Activity)context).finish();
				}

				// Runs after either branch, so the dialog closes whichever path was taken.
				FbRegisterPromptDialog.this.dismiss();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				FbRegisterPromptDialog.this.dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside register mode the scan-win state is refreshed only when the host is a
				// NewHomeActivity showing its home fragment, as the action button checks its host.
				if(!registerMode) {
					if(context instanceof NewHomeActivity && ((NewHomeActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewHomeFragment)
					{
						((NewHomeFragment) (((NewHomeActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container))).checkScanWinEnabled();
					}
				} else if (registerMode) {
					Intent intent = new Intent(context, WelcomeActivity.class);
					// Unlike the action label, the image passes this extra and explicit flags, and
					// it leaves the host running.
					intent.putExtra("isFBRegister", true);
					intent.setFlags(0x14008000);

					((Activity)context).startActivity(intent);
				}
				FbRegisterPromptDialog.this.dismiss();
			}
		});
	}
}
