/*
 * Shows an animated scan prompt tied to a NewHomeActivity host, which may launch the scanner to
 * win a prize. getInstance keeps one dialog per host context in a static field. dismiss clears
 * that field, stores scan_result=true and notifies a NewHomeActivity host through
 * onScanPromptClosed before closing. onCreate inflates the shared prompt layout and runs
 * startAnimations, which loads the image and plays the two-animator sequence. It then wires the
 * action label, the close label and the image. In scan mode a click either asks the host for the
 * camera permission or starts SimpleScannerActivity for the REQUEST_SCAN_WIN result; outside scan
 * mode the action label informs the host.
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

public class ScanPromptDialog extends Dialog {

	/**
	 * The one dialog of this class, shared statically. A request from another host context
	 * replaces it.
	 */
	private static ScanPromptDialog instance;
	/**
	 * Host context. Scan mode casts it to NewHomeActivity for the permission request and to
	 * Activity for the scanner launch.
	 */
	private Context context;
	private TextView closeView;
	private ImageView imageView;
	/**
	 * Counts how many times the second animator has started in this run, which caps the animation
	 * chain.
	 */
	private int animationCount = 0;
	private TextView actionView;
	private String imageUrl;
	private boolean scanMode;
	/**
	 * Single-entry array, because requestPermissions takes a list.
	 */
	final String[] cameraPermissions= { Manifest.permission.CAMERA};
	
	public ScanPromptDialog(Context context, int themeResId, String imageUrl, boolean scanMode) {
		super(context, themeResId);
		this.context = context;
		this.imageUrl = imageUrl;
		this.scanMode = scanMode;
	}

	/**
	 * An existing dialog of this host is returned as is, so the URL and scanMode passed here apply
	 * only when no instance is live; another host, such as a recreated activity, gets a new dialog.
	 */
	public static ScanPromptDialog getInstance(Context context, String imageUrl, boolean scanMode) {
		if(instance == null || instance.context != context){
			instance = new ScanPromptDialog(context, R.style.FullTrasparentDialog, imageUrl, scanMode);
		}
		return instance;
	}
	
	@Override
	public void dismiss() {
		// Cleared before anything else, so a getInstance call made from the host callback below
		// already gets a new dialog.
		instance = null;
		SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
		// Every button path funnels through here, so each of those closes stores scan_result=true.
		editor.putBoolean("scan_result", true);
		editor.apply();
		// The host learns of the close before the window goes away. This happens on every dismiss,
		// not only on the close label.
		if (context instanceof NewHomeActivity){
			((NewHomeActivity) context).onScanPromptClosed();
		}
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
		// Must follow the view lookups, because it uses imageView.
		startAnimations();
		
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside scan mode the action label notifies the host at once, and the dismiss
				// below notifies it again.
				if(!scanMode){
					if (context instanceof NewHomeActivity) {
						((NewHomeActivity) context).onScanPromptClosed();
					}
				} else if (scanMode){
					// Lacking the camera permission, only the request is made and the dialog
					// closes. Starting the scanner after a grant is left to the host.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions((NewHomeActivity) context,
								cameraPermissions,
								NewHomeActivity.REQUEST_CAMERA_PERMISSION);
					}
					else {
						((Activity)context).startActivityForResult(new Intent(context, SimpleScannerActivity.class), NewHomeActivity.REQUEST_SCAN_WIN);
					}
				}
				
				ScanPromptDialog.this.dismiss();
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ScanPromptDialog.this.dismiss();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Outside scan mode the image click only writes the flag, which dismiss then
				// writes again, and the host is told through dismiss.
				if(!scanMode) {
					SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
					editor.putBoolean("scan_result", true);
					editor.apply();
				} else if (scanMode) {
					// The same permission check and scanner launch as the action label, with the
					// same request code.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions((NewHomeActivity) context,
								cameraPermissions,
								NewHomeActivity.REQUEST_CAMERA_PERMISSION);
					}
					else {
						((Activity)context).startActivityForResult(new Intent(context, SimpleScannerActivity.class), NewHomeActivity.REQUEST_SCAN_WIN);
					}
				}
				ScanPromptDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Loads the image, wires two animators that hand off to each other through their end
	 * listeners and starts the first on the image.
	 */
	private void startAnimations()
	{
		// A null or empty URL skips loading, and no image is set here.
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
						// A failure while setting the bitmap is printed, not rethrown.
						imageView.setImageBitmap(loadedImage);
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		
		imageView.setVisibility(View.VISIBLE);
        // The inflated resources must be sets, because they are cast to AnimatorSet.
        final AnimatorSet firstAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_in_object_near_center);
        final AnimatorSet secondAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.fade_in_object_center_lower);
        
        // the two animations chain into each other; the count limits the loop
        firstAnimation.addListener(new Animator.AnimatorListener(){

		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	
		    	// With the count starting at 0: first ends, second starts and the count becomes 1.
		    	// Second ends and first starts again. First ends with the count at 1, so the count
		    	// returns to 0 and nothing further starts.
		    	if(animationCount < 1 )
		    	{
		    		secondAnimation.setTarget(imageView);
		            secondAnimation.start();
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
		    	// No guard sits here; only the first animator's end listener can end the chain.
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

        // The target is set before every start, so each animator runs on the image view.
        firstAnimation.setTarget(imageView);
        firstAnimation.start();
	}
}
