/*
 * Shows an animated prompt that can open the barcode scanner, after asking for camera permission
 * if needed. getInstance shares one dialog per host context through a static field, and dismiss
 * clears that field and records scan_result=true in the app preferences. onCreate inflates the
 * shared prompt layout, calls startAnimations to load the image and begin a short two-animator
 * sequence, then wires the labels and the image. In scan mode the action label and the image
 * either request the camera permission from the NewHomeActivity host or start
 * SimpleScannerActivity for the REQUEST_SCAN_PROMO result. Every listener ends in dismiss, so
 * every button path records the flag.
 */
package app.dialog;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.utils.AppUtils;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.SimpleScannerActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class ScanAnimatedDialog extends Dialog {

	/**
	 * The single live dialog shared by all callers. It is replaced when a different host context
	 * asks.
	 */
	private static ScanAnimatedDialog instance;
	/**
	 * Host context. The camera paths cast it to NewHomeActivity and Activity, so scan mode expects
	 * that host.
	 */
	private Context context;
	private TextView closeView;
	private ImageView imageView;
	/**
	 * Counts how many times the second animator has started in the current run. It limits the
	 * chain to one pass of each.
	 */
	private int animationCount = 0;
	private TextView actionView;
	private String imageUrl;
	private boolean scanMode;
	/**
	 * Permission array handed to requestPermissions, which takes a list even for a single
	 * permission.
	 */
	final String[] cameraPermissions= { Manifest.permission.CAMERA};
	
	public ScanAnimatedDialog(Context context, int themeResId, String imageUrl, boolean scanMode) {
		super(context, themeResId);
		this.context = context;
		this.imageUrl = imageUrl;
		this.scanMode = scanMode;
	}

	/**
	 * Returns the live dialog of this host unchanged, ignoring these arguments, until dismiss sets
	 * instance to null; another host, such as a recreated activity, gets a new dialog.
	 */
	public static ScanAnimatedDialog getInstance(Context context, String imageUrl, boolean scanMode) {
		if(instance == null || instance.context != context){
			instance = new ScanAnimatedDialog(context, R.style.FullTrasparentDialog, imageUrl, scanMode);
		}
		return instance;
	}
	
	@Override
	public void dismiss() {
		// Cleared first, so a getInstance call after this builds a fresh dialog.
		instance = null;
		SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
		// Every button path ends here, so closing the dialog in any of those ways stores
		// scan_result=true.
		editor.putBoolean("scan_result", true);
		editor.apply();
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
		// Runs after the views are looked up, because startAnimations uses imageView.
		startAnimations();
		
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (scanMode && scanMode){
					// Without the camera permission, the host is asked for it and the dialog
					// closes. Any scan after the grant must be started by the host when the
					// permission result arrives.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions((NewHomeActivity) context,
								cameraPermissions,
								NewHomeActivity.REQUEST_CAMERA_PERMISSION);
					}
					else {
						((Activity)context).startActivityForResult(new Intent(context, SimpleScannerActivity.class), NewHomeActivity.REQUEST_SCAN_PROMO);
					}
				}
				
				// Closes after either outcome. When scanMode is false the click only dismisses.
				ScanAnimatedDialog.this.dismiss();
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ScanAnimatedDialog.this.dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside scan mode the image click writes the flag directly, and dismiss then
				// writes the same value again.
				if(!scanMode) {
					SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
					editor.putBoolean("scan_result", true);
					editor.apply();
				} else if (scanMode) {
					// Same permission check and scanner launch as the action label.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions((NewHomeActivity) context,
								cameraPermissions,
								NewHomeActivity.REQUEST_CAMERA_PERMISSION);
					}
					else {
						((Activity)context).startActivityForResult(new Intent(context, SimpleScannerActivity.class), NewHomeActivity.REQUEST_SCAN_PROMO);
					}
				}
				ScanAnimatedDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Shows the image, links two animators into a bounded loop through their end listeners and
	 * starts the first on the image.
	 */
	private void startAnimations()
	{
		// Null and empty URLs both skip loading, and the image keeps whatever the layout gives it.
		if(!TextUtils.isEmpty(imageUrl))
		{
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
						// Errors from setting the bitmap are printed and swallowed.
						imageView.setImageBitmap(loadedImage);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		
		imageView.setVisibility(View.VISIBLE);
        // Both inflated animators are cast to AnimatorSet, so each resource must have a set as its
        // root element.
        final AnimatorSet firstAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_in_object_near_center);
        final AnimatorSet secondAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_in_object_center_lower);
        
        // the two animations chain into each other; the count limits the loop
        firstAnimation.addListener(new Animator.AnimatorListener(){

		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	
		    	// Trace: count starts at 0. First ends with 0 < 1, so second starts and count
		    	// becomes 1. Second ends and restarts first. First ends with 1, which is not below
		    	// 1, so count resets to 0 and the chain stops. Playback is first, second, first.
		    	if(animationCount < 1 )
		    	{
		    		secondAnimation.setTarget(imageView);
		            secondAnimation.start();
		            // Refresh and invalidate ask the view to redraw with the newly started
		            // animation.
		            imageView.refreshDrawableState();
		            imageView.invalidate();
		            animationCount++;
		    	}
		    	else
		    		animationCount = 0;
		    	
		    }

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
        
        secondAnimation.addListener(new Animator.AnimatorListener(){

		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	// This end listener has no guard; the stop decision is made only in the first
		    	// animator's listener.
		    	firstAnimation.setTarget(imageView);
	            firstAnimation.start();
	            imageView.refreshDrawableState();
	            imageView.invalidate();
		    }

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});

        // The target is set before each start, so the animators act on the image view rather than
        // on whatever their resource names.
        firstAnimation.setTarget(imageView);
        firstAnimation.start();
	}
}
