/*
 * Gathers static helpers for an Android client: HTTP posting with connectivity checks, image
 * loading into ImageViews, dialogs and toasts, date and number formatting, shadowed background
 * drawables, and cart topping dialogs. requestWithRetry and uploadUserProfile test getNetworkType,
 * then start a RequestTask or UploadTask, which calls back into fetchJson or uploadMultipart on a
 * background thread and into the ResponseCallback on the UI thread. Offline, both show one
 * no-internet AlertDialog held in the static dialog and currentContext fields. postJson and
 * postMultipart build an OkHttp POST to the KeyProvider base URL with a header whose value comes
 * from the preferences returned by getPrefs, so Constants.context must be set before any request.
 * getPrefs and getObjectMapper each create one shared instance on first call.
 */
package app.utils;

import app.adapters.ToppingAdapter;
import app.catalog.api.KeyProvider;
import app.config.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quadadex.customer.CartActivity;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.fragments.CartFragment;
import com.quadadex.customer.models.CartItem;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.models.Topping;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Declared abstract with only static members, so every helper is called on the class itself.
 */
public abstract class AppUtils {
    /**
     * Set by setHandler and returned by getHandler; no other method here reads it.
     */
    private static Handler handler;
    /**
     * Image options shared by loadImage and loadImageFitWidth: the stretched placeholder shows
     * while loading, for an empty URI and after a failure, and results are cached in memory and on
     * disk.
     */
    public static DisplayImageOptions stretchedOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_stretched).showImageForEmptyUri(R.drawable.placeholder_stretched).showImageOnFail(R.drawable.placeholder_stretched).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).build();
    /**
     * Same settings as stretchedOptions but with the thumbnail placeholder; used by loadThumbnail.
     */
    public static DisplayImageOptions defaultOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_thumbnail).showImageForEmptyUri(R.drawable.placeholder_thumbnail).showImageOnFail(R.drawable.placeholder_thumbnail).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).build();
    /**
     * Shared day/month/year formatter in the default locale, used by formatDate; SimpleDateFormat
     * keeps parse and format state in the instance, so calls that share it must not run on several
     * threads at once.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Output pattern for formatDateTime, also in the default locale and shared the same way.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Created by the first getPrefs call and reused afterwards, whatever context later callers
     * pass.
     */
    private static SharedPreferences prefs;
    /**
     * Grey at alpha 50 of 255; the shadowColor parameters of createShadowDrawable and
     * createFlatShadowDrawable hide this field inside those methods.
     */
    private static final int shadowColor = Color.argb(50, 79, 79, 79);
    /**
     * Built and configured once by getObjectMapper.
     */
    private static ObjectMapper mapper;
    /**
     * The one no-internet dialog shared by requestWithRetry and uploadUserProfile; it is set back
     * to null whenever a call arrives with a different context, and its button listeners read this
     * field to check that it is showing.
     */
    public static AlertDialog dialog;
    /**
     * Context the current dialog was built with; compared by reference with each offline caller's
     * context.
     */
    public static Context currentContext;


    /**
     * Posts body to path and delivers the response to callback, or shows the no-internet dialog
     * when getNetworkType reports no network. Online, a RequestTask does the work: it shows a
     * LoadingDialog when showLoading is set and offers its own retry dialog on failure. Offline,
     * the Retry button calls this method again with the same arguments, so the request runs only
     * once the user asks and the connection check passes. The context is cast to Activity
     * throughout, so it must be one.
     */
    public static void requestWithRetry(final Context context, final String path, final String body, final boolean showLoading, final ResponseCallback callback){
        // One-element arrays let the task's background and UI-thread methods write values that
        // outlive a single call; both are handed to RequestTask.
        final boolean[] failed = {false};
        final String[]  result= {""};
        // 0 means no active Wi-Fi or mobile network.
        if (getNetworkType(context) != 0){
            // A fresh LoadingDialog per call, shown and dismissed by the task it is handed to.
            final LoadingDialog loading = new LoadingDialog(context);
            new RequestTask(context,showLoading,loading,result,path,body,failed,callback).execute();
        } else{
            // A dialog built for another context is dropped, so a new one is built against the
            // caller's own activity.
            if (currentContext==null || context!=currentContext){
                currentContext=context;
                dialog=null;
            }
            // An existing dialog for this context is reused; when it is already showing or the
            // activity is finishing, nothing happens, so repeated offline calls never stack
            // dialogs.
            if (dialog!=null){
                if (dialog.isShowing() || ((Activity)currentContext).isFinishing()){
                    return;
                }
            } else{
                dialog = new AlertDialog.Builder(currentContext)
                        .setTitle(currentContext.getString(R.string.network_error_title))
                        .setMessage(currentContext.getString(R.string.no_internet_connection))
                        .setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A destroyed activity can no longer host dialog operations, so
                                // the click is ignored.
                                if (((Activity) context).isDestroyed()) {
                                    return;
                                }
                                // The check reads the static AppUtils.dialog, while dismiss acts
                                // on the dialog passed to the click.
                                if (dialog != null && !((Activity) context).isFinishing() && AppUtils.dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (((Activity) context).isDestroyed()) {
                                    return;
                                }
                                if (dialog != null && !((Activity) context).isFinishing() && AppUtils.dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Re-entering the method retests connectivity: with a network it
                                // starts a RequestTask, otherwise it shows the same dialog again
                                // through the reuse branch above.
                                requestWithRetry(context, path, body, showLoading, callback);
                            }
                        })
                        .create();
                // A finishing activity cannot show a window, so the dialog is built but left
                // unshown; the next offline call with this context reaches the reuse branch.
                if (((Activity) currentContext).isFinishing()) {
                    return;
                }
                if (dialog.isShowing()) {
                    return;
                }
            }

            // Reached both for a freshly built dialog and for a reused one that is not showing.
            dialog.show();
        }
    }

    /**
     * Fire-and-forget variant: no connectivity check, loading dialog or failure dialog. The
     * callback runs on the UI thread only with a non-empty body; an exception, a non-200 status or
     * an empty reply ends silently with no callback.
     */
    public static void requestAsync(final String path, final String body, final ResponseCallback callback){
        final String[]  result= {""};
        new AsyncTask<Void , Void, String>() {
            @Override
            protected String doInBackground(Void... strings) {
                try {
                    // fetchJson returns null for any status other than 200 or on error, so
                    // result[0] may be null here.
                    result[0] = fetchJson(path, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result[0];
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Parsing is only for the debug log; a body that is not a JSON object, or
                    // null, throws here and is caught without stopping the callback step.
                    JSONObject jsonObject = new JSONObject(s);
                    DebugLog.log("DataResponse",jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // isNotEmpty already rejects null; exceptions thrown by the callback are
                    // caught and printed.
                    if (s != null && isNotEmpty(s)) {
                        callback.onResponse(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }


    /**
     * Sends the profile fields and an optional image as a multipart form through UploadTask when a
     * network is available, otherwise shows the shared no-internet dialog. It shares dialog and
     * currentContext with requestWithRetry, so the same reuse rules apply. Unlike
     * requestWithRetry, both buttons of the dialog built here only dismiss it; retrying after a
     * failed upload goes through UploadRetryListener instead.
     */
    public static void uploadUserProfile(final Context context, final Uri uri, final String path, final File file, final String firstName, final String lastName, final String email, final String dob, final String phoneNumber, final String address, final String shippingAddress, final int countryId, final String password, final String langFlag, final String restaurantId, final String favProduct, final String countryCode, final boolean showLoading, final ResponseCallback callback){
        final boolean[] failed = {false};
        final String[]  result= {""};
        // Same 0-means-offline test as requestWithRetry.
        if (getNetworkType(context) != 0){
            final LoadingDialog loading = new LoadingDialog(context);
            new UploadTask(context,showLoading,loading,result,uri,path,file,firstName,lastName,email,dob,phoneNumber,address,shippingAddress,countryId,password,langFlag,restaurantId,favProduct,countryCode,failed,callback).execute();
        } else{
            // A different context discards the stored dialog, as in requestWithRetry.
            if (currentContext==null || context!=currentContext){
                currentContext=context;
                dialog=null;
            }
            if (dialog!=null){
                if (dialog.isShowing() || ((Activity)currentContext).isFinishing()){
                    return;
                }
            } else{
                dialog = new AlertDialog.Builder(currentContext)
                        .setTitle(currentContext.getString(R.string.network_error_title))
                        .setMessage(currentContext.getString(R.string.no_internet_connection))
                        .setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (((Activity) context).isDestroyed()){return;}
                                if (dialog!=null && !((Activity)context).isFinishing() && AppUtils.dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (((Activity) context).isDestroyed()){return;}
                                if (dialog!=null && !((Activity)context).isFinishing() && AppUtils.dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                // Built but not shown while the activity is finishing.
                if (((Activity)currentContext).isFinishing()){return;}
                if (dialog.isShowing()){return;}
            }

            dialog.show();
        }
    }


    /**
     * Lists dates from startDate in fixed steps of 24 hours while the current date is before
     * endDate, always including startDate. Example: midnight Monday to midnight Wednesday gives
     * Monday, Tuesday and Wednesday; an end 36 hours after the start gives three entries, the last
     * 12 hours past the end. An end before the start yields only startDate. Steps are in
     * milliseconds, not calendar days, so a daylight-saving change shifts the time of day of later
     * entries.
     */
    private static LinkedList buildDateRange(Date startDate,Date endDate) {
        Date currentDate=new Date(startDate.getTime());
        LinkedList dateList=new LinkedList();
        dateList.add(new Date(currentDate.getTime()));
        while(currentDate.compareTo(endDate)<0) {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, inside int range before it is added to the long
            // time.
            currentDate = new Date(currentDate.getTime() + (1000 * 60 * 60 * 24));
            dateList.add(new Date(currentDate.getTime()));
        }
        return dateList;
    }

    public static void setHandler(Handler handler) {
        AppUtils.handler = handler;
    }

    /**
     * Shows an image stretched to fill the view. A null or empty URL sets the stretched
     * placeholder directly and skips the loader; on success the bitmap is set with FIT_XY scaling,
     * and failure or cancellation leaves whatever placeholder stretchedOptions displayed.
     */
    public static void loadImage(final ImageView imageView, String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().displayImage(imgUrl,imageView,stretchedOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try{
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } else{
            imageView.setImageResource(R.drawable.placeholder_stretched);
        }
    }

    /**
     * Scales the loaded bitmap to the view's current width while keeping its aspect ratio.
     * Example: an 800x400 bitmap has ratio 2.0, so a view 360 px wide gets a 360x180 bitmap.
     */
    public static void loadImageFitWidth(final ImageView imageView, String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().displayImage(imgUrl,imageView,stretchedOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try{
                        // 1. Dimensions
                        float aspectRatio = bitmap.getWidth() /
                                (float) bitmap.getHeight();
                        // Before layout the width is 0, and createScaledBitmap throws for a zero
                        // width or height; the catch below prints it and no resized bitmap is set.
                        int width = imageView.getWidth();
                        int height = (int) (width / aspectRatio);

// 2. Resized bmp
                        Bitmap bmpResized = Bitmap.createScaledBitmap(bitmap, width, height, true);

                        imageView.setImageBitmap(bmpResized);
                    } catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } else{
            imageView.setImageResource(R.drawable.placeholder_stretched);
        }
    }

    /**
     * Sets the ListView's height to fit every row, so all rows show without the list scrolling
     * itself. Each row is inflated and measured, then dividers between rows are added: three rows
     * of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px. A null adapter returns without
     * changes.
     */
    public static void fitListViewHeight(BaseAdapter listAdapter, ListView listView){
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter create a new row view for each position, so
            // this costs one row creation per item.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED with size 0 for both dimensions, so each row
            // reports its unconstrained natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // getLayoutParams must be non-null here, so the ListView needs layout params, as it has
        // once inflated into a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Loads an image with defaultOptions, whose thumbnail placeholder covers loading and failure;
     * a null or empty URL sets the stretched placeholder instead.
     */
    public static void loadThumbnail(final ImageView imageView, String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().displayImage(imgUrl,imageView,defaultOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try{imageView.setImageBitmap(bitmap);} catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } else{
            imageView.setImageResource(R.drawable.placeholder_stretched);
        }
    }

    /**
     * Uses the view's own context, so callers holding only a View can still show a toast.
     */
    public static void showToastFromView(View view,String message){
        showToast(view.getContext(),message);
    }

    /**
     * Shows a message dialog with one OK button. Nothing happens when context is null or the
     * activity is finishing; context is cast to Activity, so it must be one.
     */
    public static void showMessageDialog(final Context context, String message){
        if (context==null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (((Activity)context).isDestroyed()){return;}
                if (dialog!=null && !((Activity)context).isFinishing() && builder.create().isShowing()){
                    dialog.dismiss();
                }
            }
        });
        if (((Activity)context).isFinishing()){return;}
        if (builder.create().isShowing()){return;}
        builder.create().show();
    }

    /**
     * Short toast; Toast.makeText needs a thread with a Looper, normally the UI thread.
     */
    public static void showToast(final Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only for a non-empty array holding nothing but zeros: {0, 0} gives true, {0, 3}
     * false, and an empty array false.
     */
    public static boolean allZero(int[] numArray){
        if(numArray.length<1) return false;
        for(int value : numArray)
            if(value != 0)
                return false;
        return true;
    }

    /**
     * Blocking POST of json to path; it must run off the main thread, as the tasks here do.
     * Returns the body for status 200 and null otherwise.
     */
    static String fetchJson(String path, String json){
        return postJson(path, json);
    }

    /**
     * Blocking multipart upload used by UploadTask; returns the body for status 200 and null
     * otherwise.
     */
    static String uploadMultipart(final Context context, final Uri uri, final String path, final File file, final String firstName, final String lastName, final String email, final String dob, final String phoneNumber, final String address, final String shippingAddress, final int countryId, final String password, final String langFlag, final String restaurantId, final String favProduct, final String countryCode){
        return postMultipart(context, uri, path, file, firstName, lastName, email, dob, phoneNumber, address, shippingAddress, countryId, password, langFlag, restaurantId, favProduct, countryCode);
    }

    /**
     * Formats a number with thousands grouping and at most two decimals, dropping trailing zeros:
     * 1234.5 gives "1,234.5", 1234.567 gives "1,234.57" with half-even rounding, and 1000 gives
     * "1,000". The pattern formatter uses the default locale's separators. amount must be a
     * Number, otherwise DecimalFormat throws IllegalArgumentException.
     */
    public static String formatCurrency(Object amount)
    {
        DecimalFormat currencyFormat = (DecimalFormat)NumberFormat.getCurrencyInstance(Locale.US);

        DecimalFormatSymbols symbols = currencyFormat.getDecimalFormatSymbols();

        symbols.setCurrencySymbol("");
        currencyFormat.setDecimalFormatSymbols(symbols);
        DecimalFormat formatter = new DecimalFormat("##,###,##0.##");
        return formatter.format(amount);

    }

    /**
     * Returns 1 when the active network is Wi-Fi or mobile data and 0 otherwise, including when
     * there is no active network or it is another type such as Ethernet; callers only compare the
     * result with 0. Reading network info needs the ACCESS_NETWORK_STATE permission.
     */
    public static int getNetworkType(final Context context){
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                return 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
                return 1;
            }
        }
        return 0;
    }

    /**
     * Formats with thousands grouping and no decimals, using half-even rounding: 1234.6 gives
     * "1,235" and 2.5 gives "2". amount must be a Number.
     */
    public static String formatInteger(Object amount)
    {

        DecimalFormat formatter = new DecimalFormat("##,###,##0");
        return formatter.format(amount);

    }


    /**
     * Builds a rounded rectangle background with a drop shadow from resource ids: fillColor and
     * shadowColor are colour resources, roundedCornerRadius and shadowRadius dimension resources.
     * The shape gets a shadow layer offset by a third of the shadow size and sits inside a
     * LayerDrawable inset by shadowSize on every side. It also changes the view's layer type, so
     * pass the view that will use the drawable.
     */
    public static Drawable createShadowDrawable(View view, int fillColor, int roundedCornerRadius, int shadowColor, int shadowRadius, int gravity) {
        Drawable backgroundDrawable;
        // Shadow layers on shapes are drawn under hardware acceleration only from API 28, so newer
        // devices keep LAYER_TYPE_NONE while older ones switch the view to software rendering
        // below.
        if (Build.VERSION.SDK_INT>27){
            float cornerRadius = view.getContext().getResources().getDimension(roundedCornerRadius);
            int shadowSize = (int) view.getContext().getResources().getDimension(shadowRadius);
            int shadowColorInt = ContextCompat.getColor(view.getContext(), shadowColor);
            int shapeColor = ContextCompat.getColor(view.getContext(), fillColor);

            // Eight values, an x and a y radius for each corner, starting top-left and going
            // clockwise.
            float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            Rect inset = new Rect();
            inset.left = shadowSize;
            inset.right = shadowSize;
            switch (gravity) {
                case Gravity.LEFT:
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    inset.left = shadowSize * 2;
                    inset.right = shadowSize;
                    break;
                case Gravity.CENTER:
                case Gravity.TOP:
                    inset.left = shadowSize;
                    inset.right = shadowSize;
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    break;
                case Gravity.BOTTOM:
                    inset.left = shadowSize;
                    inset.right = shadowSize;
                    inset.top = shadowSize;
                    inset.bottom = shadowSize * 2;
                    break;
                default:
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    inset.left = shadowSize;
                    inset.right = shadowSize * 2;
                    break;
            }
            // These four assignments set the padding passed to setPadding: none on the left and
            // top, shadowSize on the right and bottom.
            inset.left = 0;
            inset.right = shadowSize;
            inset.top = 0;
            inset.bottom = shadowSize;
            // Integer division: a 12 px shadow gives a 4 px offset right and down; sizes under 3
            // px give no offset.
            int shadowSpread = shadowSize / 3;

            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setPadding(inset);
            shapeDrawable.getPaint().setColor(shapeColor);
            // A Paint holds a single shadow layer, so the call on the next line replaces this one:
            // blur of cornerRadius / 3 in the shadow colour, offset by shadowSpread.
            shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, 0, 0, shapeColor);
            shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, shadowSpread, shadowSpread, shadowColorInt);
            view.setLayerType(View.LAYER_TYPE_NONE, shapeDrawable.getPaint());
            shapeDrawable.setShape(new RoundRectShape(outerRadii, null, outerRadii));

            // The layer inset keeps the shape shadowSize inside each edge of the bounds, leaving
            // space for the blurred shadow: with 8 px the shape starts 8 px in from every side.
            backgroundDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
            ((LayerDrawable) backgroundDrawable).setLayerInset(0, shadowSize, shadowSize, shadowSize, shadowSize);
        } else{
            // Older APIs: same values as above, but the view is switched to software rendering and
            // the shape has no inner rounded rectangle.
            float cornerRadius = view.getContext().getResources().getDimension(roundedCornerRadius);
            int shadowSize = (int) view.getContext().getResources().getDimension(shadowRadius);
            int shadowColorInt = ContextCompat.getColor(view.getContext(), shadowColor);
            int shapeColor = ContextCompat.getColor(view.getContext(), fillColor);

            float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            Rect inset = new Rect();
            inset.left = shadowSize;
            inset.right = shadowSize;
            switch (gravity) {
                case Gravity.LEFT:
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    inset.left = shadowSize * 2;
                    inset.right = shadowSize;
                    break;
                case Gravity.CENTER:
                case Gravity.TOP:
                    inset.left = shadowSize;
                    inset.right = shadowSize;
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    break;
                case Gravity.BOTTOM:
                    inset.left = shadowSize;
                    inset.right = shadowSize;
                    inset.top = shadowSize;
                    inset.bottom = shadowSize * 2;
                    break;
                default:
                    inset.top = shadowSize;
                    inset.bottom = shadowSize;
                    inset.left = shadowSize;
                    inset.right = shadowSize * 2;
                    break;
            }
            inset.left = 0;
            inset.right = shadowSize;
            inset.top = 0;
            inset.bottom = shadowSize;
            int shadowSpread = shadowSize / 3;

            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setPadding(inset);
            shapeDrawable.getPaint().setColor(shapeColor);
            shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, 0, 0, shapeColor);
            shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, shadowSpread, shadowSpread, shadowColorInt);
            // Software rendering is what makes the shadow layer visible on these API levels.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
            shapeDrawable.setShape(new RoundRectShape(outerRadii, null, null));

            backgroundDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
            ((LayerDrawable) backgroundDrawable).setLayerInset(0, shadowSize, shadowSize, shadowSize, shadowSize);
        }
        return backgroundDrawable;
    }

    /**
     * Builds the same shape, shadow and insets as the API 28+ branch of createShadowDrawable, on
     * every API level, leaving the view's layer type at LAYER_TYPE_NONE.
     */
    public static Drawable createFlatShadowDrawable(View view, int fillColor, int roundedCornerRadius, int shadowColor, int shadowRadius, int gravity) {
        Drawable backgroundDrawable;
        float cornerRadius = view.getContext().getResources().getDimension(roundedCornerRadius);
        int shadowSize = (int) view.getContext().getResources().getDimension(shadowRadius);
        int shadowColorInt = ContextCompat.getColor(view.getContext(), shadowColor);
        int shapeColor = ContextCompat.getColor(view.getContext(), fillColor);

        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        Rect inset = new Rect();
        inset.left = shadowSize;
        inset.right = shadowSize;
        switch (gravity) {
            case Gravity.LEFT:
                inset.top = shadowSize;
                inset.bottom = shadowSize;
                inset.left = shadowSize * 2;
                inset.right = shadowSize;
                break;
            case Gravity.CENTER:
            case Gravity.TOP:
                inset.left = shadowSize;
                inset.right = shadowSize;
                inset.top = shadowSize;
                inset.bottom = shadowSize;
                break;
            case Gravity.BOTTOM:
                inset.left = shadowSize;
                inset.right = shadowSize;
                inset.top = shadowSize;
                inset.bottom = shadowSize * 2;
                break;
            default:
                inset.top = shadowSize;
                inset.bottom = shadowSize;
                inset.left = shadowSize;
                inset.right = shadowSize * 2;
                break;
        }
        inset.left = 0;
        inset.right = shadowSize;
        inset.top = 0;
        inset.bottom = shadowSize;
        int shadowSpread = shadowSize / 3;

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(inset);
        shapeDrawable.getPaint().setColor(shapeColor);
        shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, 0, 0, shapeColor);
        shapeDrawable.getPaint().setShadowLayer(cornerRadius / 3, shadowSpread, shadowSpread, shadowColorInt);
        view.setLayerType(View.LAYER_TYPE_NONE, shapeDrawable.getPaint());
        shapeDrawable.setShape(new RoundRectShape(outerRadii, null, outerRadii));

        backgroundDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        ((LayerDrawable) backgroundDrawable).setLayerInset(0, shadowSize, shadowSize, shadowSize, shadowSize);
        return backgroundDrawable;
    }

    /**
     * Opens the private preferences file once and caches it; the context of the first call is used
     * and later contexts are ignored.
     */
    public static SharedPreferences getPrefs(Context context){
        if (prefs==null){
            prefs = context.getSharedPreferences("customer_semsom.xml", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Converts day-month-year with dashes to day/month/year with slashes. Parsing is lenient, so
     * an out-of-range day rolls into the next month. An unparseable string leaves date null, and
     * format then throws NullPointerException to the caller.
     */
    public static String reformatDate(String dateString){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf2.format(date);
    }

    /**
     * Formats with the shared dateFormat instance as day/month/year; date must be non-null.
     */
    public static String formatDate(Date date){
        return dateFormat.format(date);
    }

    /**
     * Converts a year-month-day date-time string into day/month/year with the same time. An
     * unparseable string leaves date null, which dateTimeFormat.format rejects with
     * NullPointerException.
     */
    public static String formatDateTime(String dateTimeString){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateTimeString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimeFormat.format(date);
    }

    /**
     * Reorders a month-first date-time with dashes into day-first with slashes, keeping the time;
     * an unparseable string ends in NullPointerException from format, as in reformatDate.
     */
    public static String reformatDateTime(String dateString){
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf2.format(date);
    }



    /**
     * Returns whatever setHandler stored, or null before any call.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Builds the shared Jackson mapper on first use: it reads and writes fields of any visibility,
     * indents output, allows beans with no properties, writes dates as text rather than
     * timestamps, sorts map keys, leaves out null values, ignores unknown JSON properties and
     * reads an empty string as a null object.
     */
    public static ObjectMapper getObjectMapper(){
        if (mapper==null){
            mapper = new ObjectMapper();
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
            mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
            mapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        }

        return mapper;
    }

    /**
     * Reads the file path column for a media URI. A null cursor or an empty result throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);
        cursor.close();
        return result;

    }

    /**
     * Returns the display name of a content URI, or an empty string when the query gives no cursor
     * or no rows. The finally block closes the cursor on both return paths.
     */
    private static String getFileName(Context context, Uri contentUri) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.d("TTT", "name is " + result);
                return result;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
//Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
//If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tells whether any day from startDateStr to endDateStr, both as day/month/year, falls on one
     * of the weekdays in the JSON array. Example: a Friday-to-Monday range covers weekdays 5, 6, 0
     * and 1, so [0] gives true and [3] false; any range of seven or more days matches every
     * weekday. An end before the start checks only the start day. Bad dates throw ParseException.
     */
    public static boolean containsWeekday(String startDateStr, String endDateStr, JSONArray weekdays) throws ParseException, JSONException {

        Set<Integer> selectedWeekdays = new HashSet<Integer>(); // Must be 0-6 with 0=sunday
        for (int i=0; i< weekdays.length(); i++){
            // Each element must be an Integer; a Long or String element makes the cast throw
            // ClassCastException.
            selectedWeekdays.add((Integer) weekdays.get(i));
        }

// Convert parameters to date objects.
        Date startDate = new SimpleDateFormat("dd/MM/yyyy").parse(startDateStr);
        Date endDate = new SimpleDateFormat("dd/MM/yyyy").parse(endDateStr);
        LinkedList<Date> days = buildDateRange(startDate, endDate);

// Collect days between date range.
        Integer[] weekdaysBetween = new Integer[days.size()];

        for (int i=0; i<days.size(); i++)
        {
            // getDay gives 0 for Sunday through 6 for Saturday in the default time zone, matching
            // the expected array values.
            weekdaysBetween[i] =  days.get(i).getDay();
        }

// Check if any occurrences of selected weekdays occur between date range.
        for (int i=0; i < weekdaysBetween.length ; i++)
        {
            if (selectedWeekdays.contains(weekdaysBetween[i]))
                return true;
        }
        return false;
    }

    /**
     * False for null and for the empty string.
     */
    public static boolean isNotEmpty(String s){
        return !TextUtils.isEmpty(s);
    }

    /**
     * Returns 0 when date_selected is strictly before now and 1 when it is the same or later, both
     * read through dateFormat. With "dd/MM/yyyy", a date equal to today gives 1. A string that
     * does not match dateFormat throws ParseException.
     */
    public static int isPastDate(String date_selected,String dateFormat) throws ParseException{
        int due_status=1;
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Formatting and re-parsing now drops every field the pattern lacks, so with a date-only
        // pattern today becomes midnight and compares equal to the selected day.
        Date today = sdf.parse(sdf.format(now.getTime()));
        Date date_selected_obj = sdf.parse(date_selected);
        if ( today.compareTo(date_selected_obj) > 0 ) {
            due_status=0;

        } else {
            due_status=1;
        }

        return due_status;
    }

    /**
     * Performs the blocking JSON POST behind fetchJson with OkHttp: 50-second connect, write and
     * read timeouts, JSON Accept and Content-type headers, and a header named and valued by
     * KeyProvider. Only status 200 returns the body; any other status or an exception returns
     * null.
     */
    private static String postJson(String path, String json) {
        try {
            SSLSocketFactory sslSocketFactory = new CustomSSLSocketFactory(null);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor)
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .build();

            KeyProvider keyProvider=new KeyProvider();

            // The header value is derived by KeyProvider from a string stored in preferences;
            // Constants.context must be non-null for getPrefs to open them.
            String[] header = {keyProvider.getHeaderKey(), keyProvider.getHeaderValue(getPrefs(Constants.context).getString("lele",""))};
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder()
                    .url(keyProvider.getBaseUrl() + path)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-type", "application/json")
                    .addHeader(header[0], header[1])
                    .post(requestBody)
                    .build();

            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            int timeoutConnection = 50000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            DefaultHttpClient httpclient = new DefaultHttpClient(manager, httpParams);

            // execute blocks the calling thread until the response arrives or a timeout fires.
            Response response = okHttpClient.newCall(request).execute();

            // Only exactly 200 counts as success, so other 2xx codes also yield null.
            if (response.code() == 200) {
                // string() reads the whole body and closes it.
                return response.body().string();
            }
            // Closing releases the connection when the body is not read.
            response.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the multipart/form-data body for uploadMultipart, posts it with the same client
     * settings and headers as postJson, and returns the body only for status 200. When file is
     * non-null, the image itself is read from uri: its name from getFileName and its bytes from
     * the path getRealPathFromUri returns.
     */
    private static String postMultipart(final Context context, final Uri uri, final String path, final File file, final String firstName, final String lastName, final String email, final String dob, final String phoneNumber, final String address, final String shippingAddress, final int countryId, final String password, final String langFlag, final String restaurantId, final String favProduct, final String countryCode) {
        try {

            KeyProvider keyProvider=new KeyProvider();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor)
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .build();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("email",email);
            builder.addFormDataPart("country_id",countryCode);
            builder.addFormDataPart("firstName",firstName);
            builder.addFormDataPart("lastName",lastName);
            builder.addFormDataPart("email",email);
            builder.addFormDataPart("dob",dob);
            builder.addFormDataPart("phoneNumber",phoneNumber);
            builder.addFormDataPart("address",address);
            builder.addFormDataPart("shippingAddress",shippingAddress);
            builder.addFormDataPart("country_id",String.valueOf(countryId));
            builder.addFormDataPart("password",password);
            builder.addFormDataPart("lang_flag",langFlag);
            builder.addFormDataPart("restaurant_id",restaurantId);
            builder.addFormDataPart("fav_product",favProduct);
            if (file!=null){
                String fileName= getFileName(context,uri);
                String filePath = getRealPathFromUri(context,uri);
                File image=new File(filePath);
                // The MIME type is guessed from the extension of the display name.
                String mimeType = URLConnection.guessContentTypeFromName (fileName);
                builder.addFormDataPart("user_image",fileName,
                        RequestBody.create(image,MediaType.parse(mimeType)));
            }

            String[] header = {keyProvider.getHeaderKey(), keyProvider.getHeaderValue(AppUtils.getPrefs(Constants.context).getString("lele",""))};
            Request request = new Request.Builder()
                    .url(keyProvider.getBaseUrl() + path)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-type", "application/json")
                    .addHeader(header[0], header[1])
                    .post(builder.build())
                    .build();

            Response response = okHttpClient.newCall(request).execute();

            // Same status handling as postJson.
            if (response.code() == 200) {
                return response.body().string();
            }
            response.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fills a mask from a number string: each '#' takes the next input character, an 'x' is
     * written as is and skips one input character, and any other mask character is copied.
     * Example: "1234567890" with "(###) ###-####" gives "(123) 456-7890"; "91234" with "x###"
     * gives "x123". Input shorter than the mask's count of '#' and 'x' throws
     * StringIndexOutOfBoundsException.
     */
    public static String applyMaskFormat(String cellPhoneNumber, String mask){

        StringBuilder result = new StringBuilder();
        int currentPos = 0;
        for(int i = 0; i < mask.length(); i++){
            char m = mask.charAt(i);
            if(m == '#'){
                result.append(cellPhoneNumber.charAt(currentPos));
                currentPos++;
            }else{
                result.append(m);
                if(m == 'x'){
                    currentPos++;
                }
            }
        }

        return result.toString();
    }

    /**
     * Shows a read-only list of a cart item's toppings, priced in currency, under the product
     * name; OK closes it. The dialog_toppings layout must contain the four views looked up here.
     */
    public static void showToppingsDialog(Context context, String currency, CartItem cartItem){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from (context).inflate(R.layout.dialog_toppings, null);
        builder.setView(view);
        TextView productNameView = view.findViewById(R.id.txt_product_name);
        ListView listView = view.findViewById(R.id.list);
        Button btnOk = view.findViewById(R.id.btn_ok);
        TextView txtToppingHeader = view.findViewById(R.id.txt_topping_header);
        btnOk.setText(context.getString(R.string.toppings_ok));
        txtToppingHeader.setText(context.getString(R.string.toppings_header));
        productNameView.setText(cartItem.getProductName());

        List<Topping> toppingList = cartItem.getTopping();
        ToppingAdapter toppingAdapter = new ToppingAdapter(context,toppingList,currency);
        listView.setAdapter(toppingAdapter);

        final AlertDialog toppingsDialog=builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toppingsDialog.dismiss();
            }
        });

        toppingsDialog.show();
    }
    

    /**
     * Lets the user pick toppings for a product and writes the result to the cart database. Rows
     * come from the product's full topping list, with the fallback below when it is empty, and are
     * preselected only for a product already stored (row id not 0) whose selected toppings include
     * the same id. OK updates the database, refreshes the visible cart screen and closes; the
     * dialog is shown only when there are toppings to list.
     */
    public static void showToppingSelector(Context context, final CatalogProduct product, final boolean pickUpOrDelivery){
        final DBAdapter adapter = new DBAdapter(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toppings, null);
        builder.setView(view);
        final ListView listView = view.findViewById(R.id.list);
        Button btnOk = view.findViewById(R.id.btn_ok);
        TextView txtProductName = view.findViewById(R.id.txt_product_name);
        txtProductName.setText(product.getProductName());
        if (product.getProductToppings()==null || product.getProductToppings().size()==0){ // product toppings contain all possible toppings
            product.setProductToppings(product.getToppings()); // toppings only hold toppings a customer has selected
        }
        List<Topping> productsList = new ArrayList<>();
        for (Topping topping : product.getProductToppings()){
            // The Topping objects are the product's own, so resetting and setting selected changes
            // the product's list in place.
            topping.setSelected(false);
            for (Topping selectedTopping : product.getToppings()){
                if (topping.getToppingId()==selectedTopping.getToppingId()){
                    // Preselection needs a stored row; a new product starts with every topping
                    // unchecked.
                    if (product.getRowId()!=0){
                        topping.setSelected(true);
                    }
                }
            }
            productsList.add(topping);
        }

        final ToppingAdapter toppingAdapter = new ToppingAdapter(context,productsList,product.getCurrency());
        listView.setAdapter(toppingAdapter);

        final AlertDialog toppingsDialog=builder.create();
        final boolean[] changed = {false};

        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Collects checked toppings only for a new product; stored products are updated
                // row by row below.
                List<Topping> toppingList = new ArrayList<>();
                List<Topping> toppings = toppingAdapter.getItems();
                if (toppings != null && toppings.size() > 0) {
                    for (Topping topping : toppings) {
                        if (product.getRowId() != 0 && !topping.isSelected()){ // stored item: remove unchecked topping
                            // Each database call opens and closes the adapter around itself.
                            adapter.open();
                            adapter.deleteTopping(product,topping);
                            adapter.close();
                        } else if (product.getRowId() != 0 && topping.isSelected()){ // stored item: update checked topping
                            adapter.open();
                            adapter.updateTopping(product,topping);
                            adapter.close();
                        } else if (product.getRowId() == 0 && topping.isSelected()){ // new item: collect checked toppings
                            toppingList.add(topping);
                        }

                    }
                }
                // For a stored product toppingList stays empty, so with pickUpOrDelivery true
                // nothing is added, while with false addToCart still runs with null toppings.
                if (pickUpOrDelivery){
                    if (toppingList.size()>0){
                        adapter.open();
                        adapter.addToCart(product, toppingList);
                        adapter.close();
                        changed[0] = true;
                    }
                } else{
                    if (toppingList.size()>0){
                        adapter.open();
                        adapter.addToCart(product, toppingList);
                        adapter.close();
                        changed[0] = true;
                    } else{
                        adapter.open();
                        adapter.addToCart(product, null);
                        adapter.close();
                        changed[0] = true;
                    }
                }


                // Refreshes whichever cart screen hosts the dialog: the cart activity, or the
                // first visible CartFragment in the home activity; other contexts get no refresh.
                if (context instanceof  CartActivity){
                    ((CartActivity)context).reloadCart();
                } else if (context instanceof NewHomeActivity){
                    for (Fragment fragment : ((NewHomeActivity) context).getSupportFragmentManager().getFragments()){
                        if (fragment instanceof CartFragment && fragment.isVisible()){
                            ((CartFragment)fragment).refreshCartItems();
                            break;
                        }
                    }
                }

                toppingsDialog.dismiss();
            }
        });

        // Without toppings to list, the dialog is never shown, so OK cannot be pressed and nothing
        // is written.
        if (product.getProductToppings()!=null && product.getProductToppings().size()>0){
            toppingsDialog.show();
        }
    }

    /**
     * Posts body to path like requestWithRetry, with a cache fallback for type 3 only. For type 3,
     * an empty reply, a failed call or no network hands over the data DBAdapter has cached under
     * 3; for other types an offline call does nothing, with no callback and no dialog. Online, the
     * callback runs on the UI thread with any non-empty result, and the loading dialog shows when
     * showLoading is set.
     */
    public static void fetchWithFallback(final int type, final Context context, final String path, final String body, final boolean showLoading, final ResponseCallback callback){
        final String[]  result= {""};
        final JSONObject[] json = new JSONObject[1];

        if (getNetworkType(context) != 0){
            final LoadingDialog loading = new LoadingDialog(context);
            new AsyncTask<Void , Void, String>() {
                @Override
                protected String doInBackground(Void... strings) {
                    try {
                        result[0] = fetchJson(path, body);
                        // isEmpty covers the null that fetchJson returns for a non-200 reply.
                        if (TextUtils.isEmpty(result[0]) && type==3){
                            DBAdapter adapter = new DBAdapter(context);
                            adapter.open();
                            String data = adapter.getCachedData(3);
                            adapter.close();
                            try{
                                result[0]=data;
                            }catch (Exception e){e.printStackTrace();}
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (type==3){
                            DBAdapter adapter = new DBAdapter(context);
                            adapter.open();
                            String data = adapter.getCachedData(3);
                            adapter.close();
                            try{
                                result[0]=data;
                            }catch (Exception e1){e1.printStackTrace();}
                        }
                    }
                    return result[0];
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The loading dialog is shown only while the activity is not finishing and
                    // showLoading is set.
                    if (!((Activity)context).isFinishing()){
                        if (showLoading){
                            loading.show();
                        }
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Parsed only for the debug log, as in requestAsync.
                        json[0] = new JSONObject(s);
                        DebugLog.log("DataResponse",json[0].toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the loading dialog is up and the activity has been destroyed, return
                    // without dismissing or calling back.
                    if (loading.isShowing() && showLoading ) {
                        if (((Activity)context).isDestroyed()){return;};
                    }
                    if (!((Activity)context).isFinishing() && loading.isShowing()){
                        loading.dismiss();
                    }
                    try {
                        if (s!=null && isNotEmpty(s)){
                                callback.onResponse(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else{
            // Offline, the cached data reaches the callback directly on the calling thread,
            // without an emptiness check.
            if (type==3){
                try{
                    DBAdapter adapter = new DBAdapter(context);
                    adapter.open();
                    String data = adapter.getCachedData(3);
                    adapter.close();
                    try{
                        // The IOException catch compiles only because onResponse declares
                        // IOException.
                        callback.onResponse(data);
                    }catch (IOException e){e.printStackTrace();}
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }

}
