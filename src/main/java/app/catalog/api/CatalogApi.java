/*
 * Builds JSON request bodies for the app's catalog, account, order, loyalty and payment calls and
 * hands each one to AppUtils together with a remote operation name. Most methods read the
 * signed-in email, the country id and the language from shared preferences through getPrefs, add
 * the fields the call needs, serialize the body with toString and call requestWithRetry; replies
 * reach the caller only through the ResponseCallback. The menu, wallet and member lookups (four
 * methods) first check the network type, and when it is 0 they read a cached reply from DBAdapter
 * and pass it to the callback before returning. Some methods take a body the caller has already
 * built, either as a JSONObject or as a string. Some let JSONException reach the caller, while
 * others catch and print it; in that case no request goes out and the callback is never invoked.
 * The class has no fields, so no state is carried from one call to the next.
 */
package app.catalog.api;

import static app.utils.AppUtils.getPrefs;

import app.utils.DebugLog;
import app.utils.ResponseCallback;
import app.utils.AppUtils;

import android.content.Context;
import android.net.Uri;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.Topping;
import com.quadadex.customer.models.CatalogProduct;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ApiUrls;

/**
 * Declared abstract and holding only static methods, so it is never instantiated directly; every
 * call goes through the class name.
 */
public abstract class CatalogApi {

    /**
     * A network type of 0 takes the offline branch; any other value posts country, language and
     * email. If a preference is missing, the body falls back to country -1, language "en" and an
     * empty email string, so all three keys are always present. A JSONException raised while
     * building the body reaches the caller, as the throws clause shows.
     */
    public static void fetchCatalogMenu(Context mContext, ResponseCallback mListener) throws JSONException {

        if (AppUtils.getNetworkType(mContext) != 0) {

            JSONObject sendObj = new JSONObject();
            sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));
            sendObj.put("email", getPrefs(mContext).getString("email", ""));

            AppUtils.requestWithRetry(mContext, "catalogMenuDev", sendObj.toString(), false, mListener);

        } else {

            // Offline: answer with the response cached in the local database
            DBAdapter db = new DBAdapter(mContext);
            // The adapter is opened for this single read and closed before the listener runs, so
            // the callback never receives an open database handle. Slot 2 is the slot this menu
            // call reads; the wallet call reads 4 and the member calls read 3.
            db.open();
            String result = db.getCachedData(2);
            db.close();

            try {

                // The cached string is delivered synchronously, before fetchCatalogMenu returns.
                mListener.onResponse(result);

            } catch (IOException e) {
                // Only IOException is caught here; a JSONException thrown by the listener
                // propagates out of fetchCatalogMenu, matching its throws clause.
                e.printStackTrace();
            }

        }

    }

    /**
     * Every exception is caught inside this method, so callers need no try block. If building the
     * body fails, the request is not sent and the listener is never called. The email defaults to
     * null, and org.json's put removes the key when given a null value, so with no saved email the
     * "email" key is left out of the body rather than sent as "". The country defaults to 0 here,
     * not -1.
     */
    public static void fetchCatalogWallet(Context mContext, ResponseCallback mListener) {

        if (AppUtils.getNetworkType(mContext) != 0) {

            JSONObject sendObj = new JSONObject();

            try {

                sendObj.put("email", getPrefs(mContext).getString("email", null));
                sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
                sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

                AppUtils.requestWithRetry(mContext, "catalogWallet", sendObj.toString(), false, mListener);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // Offline: answer with the response cached in the local database
            DBAdapter db = new DBAdapter(mContext);
            db.open();
            // Slot 4 is the cache slot this wallet call reads when the network type is 0.
            String result = db.getCachedData(4);
            db.close();


            try {

                mListener.onResponse(result);

            } catch (JSONException e) {
                // Both checked exceptions the listener can throw are caught and printed, so an
                // error while handling the cached wallet reply never reaches the caller.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The country comes from the argument rather than from preferences; only the language is read
     * from preferences. There is no offline branch, so the request is issued whatever the network
     * type.
     */
    public static void fetchCatalogNews(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogNews", sendObj.toString(), false, mListener);

    }

    /**
     * Only the email is sent, defaulting to "" when none is saved. The catch covers every
     * exception, including runtime ones from requestWithRetry, so a failure is printed and the
     * listener stays uncalled.
     */
    public static void fetchCatalogPush(Context mContext, ResponseCallback mListener) {

        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("email", getPrefs(mContext).getString("email", ""));

            AppUtils.requestWithRetry(mContext, "catalogPush", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The offer id goes under "offerId", next to the saved email, the given country and the saved
     * language. A JSONException from put propagates to the caller.
     */
    public static void fetchSpecificOffer(Context mContext, int specificID, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("offerId", specificID);
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificOffer", sendObj.toString(), false, mListener);

    }

    /**
     * Sends the same fields as fetchSpecificOffer apart from "offerId", but catches and prints any
     * exception instead of throwing it.
     */
    public static void fetchCatalogOffer(Context mContext, int countryId, ResponseCallback mListener) {

        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("country_id", countryId);
            sendObj.put("email", getPrefs(mContext).getString("email", ""));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "catalogOffer", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order id is sent as a JSON string under "orderId", with the saved language. A
     * JSONException is caught locally, so no request is made if the body cannot be built.
     */
    public static void fetchPickSpecificOrder(Context mContext, String orderId, ResponseCallback mListener) throws UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();

        try {

            sendObj.put("orderId", orderId);
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "pickSpecificOrder", sendObj.toString(), false, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The email defaults to null, so with no saved email the key is dropped from the body; the
     * country defaults to 0. No language flag is sent.
     */
    public static void fetchPickCatalogOrder(Context mContext, ResponseCallback mListener) {

        JSONObject sendObj = new JSONObject();

        try {

            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));

            AppUtils.requestWithRetry(mContext, "pickCatalogOrder", sendObj.toString(), false, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The preference defaults here are "" for the email and -1 for the country. The flag passed to
     * requestWithRetry is true, whereas the plain catalog reads above pass false.
     */
    public static void fetchCatalogPromo(Context mContext, ResponseCallback mListener) {

        JSONObject sendObj = new JSONObject();

        try {

            sendObj.put("email", getPrefs(mContext).getString("email",""));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "catalogPromo", sendObj.toString(), true, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The product id goes under "productId", and the country is taken from the argument.
     */
    public static void fetchSpecificProduct(Context mContext, int specificID, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("productId", specificID);
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificProduct", sendObj.toString(), false, mListener);

    }

    /**
     * The parent category's id is sent as "categoryId" and the child category's own id as
     * "child_id".
     */
    public static void fetchCategoryByProduct(Context mContext, int parentId, int countryId, int childId, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("categoryId", parentId);
        sendObj.put("child_id", childId);
        // The country comes from the argument, while the language is still read from preferences.
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "gainCategoryByProduct", sendObj.toString(), false, mListener);

    }

    /**
     * The promo id is an int here, so "promo_id" is sent as a JSON number. No language flag is
     * included.
     */
    public static void gainPromoCode(Context mContext, int id, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("promo_id", id);
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("country_id", countryId);

        AppUtils.requestWithRetry(mContext, "gainPromoCode", sendObj.toString(), true, mListener);

    }

    /**
     * promoId is a String, so "promo_id" is sent as a JSON string, for example "17", unlike
     * gainPromoCode, which sends the number 17. The email, country and language come from
     * preferences; qty goes out as a number.
     */
    public static void fetchCatalogPromoTicket(Context mContext, String promoId, int qty, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        sendObj.put("promo_id", promoId);
        sendObj.put("qty", qty);

        AppUtils.requestWithRetry(mContext, "catalogPromoTicket", sendObj.toString(), true, mListener);

    }

    /**
     * The id passed in is sent under "restaurantId". The country comes from preferences, with a
     * default of -1.
     */
    public static void fetchCommentRating(Context mContext, int specificID, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("restaurantId", specificID);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "gainCommentRating", sendObj.toString(), false, mListener);

    }

    /**
     * The reference id is sent as a string. The saved country defaults to 0 here, while other
     * methods use -1.
     */
    public static void fetchSpecificRepeatOrder(Context mContext, String specificID, ResponseCallback mListener) throws UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();

        try {

            sendObj.put("reference_id", specificID);

            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));

            AppUtils.requestWithRetry(mContext, "specificRepeatOrder", sendObj.toString(), false, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The method declares JSONException, but the body is built inside a catch of Exception, so no
     * exception actually escapes. A failure leaves the listener uncalled.
     */
    public static void fetchCatalogRepeatOrder(Context mContext, ResponseCallback mListener) throws JSONException {

        try {
            JSONObject sendObj = new JSONObject();

            sendObj.put("email", getPrefs(mContext).getString("email", ""));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));

            AppUtils.requestWithRetry(mContext, "catalogRepeatOrder", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the saved email is sent, defaulting to "".
     */
    public static void fetchCatalogConsumePoint(Context mContext, ResponseCallback mListener) {

        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("email", getPrefs(mContext).getString("email", ""));

            AppUtils.requestWithRetry(mContext, "catalogConsumePoint", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The showLoading flag goes straight through to requestWithRetry, so the caller picks per call
     * whether a loading dialog shows.
     */
    public static void fetchCatalogRestaurant(Context mContext, boolean showLoading, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogRestaurant", sendObj.toString(), showLoading, mListener);

    }

    /**
     * Uses the same operation name as fetchCatalogRestaurant, but the country and language come
     * from the arguments instead of preferences. For example, passing 5 and "ar" requests that
     * data whatever the saved settings are.
     */
    public static void fetchCatalogRestaurantByLang(Context mContext, int country,String lang, boolean showLoading, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", country);
        sendObj.put("lang_flag", lang);

        AppUtils.requestWithRetry(mContext, "catalogRestaurant", sendObj.toString(), showLoading, mListener);

    }

    public static void fetchScanWin(Context mContext, ResponseCallback mListener) {

        // The body is an empty string, not an empty JSON object, so the operation receives no
        // fields at all.
        String send = "";

        AppUtils.requestWithRetry(mContext, "gainScanWin", send, false, mListener);

    }

    /**
     * The email defaults to null, so with no saved email the "email" key is omitted; the country
     * defaults to -1.
     */
    public static void fetchGameAttend(Context mContext, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email", null));
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "pickGameAttend", sendObj.toString(), false, mListener);

    }

    /**
     * Builds exactly the same body as fetchGameAttend; only the operation name differs.
     */
    public static void fetchGame(Context mContext, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email", null));
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "pickGame", sendObj.toString(), false, mListener);

    }

    /**
     * Online, posts the given email; offline, answers from cache slot 3.
     */
    public static void fetchMember(Context mContext, String mEmail, boolean showLoading, ResponseCallback mListener) throws JSONException {

        if (AppUtils.getNetworkType(mContext) != 0) {

            // The email comes from the argument, not from preferences, so a caller can look up an
            // address other than the saved one.
            JSONObject sendObj = new JSONObject();
            sendObj.put("email", mEmail);
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "pickMember", sendObj.toString(), showLoading, mListener);

        } else {

            // Offline: answer with the response cached in the local database
            DBAdapter db = new DBAdapter(mContext);
            db.open();
            String result = db.getCachedData(3);
            db.close();

            try {

                mListener.onResponse(result);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the same body and has the same offline branch as fetchMember. Online, it goes through
     * AppUtils.fetchWithFallback instead of requestWithRetry, passing a leading 3, the same number
     * as the cache slot read offline.
     */
    public static void fetchMemberDirect(Context mContext, String mEmail, boolean showLoading, ResponseCallback mListener) throws JSONException
    {

        if (AppUtils.getNetworkType(mContext) != 0)
        {

            JSONObject sendObj = new JSONObject();
            sendObj.put("email", mEmail);
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.fetchWithFallback(3, mContext, "pickMember", sendObj.toString(), showLoading, mListener);

        } else {

            // Offline: answer with the response cached in the local database
            DBAdapter db = new DBAdapter(mContext);
            db.open();
            String result = db.getCachedData(3);
            db.close();

            try {

                mListener.onResponse(result);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Both values are strings, so "country_id" is sent as a JSON string here, for example "12"
     * rather than 12. No language flag is sent.
     */
    public static void fetchWalletRedeemPoint(Context mContext, String mEmail, String mCountryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", mCountryId);
        sendObj.put("email", mEmail);

        AppUtils.requestWithRetry(mContext, "getWalletRedeemPoint", sendObj.toString(), false, mListener);

    }

    /**
     * The news id goes under "newsId", and the country comes from the argument.
     */
    public static void fetchSpecificNews(Context mContext, int newsId, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("newsId", newsId);
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificNews", sendObj.toString(), false, mListener);

    }

    /**
     * objMember is a body the caller has already serialized, and it is sent as given. Nothing from
     * preferences is added to it.
     */
    public static void registerMemberWithFacebook(Context mContext, String objMember, ResponseCallback mListener) {

        StringEntity se = new StringEntity(objMember, "UTF-8");
        AppUtils.requestWithRetry(mContext, "regMemberWithFacebook", objMember, true, mListener);

    }

    public static void registerMember(Context mContext, String mEmail, String mPass, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        // The key names come from a RequestKeys instance rather than string literals, so the names
        // used on the wire are whatever RequestKeys supplies.
        RequestKeys mRequestKey = new RequestKeys();

        JSONObject sendObj = new JSONObject();

        sendObj.put(mRequestKey.getEmailKey(), mEmail);
        sendObj.put(mRequestKey.getPasswordKey(), mPass);
        // The device type is fixed at 1. The token comes from preferences and is sent as "" when
        // none is stored.
        sendObj.put(mRequestKey.deviceTypeKey, 1);
        sendObj.put(mRequestKey.languageKey, getPrefs(mContext).getString("user_language", "en"));
        sendObj.put(mRequestKey.tokenKey, getPrefs(mContext).getString("token", ""));

        // The operation name comes from ApiUrls.getRegisterEndpoint() instead of a literal string.
        AppUtils.requestWithRetry(mContext, new ApiUrls().getRegisterEndpoint(), sendObj.toString(), true, mListener);

    }

    /**
     * The caller's string goes under the key "putConsumePoint". The email defaults to null, so it
     * is dropped when none is saved. The operation name comes from ApiUrls.
     */
    public static void putConsumePoint(Context mContext, String putConsumePoint, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email", null));
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("putConsumePoint", putConsumePoint);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, new ApiUrls().getConsumePointEndpoint(), sendObj.toString(), true, mListener);

    }

    /**
     * Sends the registerMember fields plus the name and phone. The phone uses the phoneKey field
     * directly, while the email, password and name keys come from getters.
     */
    public static void registerMemberDetail(Context mContext, String mPhone, String mEmail, String mPassword, String mName, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        RequestKeys mRequestKey = new RequestKeys();

        JSONObject sendObj = new JSONObject();

        sendObj.put(mRequestKey.getEmailKey(), mEmail);
        sendObj.put(mRequestKey.getPasswordKey(), mPassword);
        sendObj.put(mRequestKey.getNameKey(), mName);
        sendObj.put(mRequestKey.phoneKey, mPhone);
        sendObj.put(mRequestKey.deviceTypeKey, 1);
        sendObj.put(mRequestKey.languageKey, getPrefs(mContext).getString("user_language", "en"));
        sendObj.put(mRequestKey.tokenKey, getPrefs(mContext).getString("token", ""));

        AppUtils.requestWithRetry(mContext, new ApiUrls().getRegisterDetailEndpoint(), sendObj.toString(), true, mListener);

    }

    /**
     * Only the reference id is sent, and the flag is true. A JSONException is caught, in which
     * case no request is made.
     */
    public static void wipeRepeatOrder(Context mContext, String orderId, ResponseCallback mListener) throws UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();

        try {
            sendObj.put("reference_id", orderId);

            AppUtils.requestWithRetry(mContext, "wipeRepeatOrder", sendObj.toString(), true, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The udid is always an empty string and the type is fixed at 1. The request goes through
     * requestAsync, which takes no Context and no flag, unlike signMemberOutLogged. isDirectExit
     * is passed through as an int.
     */
    public static void signMemberOut(Context mContext, int isDirectExit, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("udid", "");
        sendObj.put("type", 1);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));
        sendObj.put("isDirectExit", isDirectExit);

        AppUtils.requestAsync("signMemberOut", sendObj.toString(), mListener);

    }

    /**
     * Every value comes from the arguments; the scanned text is sent under "qrscan" as given, and
     * nothing is read from preferences.
     */
    public static void inspectScanWin(Context mContext, String qrscan, int countryId, String mEmail, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", countryId);
        sendObj.put("email", mEmail);
        sendObj.put("qrscan", qrscan);

        AppUtils.requestWithRetry(mContext, "inspectScanWin", sendObj.toString(), false, mListener);

    }

    /**
     * Builds the same body as signMemberOut without "isDirectExit", and sends it through
     * requestWithRetry with the caller's flag instead of requestAsync.
     */
    public static void signMemberOutLogged(Context mContext, boolean showLoading, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("udid", "");
        sendObj.put("type", 1);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "signMemberOut", sendObj.toString(), showLoading, mListener);

    }

    public static void deleteUser(Context mContext, boolean showLoading, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("email", getPrefs(mContext).getString("email",""));
        sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));

        // The serialized body, including the email, is written to DebugLog under the tag
        // "DataRequest" before the request is made.
        DebugLog.log("DataRequest", sendObj.toString());

        AppUtils.requestWithRetry(mContext, "userDelete", sendObj.toString(), showLoading, mListener);

    }

    /**
     * The caller supplies the whole body and nothing is added. A null sendObj throws
     * NullPointerException at toString, and it escapes because there is no catch here, unlike
     * clearPickOffer.
     */
    public static void clearOrderCounter(Context mContext, JSONObject sendObj, ResponseCallback mListener) {

        AppUtils.requestWithRetry(mContext, "orderCounterClearance", sendObj.toString(), true, mListener);

    }

    /**
     * The card id, number, holder name and expiry come from the arguments; the country (default 0)
     * and the language come from preferences. Any exception is caught and printed.
     */
    public static void improveCardInfo(Context mContext, int cardId, String mCardNum, String mExpiry, String mName, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();
            sendObj.put("id", cardId);
            sendObj.put("cardNumber", mCardNum);
            sendObj.put("cardHolderName", mName);
            sendObj.put("expiry", mExpiry);
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "improveCardInfo", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchNearCatalogRestaurant(Context mContext, String mCountryId, ResponseCallback mListener) {

        StringEntity se = new StringEntity(mCountryId, "UTF-8");
        // The string argument is the entire body and is sent as given, with nothing wrapped around
        // it.
        AppUtils.requestWithRetry(mContext, "nearCatalogRestaurant", mCountryId, false, mListener);

    }

    public static void fetchCatalogSetting(Context mContext, String mEmail, ResponseCallback mListener) {

        StringEntity se = new StringEntity(mEmail, "UTF-8");
        // The email string is sent as the entire body, unchanged.
        AppUtils.requestWithRetry(mContext, "catalogSetting", mEmail, true, mListener);

    }

    /**
     * Sends the caller's body as given. Because of the catch, a null body or any other exception
     * is only printed.
     */
    public static void clearPickOffer(Context mContext, JSONObject sendObj, ResponseCallback mListener) {

        try {

            AppUtils.requestWithRetry(mContext, "pickOfferClearance", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The promo id is sent as a JSON string. The email defaults to null, so it is omitted when
     * none is saved; the country defaults to 0. No language flag is sent.
     */
    public static void fetchCatalogUserPromoTicket(Context mContext, String promoId, ResponseCallback mListener) {

        JSONObject sendObj = new JSONObject();

        try {

            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("promo_id", promoId);

            AppUtils.requestWithRetry(mContext, "catalogUserPromoTicket", sendObj.toString(), true, mListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as clearOrderCounter: the caller's body is sent unchanged, and a null body
     * throws past this method.
     */
    public static void clearBill(Context mContext, JSONObject sendObj, ResponseCallback mListener) {

        AppUtils.requestWithRetry(mContext, "billClearance", sendObj.toString(), true, mListener);

    }

    /**
     * The country defaults to 0 and the email to null, so with no saved email only "country_id" is
     * sent.
     */
    public static void fetchPromoImage(Context mContext, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
        sendObj.put("email", getPrefs(mContext).getString("email", null));

        AppUtils.requestWithRetry(mContext, "gainPromoImage", sendObj.toString(), true, mListener);

    }

    /**
     * Same pattern as clearPickOffer: any exception, including a null body, is caught and printed.
     */
    public static void clearOffer(Context mContext, JSONObject sendObj, ResponseCallback mListener) {

        try {

            AppUtils.requestWithRetry(mContext, "offerClearance", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The account is identified by phone, not by the saved email. The only other field is the
     * saved language.
     */
    public static void forgotPassword(Context mContext, String mPhone, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("phone", mPhone);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "forgotPassword", sendObj.toString(), true, mListener);

    }

    public static void putComment(Context mContext, String sendObj, ResponseCallback mListener) {

        StringEntity se = new StringEntity(sendObj, "UTF-8");
        // The caller's string is the entire body.
        AppUtils.requestWithRetry(mContext, "putComment", sendObj, true, mListener);
    }

    /**
     * The country id is a String, so it is sent as a JSON string. The email is written both under
     * the RequestKeys email key and under the literal "email".
     */
    public static void fetchPointShift(Context mContext, String email, String countryId, ResponseCallback mListener) throws JSONException {

        RequestKeys mRequestKey = new RequestKeys();

        JSONObject sendObj = new JSONObject();

        sendObj.put(mRequestKey.getEmailKey(), email);
        sendObj.put("country_id", countryId);
        sendObj.put("email", email);

        AppUtils.requestWithRetry(mContext, "gainPointShift", sendObj.toString(), false, mListener);

    }

    /**
     * The email, phone, name and message all come from the arguments; only the country (default 0)
     * and the language come from preferences. Any exception is caught and printed.
     */
    public static void contactUs(Context mContext, String email, String phone, String name, String message, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();
            sendObj.put("email", email);
            sendObj.put("phone", phone);
            sendObj.put("message", message);
            sendObj.put("name", name);
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "contactUs", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * "type" is always "detail", and the list id is sent as a string. The country comes from
     * preferences, with a default of -1.
     */
    public static void fetchCatalogKnowUs(Context mContext, String listId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("listId", listId);
        sendObj.put("type", "detail");
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogKnowUs", sendObj.toString(), false, mListener);

    }

    public static void putGiftOrder(Context mContext, String sendObj, ResponseCallback mListener) {

        StringEntity se = new StringEntity(sendObj, "UTF-8");
        // The caller's serialized gift order is sent unchanged.
        AppUtils.requestWithRetry(mContext, "putGiftOrder", sendObj, true, mListener);

    }

    /**
     * The country comes from the argument; the email ("" default) and the language come from
     * preferences.
     */
    public static void fetchAllGift(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", countryId);
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogAllGift", sendObj.toString(), false, mListener);

    }

    /**
     * Builds an order header from preferences and arguments, then one item object per product,
     * each holding a nested topping array. The whole build sits inside a catch of Exception. If
     * anything fails, for example a NaN total (org.json rejects non-finite doubles) or a null
     * product list, the failure is printed, no order is sent and the listener is never called.
     * "is_online" and "is_device_android" are always 1.
     */
    public static void putOrder(Context mContext, JSONObject recurring, String mOrderTime, int mRestaurantId, String mBillAddress, String mAddress, double mTotalAmount, int mIsDelivery, int orderToday, List<CatalogProduct> mProduct, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("shippingAddress", mAddress);
            sendObj.put("billingAddress", mBillAddress);
            sendObj.put("orderAmount", mTotalAmount);
            sendObj.put("is_delivery", mIsDelivery);
            sendObj.put("is_online", 1);
            sendObj.put("is_device_android", 1);
            sendObj.put("orderToday", orderToday);

            // Both 0 and -1 are sent as 0; any other id is passed through. For example, -1 becomes
            // 0 and 7 stays 7.
            if(mRestaurantId == 0 || mRestaurantId == -1) {
                sendObj.put("restaurant_id", 0);
            }else {
                sendObj.put("restaurant_id", mRestaurantId);
            }

            // A null order time is replaced by "", so the "orderTime" key is always present;
            // putting null would remove it instead.
            if (mOrderTime == null) {
                sendObj.put("orderTime", "");
            } else {
                sendObj.put("orderTime", mOrderTime);
            }

            // The recurring object is nested as given. If it is null, org.json removes the key, so
            // "recurring" is left out.
            sendObj.put("recurring", recurring);


            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            JSONArray jsonArr = new JSONArray();

            // Products are written in list order. An empty list sends "orderItems": [], while a
            // null list throws and is caught below, so nothing is sent.
            for (CatalogProduct mItem : mProduct) {

                JSONObject itemObj = new JSONObject();
                itemObj.put("productId", mItem.getProductId());
                itemObj.put("qty", mItem.getQty());
                itemObj.put("productPrice", mItem.getProductPrice());
                // The subtotal is worked out on the client as quantity times unit price, for
                // example 3 at 2.5 gives 7.5. Topping prices are not added to it.
                itemObj.put("subTotal", mItem.getQty() * mItem.getProductPrice());
                JSONArray toppingArr = new JSONArray();

                // Each topping is written with only its id and price, in list order. A product
                // with no toppings still gets an empty "topping" array.
                for (int j = 0; j < mItem.getToppings().size(); j++) {

                    Topping mTopping = mItem.getToppings().get(j);

                    JSONObject toppingObj = new JSONObject();
                    toppingObj.put("toppingId", mTopping.getToppingId());
                    toppingObj.put("toppingPrice", mTopping.getToppingPrice());
                    toppingArr.put(toppingObj);

                }

                itemObj.put("topping", toppingArr);
                jsonArr.put(itemObj);

            }

            sendObj.put("orderItems", jsonArr);

            AppUtils.requestWithRetry(mContext, "putOrder", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The country defaults to -1 and the email to "", so both keys are always present.
     */
    public static void fetchCustomerBill(Context mContext, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        JSONObject sendObj = new JSONObject();
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "gainCustomerBill", sendObj.toString(), false, mListener);

    }

    public static void improveMember(Context mContext, String sendObj, ResponseCallback mListener) {

        StringEntity se = new StringEntity(sendObj, "UTF-8");
        // The caller's serialized member data is sent as the entire body.
        AppUtils.requestWithRetry(mContext, "improveMember", sendObj, true, mListener);

    }

    /**
     * The email defaults to null and is dropped when none is saved. Any exception is caught and
     * printed.
     */
    public static void fetchCatalogCard(Context mContext, ResponseCallback mListener) {

        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "catalogCard", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void uploadUserProfileImage(Context mContext, Uri fileLocation, File userImageFile, String firstName, String lastName, String email, String dob,
                                              String phoneNumber, String address, String shippingAddress, int countryId, String password, String langFlag, String restaurantId, String favProduct, String countryCode, ResponseCallback mListener) {

        // Passes every profile field through to AppUtils.uploadUserProfile, along with both the
        // Uri and the File for the image, the operation name "userProfileImage" and a true flag.
        AppUtils.uploadUserProfile(mContext, fileLocation, "userProfileImage", userImageFile, firstName, lastName, email, dob, phoneNumber, address, shippingAddress, countryId, password, langFlag, restaurantId, favProduct, countryCode, true, mListener);

    }

    public static void fetchCatalogQuestion(Context mContext,int cId, ResponseCallback mListener) throws JSONException {

        // The body is built from preferences only: country (default -1), email ("" default) and
        // language.
        JSONObject sendObj = new JSONObject();
        sendObj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogQuestion", sendObj.toString(), false, mListener);

    }

    public static void putStaffAssessment(Context mContext, String sendObj, ResponseCallback mListener) {

        StringEntity se = new StringEntity(sendObj, "UTF-8");
        // The caller's serialized assessment is sent unchanged.
        AppUtils.requestWithRetry(mContext, "putStaffAssessment", sendObj, true, mListener);

    }

    public static void fetchCategoryChild(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", countryId);
        // "parent" is always 0 in this request; the country comes from the argument.
        sendObj.put("parent", 0);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "gainCategoryChild", sendObj.toString(), false, mListener);

    }

    /**
     * The latitude and longitude are strings, so they are sent as JSON strings. Nothing is read
     * from preferences.
     */
    public static void putConsumePromo(Context mContext, String promoId, int countryId, String email, String mLatitude, String mLongitude, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("country_id", countryId);
        sendObj.put("email", email);
        sendObj.put("promo_id", promoId);
        sendObj.put("latitude", mLatitude);
        sendObj.put("longitude", mLongitude);

        AppUtils.requestWithRetry(mContext, "putConsumePromo", sendObj.toString(), true, mListener);

    }

    public static void fetchSpecificCelebration(Context mContext, int specificID, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        // The celebration id goes under "celebrationId", and the country comes from the argument.
        sendObj.put("celebrationId", specificID);
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificCelebration", sendObj.toString(), false, mListener);

    }

    /**
     * The card number, holder name and expiry come from the arguments. The email defaults to null
     * and is dropped when none is saved. Any exception is caught and printed.
     */
    public static void registerCreditCard(Context mContext, String mCardNum, String mExpiry, String mName, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();
            sendObj.put("cardNumber", mCardNum);
            sendObj.put("cardHolderName", mName);
            sendObj.put("expiry", mExpiry);
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "regCreditCatd", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchCatalogCelebration(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        // The country comes from the argument and the language from preferences.
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogCelebration", sendObj.toString(), false, mListener);

    }

    /**
     * Sends the caller's body unchanged; any exception, including one from a null body, is
     * printed.
     */
    public static void wipePush(Context mContext, JSONObject sendObj, ResponseCallback mListener) {

        try {

            AppUtils.requestWithRetry(mContext, "wipePush", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchSpecificOrderCounter(Context mContext, int specificID, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        // The id goes under "counter_orderid", next to the saved email and language.
        sendObj.put("counter_orderid", specificID);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificOrderCounter", sendObj.toString(), false, mListener);

    }

    /**
     * The card id comes from the argument. The email defaults to null and is dropped when none is
     * saved; the country defaults to 0.
     */
    public static void wipeCard(Context mContext, int id, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();
            sendObj.put("id", id);
            sendObj.put("country_id", getPrefs(mContext).getInt("country", 0));
            sendObj.put("email", getPrefs(mContext).getString("email", null));
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "wipeCard", sendObj.toString(), true, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchPickCountry(Context mContext, ResponseCallback mListener) {

        // Sends an empty string as the body, with no preference values and a false flag.
        AppUtils.requestWithRetry(mContext, "pickCountry", "", false, mListener);

    }

    public static void sendOtp(Context mContext, String mCountryCode, ResponseCallback mListener) throws UnsupportedEncodingException {

        // The string argument is the entire body and is sent as given.
        AppUtils.requestWithRetry(mContext, "sendOTP", mCountryCode, true, mListener);

    }

    /**
     * Writes "country_id" and "lang_flag" into the caller's own JSONObject, overwriting any values
     * already there. For example, passing {"country_id":3} with a saved country of 5 sends 5, and
     * the caller's object still holds 5 afterwards.
     */
    public static void fetchAppMessage(Context mContext, JSONObject sendobj, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        sendobj.put("country_id", getPrefs(mContext).getInt("country", -1));
        sendobj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "fethAppMessage", sendobj.toString(), true, mListener);

    }

    /**
     * All values are strings, so "country_id", "point" and "type" are sent as JSON strings. The
     * terminal id travels under the key "message".
     */
    public static void putPointShift(Context mContext, String email, String countryId, String point, String userscan, String mType, String terminalId, ResponseCallback mListener) throws JSONException, UnsupportedEncodingException {

        RequestKeys mRequestKey = new RequestKeys();

        JSONObject sendObj = new JSONObject();

        sendObj.put(mRequestKey.getEmailKey(), email);
        sendObj.put("country_id", countryId);
        sendObj.put("point", point);
        sendObj.put("userscan", userscan);
        sendObj.put("type", mType);
        sendObj.put("message", terminalId);

        AppUtils.requestWithRetry(mContext, "putPointShift", sendObj.toString(), true, mListener);

    }

    public static void fetchSpecificEvent(Context mContext, int specificID, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        // The event id goes under "eventId", and the country comes from the argument.
        sendObj.put("eventId", specificID);
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "specificEvent", sendObj.toString(), false, mListener);

    }

    public static void improvePush(Context mContext, int mNotificationId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();
        // Only the notification id is sent, with no email, country or language.
        sendObj.put("notification_id", mNotificationId);

        AppUtils.requestWithRetry(mContext, "improvePush", sendObj.toString(), false, mListener);

    }

    public static void fetchCatalogEvent(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        // The country comes from the argument and the language from preferences.
        sendObj.put("country_id", countryId);
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "catalogEvent", sendObj.toString(), false, mListener);

    }

    /**
     * Takes no Context, so nothing is read from preferences. The email string is the entire body
     * and goes through requestAsync.
     */
    public static void improveDetail(String mEmail, ResponseCallback mListener) {

        StringEntity se = new StringEntity(mEmail, "UTF-8");
        AppUtils.requestAsync("improveDetail", mEmail, mListener);

    }

    public static void fetchUserPoint(Context mContext, int countryId, ResponseCallback mListener) throws JSONException {

        JSONObject sendObj = new JSONObject();

        // The country comes from the argument; the email ("" default) and the language come from
        // preferences.
        sendObj.put("country_id", countryId);
        sendObj.put("email", getPrefs(mContext).getString("email", ""));
        sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

        AppUtils.requestWithRetry(mContext, "gainUserPoint", sendObj.toString(), false, mListener);

    }

    public static void verifyOtp(Context mContext, String mCountryCode, ResponseCallback mListener) throws UnsupportedEncodingException {

        // Same pattern as sendOtp under a different operation name: the string argument is the
        // entire body.
        AppUtils.requestWithRetry(mContext, "verifyOTP", mCountryCode, true, mListener);

    }

    public static void fetchSpecificGiftOrder(Context mContext, int giftId, ResponseCallback mListener) {

        try {

            JSONObject sendObj = new JSONObject();

            // The gift id goes under "giftorderId" with the saved language. Any exception is
            // caught and printed, and then no request is made.
            sendObj.put("giftorderId", giftId);
            sendObj.put("lang_flag", getPrefs(mContext).getString("user_language", "en"));

            AppUtils.requestWithRetry(mContext, "specificGiftOrder", sendObj.toString(), false, mListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
