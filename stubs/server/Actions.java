// Stand-in for the app's backend: every action the app posts, answered from the Store's state.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Answers the app's backend actions from the Store's state: run maps each action name to one
 * handler, and each handler reads the request through s and i, reads and changes the Store st in
 * place, and builds its answer with reply, whose first argument is the status code the app
 * branches on (1 success, 0 or 100 a refusal, 3 phone verification pending, 55 unknown social
 * account).
 */
class Actions extends Views {

    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    /**
     * All five arguments go straight to Views; the handlers below reach them there as st, in,
     * files and the request language lang.
     */
    Actions(Store st, ObjectNode in, String key, String base, Map<String, byte[]> files) {
        super(st, in, key, base, files);
    }

    /** The reply to one action, or null when there is no such action. */
    ObjectNode run(String action) {
        // Several action names share one handler, and a few reuse a handler with different
        // arguments, so renaming a case changes what the app reaches, not the handler.
        try {
            return switch (action) {
                case "sendOTP", "forgotPassword" -> sendOtp();
                case "verifyOTP" -> verifyOtp();
                case "regMemberDetail" -> socialLogin();
                case "regMember" -> confirmPassword();
                case "regMemberWithFacebook" -> register();
                case "pickMember" -> profile(member(), "");
                case "userProfileImage", "improveMember" -> updateProfile();
                case "improveDetail" -> improveDetail();
                case "signMemberOut" -> signOut(1, "You are signed out");
                case "userDelete" -> signOut(99, "You are logged out");
                case "pickCountry" -> countries();
                case "catalogSetting" -> settings();
                case "fethAppMessage" -> home();
                case "catalogRestaurant" -> restaurants(false);
                case "nearCatalogRestaurant" -> restaurants(true);
                case "gainCategoryChild" -> categories(false);
                case "catalogMenuDev" -> categories(true);
                case "gainCategoryByProduct" -> products();
                case "specificProduct" -> product();
                case "putOrder" -> putOrder();
                case "pickCatalogOrder" -> orders();
                // Both detail actions go to orderDetail; the counter variant reads its id from
                // "counter_orderid" and also needs the order to carry a table.
                case "pickSpecificOrder" -> orderDetail(s("orderId"), false);
                case "specificOrderCounter" -> orderDetail(s("counter_orderid"), true);
                case "catalogRepeatOrder" -> recurringOrders();
                case "specificRepeatOrder" -> recurringOrder();
                case "wipeRepeatOrder" -> deleteRecurringOrder();
                case "orderCounterClearance" -> pay(s("counter_orderid"));
                // A bill is paid by "orderId" when that is sent, else by "billId", so an empty
                // orderId falls back to the bill id.
                case "billClearance" -> pay(s("orderId").isEmpty() ? s("billId") : s("orderId"));
                case "gainCustomerBill" -> bill();
                case "catalogOffer" -> offers();
                case "specificOffer" -> offerDetail();
                case "pickOfferClearance" -> buyOffer();
                case "offerClearance" -> takeFreeProduct();
                case "catalogPromo" -> promotions();
                case "gainPromoCode" -> promoCode();
                case "catalogPromoTicket" -> buyTickets();
                case "catalogUserPromoTicket" -> tickets();
                case "putConsumePromo" -> usePromoCode();
                case "gainPromoImage" -> promoImages();
                case "catalogWallet" -> wallet();
                case "getWalletRedeemPoint" -> walletSummary();
                case "gainUserPoint" -> points();
                case "catalogConsumePoint" -> redemptions();
                case "gainPointShift" -> transfers();
                case "putPointShift" -> transfer();
                case "catalogAllGift" -> gifts();
                case "putGiftOrder" -> orderGift();
                case "specificGiftOrder" -> giftOrderDetail();
                case "pickGame" -> game();
                case "pickGameAttend" -> play();
                case "putConsumePoint" -> win();
                case "gainScanWin" -> reply(1, "").put("isScanWinEnable", scanWinEnabled());
                case "inspectScanWin" -> scan();
                case "catalogNews", "specificNews" -> stories("news", "newsId", "news", "newsList");
                case "catalogEvent", "specificEvent" -> stories("events", "eventId", "event", "eventList");
                case "catalogCelebration", "specificCelebration" -> stories("celebrations", "celebrationId", "celebration", "celebrationList");
                case "catalogKnowUs" -> knowUs();
                case "catalogPush" -> notifications();
                case "improvePush" -> readNotification();
                case "wipePush" -> deleteNotifications();
                case "catalogCard" -> cards();
                case "regCreditCatd" -> addCard();
                case "improveCardInfo" -> editCard();
                case "wipeCard" -> deleteCard();
                case "gainCommentRating" -> ratings();
                case "putComment" -> comment();
                case "catalogQuestion" -> questions();
                case "putStaffAssessment" -> staffAssessment();
                case "contactUs" -> contactUs();
                // An unknown action gives null rather than an error reply; the caller has to
                // handle that.
                default -> null;
            };
        } catch (Stop stop) {
            // Helpers deep in a handler (schedule, for example) throw Stop with a finished reply,
            // so a refusal can leave several calls at once; any state changed before the throw
            // stays changed.
            return stop.reply;
        }
    }

    /**
     * Takes the request-language text and drops anything between angle brackets, so
     * "<b>Burger</b>" becomes "Burger"; used where titles go into messages and point-history
     * notes.
     */
    String plain(JsonNode text) {
        return tr(text).replaceAll("<[^>]*>", "");
    }

    /**
     * The app may send a list either as JSON or as a string holding JSON: text "[3,4]" is parsed
     * into an array, a non-text node is returned as it is, and text that is not JSON gives an
     * empty array, so callers never get an exception.
     */
    JsonNode parsed(JsonNode value) {
        try {
            return value.isTextual() ? Store.JSON.readTree(value.asText()) : value;
        } catch (IOException e) {
            return Store.JSON.createArrayNode();
        }
    }

    // ---- account

    ObjectNode sendOtp() {
        // Serves both sendOTP and forgotPassword: the member is looked up by phone and a new code
        // is issued, which verifyOtp later checks.
        ObjectNode m = st.memberByPhone(s("phone"));
        if (m == null) {
            return reply(0, "No member is registered with this phone number");
        }
        st.issueOtp(m);
        return reply(1, "A verification code was sent to " + m.get("phone").asText());
    }

    ObjectNode verifyOtp() {
        ObjectNode m = st.memberByPhone(s("phone"));
        // Codes are kept under the member's phone digits, the same key the removal below uses, so
        // the stored code follows the number as written on the member.
        JsonNode otp = m == null ? null : st.db.path("otps").get(Store.digits(m.get("phone").asText()));
        if (otp == null) {
            return reply(0, "No verification code was sent to this phone number");
        }
        // Expiry is checked before the code itself, so even the right code is refused once
        // otpMinutes have passed since it was issued; with otpMinutes 10, a code issued 11 minutes
        // ago fails here.
        if (Store.time(otp.get("time")).plusMinutes(st.settings().path("otpMinutes").asInt()).isBefore(LocalDateTime.now())) {
            return reply(0, "The code has expired, please ask for a new one");
        }
        if (!otp.get("code").asText().equals(s("otp"))) {
            return reply(0, "The code is not correct");
        }
        ((ObjectNode) st.db.get("otps")).remove(Store.digits(m.get("phone").asText()));
        m.put("isContactVerify", 1);
        st.login(m);
        return reply(1, "Your phone number is verified").set("user", user(m));
    }

    /**
     * Refreshes the push token only when the request carries one, but always stores the request
     * language, so later notifications follow the language of the latest sign-in.
     */
    void device(ObjectNode m) {
        if (in.has("token")) {
            m.put("token", s("token"));
        }
        m.put("lang", lang);
    }

    /**
     * Issues a new code and answers with status 3 and isContactVerify 0, which tells the app to
     * show the code screen for the returned phone number.
     */
    ObjectNode verifyPhone(ObjectNode m, String message) {
        st.issueOtp(m);
        return reply(3, message).put("isContactVerify", 0).put("phoneNumber", m.get("phone").asText());
    }

    /** Social sign-in: "phone" carries the social type and "name" the account id (RequestKeys). */
    ObjectNode socialLogin() {
        String type = s("phone");
        String id = s("name");
        ObjectNode m = null;
        // Scans every member and keeps the last one whose social entry for this type equals the
        // id; an empty id never matches.
        for (JsonNode c : st.list("members")) {
            if (!id.isEmpty() && c.path("social").path(type).asText().equals(id)) {
                m = (ObjectNode) c;
            }
        }
        // With no linked account, a member with the same email gets this social id added, so the
        // next sign-in finds them by the first loop.
        if (m == null && !id.isEmpty() && st.member(s("email")) != null) {
            m = st.member(s("email"));
            (m.has("social") ? (ObjectNode) m.get("social") : m.putObject("social")).put(type, id);
        }
        if (m == null) {
            return reply(55, "No member is registered with this account, please register");
        }
        device(m);
        // An unverified phone blocks sign-in: the member gets a new code and status 3 instead of
        // being logged in.
        if (m.path("isContactVerify").asInt() == 0) {
            return verifyPhone(m, "Please verify your phone number with the code we sent");
        }
        st.login(m);
        return reply(1, "Welcome " + m.get("firstName").asText()).set("user", user(m));
    }

    /** The password check before a point transfer; locks the account after too many wrong passwords. */
    ObjectNode confirmPassword() {
        ObjectNode m = st.member(s("email"));
        // The lock threshold comes from settings; a member at or above maxFailedLogins is refused
        // before the password is even compared, so even the right password fails until the counter
        // is cleared elsewhere.
        int max = st.settings().path("maxFailedLogins").asInt();
        if (m == null) {
            return reply(0, "Wrong email or password");
        }
        if (m.path("failedLogins").asInt() >= max) {
            return reply(3, "Your account is locked; verify your phone number to unlock it");
        }
        if (s("password").isEmpty() || !s("password").equals(m.path("password").asText())) {
            m.put("failedLogins", m.path("failedLogins").asInt() + 1);
            // Status 3 comes back on the failure that reaches the limit: with maxFailedLogins 3,
            // the first two wrong passwords give 0 and the third gives 3.
            return reply(m.get("failedLogins").asInt() >= max ? 3 : 0, "Wrong password");
        }
        device(m);
        st.login(m);
        // This timestamp is what transfer checks; a transfer of type "1" succeeds only within
        // confirmMinutes of it.
        m.put("confirmed", Store.now());
        return reply(1, "Password confirmed").set("user", user(m));
    }

    ObjectNode register() {
        // The email is lowercased before the format and duplicate checks, so addresses differing
        // only in case count as one member.
        String email = s("email").toLowerCase();
        String phone = s("phoneNumber").isEmpty() ? s("phone") : s("phoneNumber");
        if (s("firstName").isEmpty()) {
            return reply(100, "Please enter your first name");
        }
        if (!email.matches(EMAIL)) {
            return reply(100, "Please enter a valid email");
        }
        // Only digits count, so "+1 (555) 12" has 6 and is refused while "555-123-45" has 8 and
        // passes.
        if (Store.digits(phone).length() < 8) {
            return reply(100, "Please enter a valid phone number");
        }
        if (st.find("countries", "country_id", i("country_id")) == null) {
            return reply(100, "Please choose a country");
        }
        // Every check runs before the member is added, so a refused registration leaves the
        // members list unchanged.
        if (st.member(email) != null) {
            return reply(100, "This email is already registered");
        }
        if (st.memberByPhone(phone) != null) {
            return reply(100, "This phone number is already registered");
        }
        ObjectNode m = st.list("members").addObject();
        m.put("id", st.next("member", 100));
        m.put("email", email);
        for (String f : new String[]{"firstName", "lastName", "password", "address", "shippingAddress"}) {
            m.put(f, s(f));
        }
        m.put("phone", phone);
        // "00-00-0000" stands for no date of birth; updateProfile treats the same value as not
        // given.
        m.put("dob", s("dob").isEmpty() ? "00-00-0000" : s("dob"));
        m.put("country_id", i("country_id"));
        m.put("isContactVerify", 0);
        m.put("points", 0);
        m.put("smiles", 0);
        m.put("restaurant_id", "");
        m.put("fav_product", "");
        // A social link is stored only when both the type and the id are sent, which lets
        // socialLogin find this member later.
        if (!s("social_type").isEmpty() && !s("fb_id").isEmpty()) {
            m.putObject("social").put(s("social_type"), s("fb_id"));
        }
        device(m);
        // A new member always starts unverified, so registration ends with a code being sent
        // instead of a login.
        return verifyPhone(m, "Welcome " + s("firstName") + ", please verify your phone number with the code we sent");
    }

    /** Profile update, from the multipart upload (phoneNumber, user_image) or from JSON (phone). */
    ObjectNode updateProfile() {
        ObjectNode m = member();
        // The multipart form sends "phoneNumber" and JSON sends "phone"; the first wins when both
        // are present.
        String phone = s("phoneNumber").isEmpty() ? s("phone") : s("phoneNumber");
        ObjectNode other = st.memberByPhone(phone);
        if (s("firstName").isEmpty()) {
            return reply(100, "Please enter your first name");
        }
        if (Store.digits(phone).length() < 8) {
            return reply(100, "The phone number needs at least 8 digits");
        }
        // The phone may belong to this same member, so keeping one's own number is not a conflict.
        if (other != null && other != m) {
            return reply(100, "This phone number belongs to another member");
        }
        if (!s("password").isEmpty() && s("password").length() < 6) {
            return reply(100, "The password needs at least 6 characters");
        }
        if (i("country_id") > 0 && st.find("countries", "country_id", i("country_id")) == null) {
            return reply(100, "Please choose a country");
        }
        // Every check, this one included, runs before any field is written, so a refused update
        // leaves the member as it was.
        if (!s("dob").isEmpty() && !s("dob").equals("00-00-0000")) {
            try {
                if (!LocalDate.parse(s("dob"), DateTimeFormatter.ofPattern("dd-MM-yyyy")).isBefore(LocalDate.now())) {
                    return reply(100, "The date of birth must be in the past");
                }
            } catch (DateTimeParseException e) {
                return reply(100, "The date of birth must be written dd-MM-yyyy");
            }
            m.put("dob", s("dob"));
        }
        for (String f : new String[]{"firstName", "lastName", "address", "shippingAddress"}) {
            if (in.has(f)) {
                m.put(f, s(f));
            }
        }
        // Lists arrive as JSON-like text; brackets, quotes and whitespace are stripped so '["3",
        // "7"]' is stored as "3,7", the form home splits on commas.
        for (String f : new String[]{"restaurant_id", "fav_product"}) {
            if (in.has(f)) {
                m.put(f, s(f).replaceAll("[\\[\\]\\s\"]", ""));
            }
        }
        if (!s("password").isEmpty()) {
            m.put("password", s("password"));
        }
        if (i("country_id") > 0) {
            m.put("country_id", i("country_id"));
        }
        // The phone is compared by digits only, so "555 123 456" and "555123456" count as
        // unchanged; a real change stores the new number, marks it unverified and sends a code to
        // it.
        if (!Store.digits(phone).equals(Store.digits(m.path("phone").asText()))) {
            m.put("phone", phone);
            m.put("isContactVerify", 0);
            st.issueOtp(m);
        }
        if (files.containsKey("user_image")) {
            // The file name depends only on the member id, so a new image replaces the previous
            // upload under the same name.
            String image = "user_" + m.get("id").asText() + ".png";
            st.uploads.put(image, files.get("user_image"));
            m.put("userImage", image);
        }
        return profile(m, "Your profile was updated");
    }

    ObjectNode improveDetail() {
        device(member());
        return reply(1, "Your device details were saved");
    }

    /**
     * Clears the auth key and push token; the code passed in lets signMemberOut answer 1 and
     * userDelete answer 99 from the same handler.
     */
    ObjectNode signOut(int code, String message) {
        ObjectNode m = member();
        m.put("authKey", "");
        m.put("token", "");
        return reply(code, message);
    }

    ObjectNode countries() {
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("countryList");
        for (JsonNode c : st.list("countries")) {
            list.add(country(c));
        }
        return r;
    }

    /**
     * Scan-to-win shows as on only when the setting is "1" and at least one code still has uses
     * left: a code with maxUses 2 and two recorded uses no longer counts.
     */
    String scanWinEnabled() {
        boolean left = false;
        for (JsonNode c : st.list("scanCodes")) {
            left |= st.where("scanUses", "code", c.get("code").asText()).size() < c.get("maxUses").asInt();
        }
        return st.settings().get("isScanWinEnable").asText().equals("1") && left ? "1" : "0";
    }

    ObjectNode settings() {
        // Works without a signed-in member; the currency then follows whatever country(m) gives
        // for null.
        ObjectNode m = optionalMember();
        ObjectNode set = st.settings();
        ObjectNode r = reply(1, "");
        r.put("isScanWinEnable", scanWinEnabled());
        r.put("isOfferEnable", set.get("isOfferEnable").asText());
        r.put("maxSmiles", set.get("maxSmiles").asText());
        r.put("pointPercentage", set.get("pointPercentage").asInt());
        r.put("currency_code", st.currency(country(m)));
        r.set("version", set.get("version"));
        return r;
    }

    /**
     * Counts sold quantities over all orders, then orders the country's products by that count,
     * highest first; products never sold count 0.
     */
    List<ObjectNode> bestSellers(int countryId) {
        Map<Integer, Integer> sold = new HashMap<>();
        for (JsonNode o : st.list("orders")) {
            for (JsonNode line : o.get("items")) {
                sold.merge(line.get("productId").asInt(), line.get("quantity").asInt(), Integer::sum);
            }
        }
        List<ObjectNode> products = new ArrayList<>();
        for (JsonNode p : st.list("products")) {
            if (inCountry(p, countryId)) {
                products.add((ObjectNode) p);
            }
        }
        // Sorting by the negated count gives descending order, and the sort keeps catalogue order
        // among ties, so with no sales the first five catalogue products are shown.
        products.sort(Comparator.comparingInt((ObjectNode p) -> -sold.getOrDefault(p.get("productId").asInt(), 0)));
        // At most five products: seven eligible products give the first five after sorting, three
        // give all three.
        return products.subList(0, Math.min(5, products.size()));
    }

    /** HomeConfig (read by Gson): texts in the request's language, the member's smiles, favourites, best sellers and running offers. */
    ObjectNode home() {
        ObjectNode m = optionalMember();
        int countryId = country(m);
        ObjectNode set = st.settings();
        ObjectNode r = reply(1, "");
        // Every key under homeImages is copied to the reply under the same name, so adding an
        // image there adds a reply field without code changes.
        set.get("homeImages").fields().forEachRemaining(e -> r.put(e.getKey(), img(e.getValue())));
        r.put("tabColor", set.path("tabColor").asText());
        r.put("tabHighlightColor", set.path("tabHighlightColor").asText());
        for (String f : new String[]{"homeMsg", "smilesMsg", "landingpageTitle", "landingpageDescription"}) {
            // "{name}" in these texts becomes the member's first name, or nothing when no member
            // is signed in.
            r.put(f, tr(set.get(f)).replace("{name}", m == null ? "" : m.get("firstName").asText()));
        }
        r.put("maxSmiles", set.get("maxSmiles").asText());
        // Smiles keep counting up with each order, but the app never sees more than maxSmiles: 12
        // smiles with a maximum of 10 shows 10.
        r.put("userSmile", m == null ? 0 : Math.min(m.path("smiles").asInt(), set.get("maxSmiles").asInt()));
        r.put("pointPercentage", set.get("pointPercentage").asInt());
        r.put("isOfferEnable", set.get("isOfferEnable").asText());
        r.put("isScanWinEnable", scanWinEnabled());
        ArrayNode landing = r.putArray("landingpage");
        for (JsonNode b : set.get("landingpage")) {
            landing.addObject().put("Id", b.get("Id").asInt()).put("Image", img(b.get("Image")))
                    .put("HighLightImage", img(b.get("HighLightImage"))).put("Title", tr(b.get("Title")));
        }
        r.putObject("appMessage").put("appImage", img(set.get("appImage"))).put("appMessage", tr(set.get("appMessage")));
        ArrayNode offers = r.putArray("all_offer");
        for (JsonNode o : st.list("offers")) {
            // Offers appear only while the offer feature is "1", the offer is active, and it
            // belongs to the request's country.
            if (set.get("isOfferEnable").asText().equals("1") && Store.active(o) && inCountry(o, countryId)) {
                offers.add(offerText(o));
            }
        }
        ArrayNode favourites = r.putArray("fav_product");
        // The comma list kept by updateProfile is split into product ids; ids that find no product
        // or belong to another country are skipped.
        for (String id : m == null ? new String[0] : m.path("fav_product").asText().split(",")) {
            ObjectNode p = st.find("products", "productId", id);
            if (p != null && inCountry(p, countryId)) {
                favourites.add(productText(p));
            }
        }
        ArrayNode top = r.putArray("top_product");
        for (ObjectNode p : bestSellers(countryId)) {
            top.add(productText(p));
        }
        ObjectNode u = r.putObject("userDetail");
        if (m != null) {
            u.put("firstName", m.get("firstName").asText()).put("lastName", m.get("lastName").asText())
                    .put("email", m.get("email").asText()).put("points", m.path("points").asInt());
        }
        r.putObject("updateApp").put("Image", img(set.get("updateImage")));
        r.set("version", set.get("version"));
        return r;
    }

    // ---- catalogue

    static double km(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a is the squared half chord between the two points, computed from
        // their latitude and longitude differences in degrees.
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        // 12742 is twice the mean Earth radius of 6371 km, so the result is the great-circle
        // distance in kilometres.
        return 12742 * Math.asin(Math.sqrt(a));
    }

    ObjectNode restaurants(boolean near) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode rr : st.list("restaurants")) {
            // Only restaurants of the requested country are listed; with "near", each gets its
            // distance from the request's latitude and longitude.
            if (inCountry(rr, i("country_id"))) {
                ObjectNode v = restaurant(rr);
                if (near) {
                    // Rounded to one decimal: 3.46 km becomes 34.6, rounds to 35, and is stored as
                    // 3.5.
                    v.put("distance", Math.round(km(in.path("latitude").asDouble(), in.path("longitude").asDouble(),
                            rr.get("latitude").asDouble(), rr.get("longitude").asDouble()) * 10) / 10.0);
                }
                list.add(v);
            }
        }
        if (near) {
            // Nearest first; the plain list keeps the catalogue's order.
            list.sort(Comparator.comparingDouble(v -> v.get("distance").asDouble()));
        }
        ObjectNode r = reply(1, "");
        r.putArray("restaurantList").addAll(list);
        return r;
    }

    ObjectNode categories(boolean withProducts) {
        ObjectNode m = optionalMember();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("categoryList");
        for (JsonNode c : st.list("categories")) {
            // Only the direct children of the requested parent within the country are listed;
            // withProducts is passed on to category for the menu variant.
            if (c.get("parent").asInt() == i("parent") && inCountry(c, i("country_id"))) {
                list.add(category(c, withProducts));
            }
        }
        r.put("currency_code", st.currency(country(m)));
        return r;
    }

    /** Products of one child category ("child_id"), or of every child of "categoryId" when no child is given. */
    ObjectNode products() {
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("productList");
        for (JsonNode p : st.list("products")) {
            ObjectNode c = st.find("categories", "categoryId", p.get("categoryId").asInt());
            // A positive child_id picks that category's products; otherwise products are kept
            // whose category's parent is categoryId, that is all children of the main category.
            if (inCountry(p, i("country_id")) && (i("child_id") > 0 ? p.get("categoryId").asInt() == i("child_id") : c.get("parent").asInt() == i("categoryId"))) {
                list.add(product(p));
            }
        }
        // The currency follows the requested country, or without one the currency of the first
        // listed product, or "" when nothing is listed.
        r.put("currency_code", i("country_id") > 0 ? st.currency(i("country_id")) : list.isEmpty() ? "" : list.get(0).get("currency").asText());
        return r;
    }

    ObjectNode product() {
        ObjectNode p = st.find("products", "productId", i("productId"));
        // A product from another country counts as unavailable, so the app cannot open it under
        // the wrong currency.
        if (p == null || !inCountry(p, i("country_id"))) {
            return reply(100, "This product is not available");
        }
        return reply(1, "").put("currency_code", st.currency(p.get("country_id").asInt())).set("productDetail", product(p));
    }

    // ---- orders

    /** Checks the recurring block {startDate, endDate "dd/MM/yyyy", days [0 = Sunday .. 6]} and returns its schedule. */
    ObjectNode schedule(JsonNode recurring) {
        // Both dates must parse as dd/MM/yyyy, or the whole action ends with a Stop reply.
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(recurring.path("startDate").asText(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            end = LocalDate.parse(recurring.path("endDate").asText(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (DateTimeParseException e) {
            throw new Stop(reply(100, "Please choose the start and end dates of the recurring order"));
        }
        Set<Integer> days = new TreeSet<>();
        for (JsonNode d : recurring.path("days")) {
            // Days are kept modulo 7 so 0 and 7 both mean Sunday, and the TreeSet drops repeats
            // and sorts them.
            days.add(d.asInt() % 7);
        }
        LocalDate first = null;
        LocalDate last = null;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            // getValue gives Monday 1 to Sunday 7, and % 7 maps that onto the app's 0 = Sunday
            // scale; a range from a Monday to the next Sunday with days [0, 3] gives that
            // Wednesday as firstDay and that Sunday as lastDay.
            if (days.contains(d.getDayOfWeek().getValue() % 7)) {
                first = first == null ? d : first;
                last = d;
            }
        }
        // A range in which no chosen weekday occurs, such as Monday to Tuesday with only Friday
        // chosen, is refused.
        if (first == null) {
            throw new Stop(reply(100, "None of the chosen weekdays falls between the dates"));
        }
        List<String> names = new ArrayList<>();
        for (int d : days) {
            // Back from 0..6 to DayOfWeek, 0 going to 7; days [3, 0] become "Sunday,Wednesday"
            // because the set is sorted.
            names.add(DayOfWeek.of(d == 0 ? 7 : d).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        }
        return Store.JSON.createObjectNode().put("start", start.toString()).put("end", end.toString())
                .put("firstDay", first.toString()).put("lastDay", last.toString()).put("selected_day", String.join(",", names));
    }

    /** Prices the cart from the catalogue, earns points, smiles and wallet cashback; a "recurring" block also makes a recurring order. */
    ObjectNode putOrder() {
        ObjectNode m = member();
        ObjectNode restaurant = st.find("restaurants", "restaurantId", i("restaurant_id"));
        // Checks run from cart to restaurant to address, and each returns before anything is
        // stored.
        if (in.path("orderItems").size() == 0) {
            return reply(100, "Your cart is empty");
        }
        if (i("restaurant_id") > 0 && restaurant == null) {
            return reply(100, "Please choose a restaurant");
        }
        if (i("is_delivery") == 1 && s("shippingAddress").isEmpty()) {
            return reply(100, "Please enter a delivery address");
        }
        // The cart is priced from the catalogue, not from prices in the request; null means an
        // item could not be priced.
        ObjectNode order = st.priceOrder(in.get("orderItems"));
        if (order == null) {
            return reply(100, "An item in your cart is no longer available");
        }
        // A chosen restaurant must be in the same country as the priced items; no restaurant skips
        // the check.
        if (restaurant != null && restaurant.get("country_id").asInt() != order.get("country_id").asInt()) {
            return reply(100, "This restaurant does not serve these items");
        }
        // The recurring block is checked before the order is added, so a bad schedule throws a
        // Stop reply and no order, points or smiles are recorded.
        ObjectNode schedule = in.path("recurring").isObject() ? schedule(in.get("recurring")) : null;
        order.put("email", m.get("email").asText());
        // A missing or negative restaurant id is stored as 0.
        order.put("restaurant_id", Math.max(i("restaurant_id"), 0));
        order.put("table_id", "");
        for (String f : new String[]{"billingAddress", "shippingAddress", "is_delivery", "orderTime", "orderToday"}) {
            order.put(f, s(f));
        }
        // The order is stored first so its id exists for the points note, the notification and the
        // reply.
        String id = st.addOrder(order).get("orderId").asText();
        // Earns the priced order's point value and a wallet share of its amount in its currency,
        // with a history note naming the order.
        st.earn(m, order.get("pointneed").asInt(), order.get("orderAmount").asDouble(), order.get("currency").asText(), "Order #" + id);
        // Each placed order adds one smile, the counter home and points cap at maxSmiles.
        m.put("smiles", m.path("smiles").asInt() + 1);
        st.notify(m, 1, "Your order #" + id + " was received").put("orderId", id);
        ObjectNode r = reply(1, "Your order #" + id + " was placed").put("orderId", id)
                .put("orderAmount", num(order.get("orderAmount").asDouble())).put("pointsEarned", order.get("pointneed").asInt());
        if (schedule != null) {
            // The recurring order is a copy of the placed order with the schedule fields merged
            // in, so later changes to one do not touch the other.
            ObjectNode recurring = order.deepCopy().setAll(schedule);
            recurring.put("reference_id", "R" + st.next("recurring", 1));
            st.list("recurring").add(recurring);
            r.put("reference_id", recurring.get("reference_id").asText());
        }
        return r;
    }

    ObjectNode orders() {
        ObjectNode m = member();
        List<ObjectNode> mine = st.where("orders", "email", m.get("email").asText());
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("orderList");
        // Walks the member's orders from last to first so the newest added comes first in the
        // list.
        for (int k = mine.size() - 1; k >= 0; k--) {
            if (inCountry(mine.get(k), i("country_id"))) {
                list.add(order(mine.get(k)));
            }
        }
        return r;
    }

    ObjectNode orderDetail(String id, boolean counter) {
        ObjectNode m = member();
        ObjectNode o = st.find("orders", "orderId", id);
        // owns has to reject a missing order as well, since o is null when the id finds nothing;
        // the counter variant also needs a table, which orders placed by putOrder never have,
        // because it stores table_id as "".
        if (!owns(o, m) || (counter && o.path("table_id").asText().isEmpty())) {
            return reply(100, "This order was not found");
        }
        ObjectNode r = reply(1, "");
        r.putArray("orderDetail").add(order(o));
        return r;
    }

    ObjectNode recurringOrders() {
        ObjectNode m = member();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("orderList");
        for (ObjectNode o : st.where("recurring", "email", m.get("email").asText())) {
            if (inCountry(o, i("country_id"))) {
                list.add(recurrentOrder(o));
            }
        }
        return r;
    }

    ObjectNode recurringOrder() {
        ObjectNode m = member();
        ObjectNode o = st.find("recurring", "reference_id", s("reference_id"));
        // The single recurring order goes under "orderList" as one object, not inside an array.
        return owns(o, m) ? reply(1, "").set("orderList", recurrentOrder(o)) : reply(0, "This recurring order was not found");
    }

    ObjectNode deleteRecurringOrder() {
        ObjectNode m = member();
        ObjectNode o = st.find("recurring", "reference_id", s("reference_id"));
        if (!owns(o, m)) {
            return reply(100, "This recurring order was not found");
        }
        st.remove("recurring", o);
        return reply(1, "The recurring order was deleted");
    }

    /** Pays an order or table bill; pay_option "0" pays from the wallet, any other option is an outside payment. */
    ObjectNode pay(String id) {
        ObjectNode m = member();
        ObjectNode o = st.find("orders", "orderId", id);
        if (!owns(o, m)) {
            return reply(100, "This order was not found");
        }
        // Checks run from ownership to paid state to payment option, so an already paid order is
        // refused before any wallet is touched.
        if (o.get("paid").asBoolean()) {
            return reply(100, "This order is already paid");
        }
        if (s("pay_option").isEmpty()) {
            return reply(100, "Please choose how to pay");
        }
        // Only option "0" takes the amount from the wallet in the order's currency; any other
        // option marks the order paid without touching the wallet.
        if (s("pay_option").equals("0") && !st.spendWallet(m, o.get("currency").asText(), o.get("orderAmount").asDouble(), "Order #" + id)) {
            return reply(100, "Your wallet balance is too low");
        }
        o.put("paid", true);
        o.put("pay_option", s("pay_option"));
        o.put("orderStatus", "Paid");
        // The notification carries the table id so a table bill can be matched on the app; it is
        // "" for app orders.
        st.notify(m, 1, "Order #" + id + " is paid").put("orderId", id).put("table_id", o.path("table_id").asText());
        return reply(1, "Order #" + id + " is paid").put("orderId", id);
    }

    ObjectNode bill() {
        ObjectNode m = member();
        ObjectNode last = null;
        // Keeps the last of the member's orders in the requested country, so the bill is the
        // latest one there.
        for (ObjectNode o : st.where("orders", "email", m.get("email").asText())) {
            last = inCountry(o, i("country_id")) ? o : last;
        }
        if (last == null) {
            return reply(0, "You have no bill yet");
        }
        String id = last.get("orderId").asText();
        if (last.get("paid").asBoolean()) {
            return reply(1, "Your bill #" + id + " is paid").put("orderId", id);
        }
        // Status 2 means the latest bill is open; 1 paid, 0 no orders at all.
        return reply(2, "Your bill #" + id + " of " + num(last.get("orderAmount").asDouble()) + " " + last.get("currency").asText() + " is not paid yet").put("orderId", id);
    }

    // ---- offers and promotions

    List<ObjectNode> purchases(ObjectNode m, JsonNode offer) {
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode p : st.where("offerPurchases", "offerId", offer.get("offerId").asInt())) {
            // Without a signed-in member no purchase matches, so guest views show every offer as
            // not purchased.
            if (m != null && owns(p, m)) {
                mine.add(p);
            }
        }
        return mine;
    }

    ObjectNode offers() {
        ObjectNode m = optionalMember();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("offerList");
        for (JsonNode o : st.list("offers")) {
            if (st.settings().get("isOfferEnable").asText().equals("1") && Store.active(o) && inCountry(o, i("country_id"))) {
                // "purchased" is true once the member has any purchase of the offer, finished or
                // not.
                list.add(offer(o).put("purchased", !purchases(m, o).isEmpty()));
            }
        }
        return r;
    }

    ObjectNode offerDetail() {
        ObjectNode m = optionalMember();
        ObjectNode o = st.find("offers", "offerId", i("offerId"));
        if (o == null || !inCountry(o, i("country_id"))) {
            return reply(100, "This offer was not found");
        }
        ObjectNode r = reply(1, "").put("currency_code", st.currency(o.get("country_id").asInt()));
        r.set("offer", offer(o));
        ArrayNode details = r.putArray("offerDetail");
        boolean free = false;
        for (ObjectNode p : purchases(m, o)) {
            ObjectNode d = offerPurchase(o, p);
            details.add(d);
            // The free-offer flag is Yes when any of the member's purchases reports an available
            // free quantity.
            free |= d.get("offerfreeproduct").get("availQty").asInt() > 0;
        }
        return r.put("purchaseFlag", details.size() > 0 ? "Yes" : "No").put("freeOfferFlag", free ? "Yes" : "No");
    }

    /** Buys qty of the offer's product towards its free product. */
    ObjectNode buyOffer() {
        ObjectNode m = member();
        ObjectNode o = st.find("offers", "offerId", i("offerId"));
        // A missing qty counts as 1, but an explicit 0 or negative value is refused below.
        int qty = in.path("qty").asInt(1);
        if (o == null || !Store.active(o)) {
            return reply(100, "This offer is not available");
        }
        if (qty <= 0) {
            return reply(100, "Please choose a quantity");
        }
        ObjectNode p = st.find("products", "productId", o.get("productId").asInt());
        String currency = st.currency(o.get("country_id").asInt());
        // Cost is the product price times the quantity; the wallet pays only with option "0", and
        // the points below are earned either way.
        double cost = p.get("productPrice").asInt() * qty;
        if (s("pay_option").equals("0") && !st.spendWallet(m, currency, cost, "Offer " + plain(o.get("offerTitle")))) {
            return reply(100, "Your wallet balance is too low");
        }
        ObjectNode purchase = null;
        for (ObjectNode x : purchases(m, o)) {
            // Keeps the last purchase still under buyQty, so new units fill an open purchase
            // before a new one starts.
            purchase = x.get("qty").asInt() < o.get("buyQty").asInt() ? x : purchase;
        }
        if (purchase == null) {
            purchase = st.list("offerPurchases").addObject().put("purchaseId", String.valueOf(st.next("purchase", 1)))
                    .put("email", m.get("email").asText()).put("offerId", o.get("offerId").asInt()).put("qty", 0).put("freeTaken", false);
        }
        purchase.put("qty", purchase.get("qty").asInt() + qty);
        purchase.put("date", Store.now());
        purchase.put("pay_option", s("pay_option").isEmpty() ? "1" : s("pay_option"));
        st.earn(m, p.get("itemPoints").asInt() * qty, cost, currency, "Offer " + plain(o.get("offerTitle")));
        // Remaining units towards the free product: buyQty 5, earlier qty 3 and qty 4 now gives 7,
        // so remain is max(5 - 7, 0) = 0 and the free product is ready.
        int remain = Math.max(o.get("buyQty").asInt() - purchase.get("qty").asInt(), 0);
        return reply(1, remain > 0 ? remain + " more to buy for your free product" : "Your free product is ready")
                .put("purchaseId", purchase.get("purchaseId").asText()).put("remainthisproduct", remain);
    }

    ObjectNode takeFreeProduct() {
        ObjectNode m = member();
        ObjectNode o = st.find("offers", "offerId", i("offerId"));
        if (o == null) {
            return reply(100, "This offer was not found");
        }
        for (ObjectNode x : purchases(m, o)) {
            // The first purchase that reached buyQty and whose free product is not yet taken is
            // redeemed; a purchaseId narrows the choice to that purchase.
            if (x.get("qty").asInt() >= o.get("buyQty").asInt() && !x.get("freeTaken").asBoolean()
                    && (s("purchaseId").isEmpty() || s("purchaseId").equals(x.get("purchaseId").asText()))) {
                // freeTaken makes the redemption one-time for this purchase; a later free product
                // needs a new purchase.
                x.put("freeTaken", true);
                x.put("freeDate", Store.now());
                String free = plain(st.find("products", "productId", o.get("freeProductId").asInt()).get("productName"));
                st.notify(m, 2, "Your free " + free + " was redeemed").put("offerId", o.get("offerId").asText()).put("purchaseId", x.get("purchaseId").asText());
                return reply(1, "Enjoy your free " + free).put("purchaseId", x.get("purchaseId").asText());
            }
        }
        return reply(100, "No free product is ready for this offer yet");
    }

    ObjectNode promotions() {
        // Called for its effect only; the promotions listed do not depend on the member.
        optionalMember();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("promoList");
        for (JsonNode p : st.list("promotions")) {
            if (Store.active(p) && inCountry(p, i("country_id"))) {
                list.add(promotion(p));
            }
        }
        return r;
    }

    /** The member's own one-time code for a promotion, made on first request. */
    ObjectNode promoCode() {
        ObjectNode m = member();
        ObjectNode p = st.find("promotions", "promoId", i("promo_id"));
        if (p == null || !Store.active(p)) {
            return reply(100, "This promotion is not running");
        }
        // A member who already has a code for this promotion gets the same code again, so repeated
        // requests never make a second one.
        for (ObjectNode c : st.where("promoCodes", "promoId", p.get("promoId").asInt())) {
            if (owns(c, m)) {
                return reply(1, "Your promo code").put("promoCode", c.get("code").asText());
            }
        }
        // The suffix is a random number from 100000 to 999999, always six digits, so promotion 7
        // might give "P7-123456".
        String code = "P" + p.get("promoId").asText() + "-" + (100000 + st.random.nextInt(900000));
        st.list("promoCodes").addObject().put("code", code).put("promoId", p.get("promoId").asInt()).put("email", m.get("email").asText())
                .put("country_id", p.get("country_id").asInt()).put("points", p.get("codePoints").asInt())
                .put("start", LocalDate.now().toString()).put("end", p.get("end").asText());
        return reply(1, "Your promo code").put("promoCode", code);
    }

    ObjectNode buyTickets() {
        ObjectNode m = member();
        ObjectNode p = st.find("promotions", "promoId", s("promo_id"));
        int qty = i("qty");
        if (p == null || !Store.active(p)) {
            return reply(100, "This promotion is not running");
        }
        if (qty <= 0) {
            return reply(100, "Please choose how many tickets");
        }
        // All tickets are paid at once: ticketPoint 50 and qty 3 cost 150 points, and nothing is
        // bought when spendPoints refuses.
        int cost = p.get("ticketPoint").asInt() * qty;
        if (!st.spendPoints(m, cost, "Tickets for " + plain(p.get("name")))) {
            return reply(100, "You need " + cost + " points for " + qty + " tickets");
        }
        ObjectNode r = reply(1, qty + " tickets bought").put("points", m.get("points").asInt());
        ArrayNode tickets = r.putArray("tickets");
        for (int k = 0; k < qty; k++) {
            int id = st.next("ticket", 1);
            tickets.add(ticket(st.list("tickets").addObject().put("id", id).put("promoId", p.get("promoId").asText())
                    .put("ticketId", String.format("T%s-%05d", p.get("promoId").asText(), id)).put("ticketPoint", p.get("ticketPoint").asText())
                    .put("userName", name(m)).put("email", m.get("email").asText()).put("date", Store.now())));
        }
        return r;
    }

    ObjectNode tickets() {
        ObjectNode m = member();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("ticketList");
        for (ObjectNode t : st.where("tickets", "email", m.get("email").asText())) {
            // An empty promo_id lists all the member's tickets, otherwise only those of that
            // promotion.
            if (s("promo_id").isEmpty() || s("promo_id").equals(t.get("promoId").asText())) {
                list.add(ticket(t));
            }
        }
        return r;
    }

    ObjectNode usePromoCode() {
        ObjectNode m = member();
        ObjectNode c = st.find("promoCodes", "code", s("promo_id"));
        if (c == null) {
            return reply(0, "This promo code does not exist");
        }
        // Checks run from existence to country to date to owner to earlier use; only then are the
        // points added.
        if (!inCountry(c, country(m))) {
            return reply(0, "This promo code is not valid in your country");
        }
        if (!Store.active(c)) {
            return reply(0, "This promo code is not valid today");
        }
        // A code with no email is shared and any member may use it; one with an email only its
        // owner.
        if (c.has("email") && !owns(c, m)) {
            return reply(0, "This promo code belongs to another member");
        }
        // Each member can use a given code once, recorded in promoUses.
        for (ObjectNode u : st.where("promoUses", "code", c.get("code").asText())) {
            if (owns(u, m)) {
                return reply(0, "You already used this promo code");
            }
        }
        st.list("promoUses").addObject().put("code", c.get("code").asText()).put("email", m.get("email").asText()).put("date", Store.now());
        m.put("points", m.path("points").asInt() + c.get("points").asInt());
        st.notify(m, 3, "You received " + c.get("points").asInt() + " points with code " + c.get("code").asText()).put("promoId", c.path("promoId").asText());
        return reply(1, "You received " + c.get("points").asInt() + " points").put("points", m.get("points").asInt());
    }

    ObjectNode promoImages() {
        ObjectNode m = optionalMember();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("promoImages");
        for (JsonNode p : st.list("promotions")) {
            // One image per active promotion of the member's country; promoStatus "1" when the
            // member holds at least one of its tickets, always "0" without a member.
            if (Store.active(p) && inCountry(p, country(m))) {
                boolean joined = false;
                for (ObjectNode t : st.where("tickets", "promoId", p.get("promoId").asText())) {
                    joined |= m != null && owns(t, m);
                }
                list.addObject().put("Image", img(p.get("promoImage"))).put("promoStatus", joined ? "1" : "0").put("type", "ticket");
            }
        }
        return r;
    }

    // ---- wallet, points, gifts, games

    ObjectNode wallet() {
        ObjectNode m = member();
        // The member's own currency comes first, then each other currency found in their wallet
        // notes, in the order first seen and without repeats.
        Set<String> currencies = new LinkedHashSet<>();
        currencies.add(st.currency(m.path("country_id").asInt()));
        for (ObjectNode n : st.where("notes", "email", m.get("email").asText())) {
            currencies.add(n.get("currency").asText());
        }
        // Points are shown with US grouping, so 12345 becomes "12,345".
        ObjectNode r = reply(1, "").put("points", String.format(Locale.US, "%,d", m.path("points").asInt()));
        ArrayNode wallet = r.putArray("wallet");
        for (String currency : currencies) {
            // Each currency's total is earned minus used in that currency, followed by that
            // currency's notes.
            ObjectNode total = wallet.addObject().put("total", num(st.walletEarned(m, currency) - st.walletUsed(m, currency))).put("currency", currency);
            ArrayNode notes = total.putArray("notes");
            for (ObjectNode n : st.where("notes", "email", m.get("email").asText())) {
                if (n.get("currency").asText().equals(currency)) {
                    notes.addObject().put("noteId", n.path("noteId").asText()).put("noteAmount", num(n.get("amount").asDouble()))
                            .put("rechargeBy", n.get("rechargeBy").asText()).put("earnType", n.get("earnType").asText())
                            .put("rechargeDate", n.get("date").asText());
                }
            }
        }
        r.putObject("appMessage").put("appMessage", tr(st.settings().get("appMessage")));
        return r;
    }

    ArrayNode redeemList(ObjectNode m) {
        ArrayNode list = Store.JSON.createArrayNode();
        List<ObjectNode> mine = st.where("redemptions", "email", m.get("email").asText());
        // Redemptions come last added first, as in the order list.
        for (int k = mine.size() - 1; k >= 0; k--) {
            list.add(redemption(mine.get(k)));
        }
        return list;
    }

    /** WalletRedeemPoints (read by Gson): the wallet in the country's currency and the point redemptions. */
    ObjectNode walletSummary() {
        ObjectNode m = member();
        String currency = st.currency(country(m));
        ObjectNode r = reply(1, "");
        // Only the country's currency is summed here; other currencies in the wallet are left out
        // of this summary.
        r.putObject("wallet").put("total", num(st.walletEarned(m, currency) - st.walletUsed(m, currency)))
                .put("usedWalletPoint", num(st.walletUsed(m, currency))).put("currency", currency);
        r.set("redeemList", redeemList(m));
        return r;
    }

    ObjectNode points() {
        ObjectNode m = member();
        int max = st.settings().get("maxSmiles").asInt();
        // Smiles are capped at maxSmiles, as on the home screen.
        return reply(1, "").put("points", m.path("points").asInt()).put("userSmile", Math.min(m.path("smiles").asInt(), max)).put("maxSmiles", String.valueOf(max));
    }

    ObjectNode redemptions() {
        return reply(1, "").set("redeemList", redeemList(member()));
    }

    ObjectNode transfers() {
        ObjectNode m = member();
        ObjectNode r = reply(1, "");
        ArrayNode data = r.putArray("data");
        for (JsonNode t : st.list("transfers")) {
            // Email matching ignores case, so a transfer counts for the member whichever way their
            // address was stored.
            boolean sent = t.get("from").asText().equalsIgnoreCase(m.get("email").asText());
            if (sent || t.get("to").asText().equalsIgnoreCase(m.get("email").asText())) {
                data.addObject().put("id", t.get("id").asInt()).put("point", t.get("point").asInt())
                        .put("from", t.get("from").asText()).put("to", t.get("to").asText())
                        .put("userName", name(st.member(t.get(sent ? "to" : "from").asText())))
                        .put("date", Store.time(t.get("date")).format(DAY_TIME)).put("type", sent ? "sent" : "received");
            }
        }
        return r;
    }

    /** type "2" checks the transfer and names the recipient; type "1" moves the points, within minutes of a password confirmation (regMember). */
    ObjectNode transfer() {
        ObjectNode m = member();
        ObjectNode to = st.memberByPhone(s("userscan"));
        // Only 1 to 9 digits are read, so the value always fits an int; "1234567890" or "12a"
        // becomes 0 and is refused as no points.
        int points = s("point").matches("\\d{1,9}") ? Integer.parseInt(s("point")) : 0;
        if (to == null) {
            return reply(0, "No member has this phone number");
        }
        if (to == m) {
            return reply(0, "You cannot send points to yourself");
        }
        if (points <= 0) {
            return reply(0, "Please enter the number of points");
        }
        if (points > m.path("points").asInt()) {
            return reply(0, "You have only " + m.path("points").asInt() + " points");
        }
        // Any type other than "1" only checks the transfer and returns the recipient's name;
        // nothing moves yet.
        if (!s("type").equals("1")) {
            return reply(1, "Please confirm with your password").put("recipientName", name(to));
        }
        // The transfer needs a password confirmation (regMember) made no longer than
        // confirmMinutes ago.
        if (!m.has("confirmed") || Store.time(m.get("confirmed")).plusMinutes(st.settings().path("confirmMinutes").asInt()).isBefore(LocalDateTime.now())) {
            return reply(0, "Please confirm the transfer with your password");
        }
        // The confirmation is used up, so each transfer needs its own password check.
        m.remove("confirmed");
        st.spendPoints(m, points, "Sent to " + name(to));
        to.put("points", to.path("points").asInt() + points);
        st.list("transfers").addObject().put("id", st.next("transfer", 1)).put("from", m.get("email").asText()).put("to", to.get("email").asText())
                .put("point", points).put("note", s("message")).put("date", Store.now());
        st.notify(to, 4, "You received " + points + " points from " + name(m));
        return reply(1, points + " points were sent to " + name(to));
    }

    ObjectNode gifts() {
        ObjectNode m = optionalMember();
        // A guest sees "0" points and an empty order list, with the country's gifts still listed.
        ObjectNode r = reply(1, "").put("points", m == null ? "0" : m.path("points").asText());
        ArrayNode list = r.putArray("giftList");
        for (JsonNode g : st.list("gifts")) {
            if (inCountry(g, i("country_id"))) {
                list.add(gift(g));
            }
        }
        ArrayNode ordered = r.putArray("giftOrderList");
        for (ObjectNode o : m == null ? new ArrayList<ObjectNode>() : st.where("giftOrders", "email", m.get("email").asText())) {
            ordered.add(giftOrder(o));
        }
        return r;
    }

    ObjectNode orderGift() {
        ObjectNode m = member();
        ObjectNode g = st.find("gifts", "giftId", i("giftId"));
        if (g == null || !inCountry(g, country(m))) {
            return reply(100, "This gift is not available");
        }
        // Without a chosen restaurant the gift's first listed restaurant is used; a chosen one
        // must appear in the gift's list.
        int restaurantId = i("restaurant_id") > 0 ? i("restaurant_id") : g.get("restaurants").get(0).asInt();
        boolean offered = false;
        for (JsonNode id : g.get("restaurants")) {
            offered |= id.asInt() == restaurantId;
        }
        if (!offered) {
            return reply(100, "This gift cannot be collected at that restaurant");
        }
        // Points are spent only after the restaurant check, so a refused restaurant costs nothing.
        if (!st.spendPoints(m, g.get("points").asInt(), "Gift: " + plain(g.get("title")))) {
            return reply(100, "You need " + g.get("points").asInt() + " points for this gift");
        }
        // The collection day is today plus giftCollectDays from settings.
        LocalDate collect = LocalDate.now().plusDays(st.settings().path("giftCollectDays").asInt());
        int id = st.next("giftOrder", 1);
        st.list("giftOrders").addObject().put("giftorderId", id).put("giftId", g.get("giftId").asInt()).put("email", m.get("email").asText())
                .put("restaurant_id", restaurantId).put("orderDate", LocalDate.now().toString()).put("collectDate", collect.toString()).put("status", "Ordered");
        st.notify(m, 2, "Your gift " + plain(g.get("title")) + " can be collected from " + collect.format(DAY)).put("restaurant_id", String.valueOf(restaurantId));
        return reply(1, "Your gift was ordered; collect it from " + collect.format(DAY)).put("giftorderId", id).put("points", m.get("points").asInt());
    }

    ObjectNode giftOrderDetail() {
        ObjectNode m = member();
        ObjectNode o = st.find("giftOrders", "giftorderId", i("giftorderId"));
        return owns(o, m) ? reply(1, "").set("giftOrder", giftOrder(o)) : reply(100, "This gift order was not found");
    }

    /**
     * Counts the member's entries in the named list dated today; game and win use it for plays and
     * wins.
     */
    int countToday(String list, ObjectNode m) {
        int n = 0;
        for (ObjectNode x : st.where(list, "email", m.get("email").asText())) {
            n += Store.time(x.get("date")).toLocalDate().equals(LocalDate.now()) ? 1 : 0;
        }
        return n;
    }

    ObjectNode game() {
        ObjectNode m = optionalMember();
        // A guest can always get a shuffled deck; a member who reached gameWinsPerDay gets a
        // refusal instead.
        if (m != null && countToday("gameWins", m) >= st.settings().get("gameWinsPerDay").asInt()) {
            return reply(100, "You already won today, come back tomorrow");
        }
        // Each label is dealt three times, so three matching cards can be flipped.
        List<String> labels = new ArrayList<>();
        for (JsonNode label : st.settings().get("gameLabels")) {
            labels.addAll(Collections.nCopies(3, tr(label)));
        }
        Collections.shuffle(labels);
        // The shuffled labels travel in the message text, joined with commas, and the app deals
        // them in that order.
        return reply(1, String.join(",", labels));
    }

    ObjectNode play() {
        ObjectNode m = member();
        st.list("gamePlays").addObject().put("email", m.get("email").asText()).put("date", Store.now());
        // Each call records a play and returns today's play count, which win needs to exceed the
        // wins.
        return reply(1, "Good luck").put("plays", countToday("gamePlays", m));
    }

    /** Three matching cards: the label must be a game label, after a play today and within the daily win limit. */
    ObjectNode win() {
        ObjectNode m = member();
        boolean known = false;
        // Every text of every game label is compared without case, so a label in any of its texts
        // counts.
        for (JsonNode label : st.settings().get("gameLabels")) {
            for (JsonNode text : label) {
                known |= text.asText().equalsIgnoreCase(s("putConsumePoint"));
            }
        }
        if (!known) {
            return reply(100, "This prize is not part of the game");
        }
        if (countToday("gameWins", m) >= st.settings().get("gameWinsPerDay").asInt()) {
            return reply(100, "You already won today, come back tomorrow");
        }
        // Each win needs its own play today: 2 plays and 1 win allows a win, 1 play and 1 win does
        // not.
        if (countToday("gamePlays", m) <= countToday("gameWins", m)) {
            return reply(100, "Please play the game first");
        }
        int points = st.settings().get("gameWinPoints").asInt();
        m.put("points", m.path("points").asInt() + points);
        st.list("gameWins").addObject().put("email", m.get("email").asText()).put("label", s("putConsumePoint")).put("date", Store.now());
        st.notify(m, 6, "You won " + points + " points with three " + s("putConsumePoint"));
        return reply(1, "You won " + points + " points").put("points", m.get("points").asInt());
    }

    ObjectNode scan() {
        ObjectNode m = member();
        ObjectNode c = st.find("scanCodes", "code", s("qrscan"));
        if (c == null) {
            return reply(0, "This code is not valid");
        }
        List<ObjectNode> uses = st.where("scanUses", "code", c.get("code").asText());
        // A member can use a code once, and a code stops after maxUses uses by all members
        // together.
        for (ObjectNode u : uses) {
            if (owns(u, m)) {
                return reply(0, "You already used this code");
            }
        }
        if (uses.size() >= c.get("maxUses").asInt()) {
            return reply(0, "This code was already used");
        }
        st.list("scanUses").addObject().put("code", c.get("code").asText()).put("email", m.get("email").asText()).put("date", Store.now());
        m.put("points", m.path("points").asInt() + c.get("points").asInt());
        st.notify(m, 6, "You won " + c.get("points").asInt() + " points by scanning a code");
        // The reply's points are the prize of this code, not the member's new total.
        return reply(1, "You won " + c.get("points").asInt() + " points").put("points", c.get("points").asInt())
                .put("winnerImage", img(st.settings().get("homeImages").get("scanwinImage")));
    }

    // ---- content

    ObjectNode storyOf(String kind, JsonNode n) {
        // Maps each kind to its id, title, description, place, image and date fields; news has no
        // end date, and any kind other than news or events is read as a celebration.
        return switch (kind) {
            case "news" -> story(n, "newsId", "title", "description", "place", "news", "startdate", null);
            case "events" -> story(n, "eventId", "eventName", "eventDescription", "eventPlace", "event", "startDate", "endDate");
            default -> story(n, "celebrationId", "title", "description", "place", "celebration", "startdate", "enddate");
        };
    }

    /** The country's list, or the one item named by the id field. */
    ObjectNode stories(String kind, String idField, String one, String many) {
        // With the id field present, only that item is returned, and it must belong to the
        // requested country.
        if (in.has(idField)) {
            ObjectNode n = st.find(kind, idField, i(idField));
            return n != null && inCountry(n, i("country_id")) ? reply(1, "").set(one, storyOf(kind, n)) : reply(0, "This item was not found");
        }
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray(many);
        for (JsonNode n : st.list(kind)) {
            if (inCountry(n, i("country_id"))) {
                list.add(storyOf(kind, n));
            }
        }
        return r;
    }

    ObjectNode knowUs() {
        ObjectNode r = reply(1, "");
        ArrayNode data = r.putArray("data");
        for (JsonNode n : st.list("knowUs")) {
            // An empty listId returns every section of the country; a given one returns only that
            // section.
            if (inCountry(n, i("country_id")) && (s("listId").isEmpty() || s("listId").equals(n.get("listId").asText()))) {
                data.addObject().put("listId", n.get("listId").asText()).put("listImage", img(n.get("listImage"))).put("content", tr(n.get("content")));
            }
        }
        // An empty result gives status 0 rather than an empty list.
        return data.size() > 0 ? r : reply(0, "No content is available");
    }

    // ---- notifications

    ObjectNode notifications() {
        ObjectNode m = member();
        List<ObjectNode> mine = st.where("notifications", "email", m.get("email").asText());
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("notificationList");
        // Notifications come last added first.
        for (int k = mine.size() - 1; k >= 0; k--) {
            list.add(notification(mine.get(k)));
        }
        return r;
    }

    ObjectNode readNotification() {
        ObjectNode m = member();
        ObjectNode n = st.find("notifications", "notification_id", i("notification_id"));
        // owns also rejects a missing notification.
        if (!owns(n, m)) {
            return reply(100, "This notification was not found");
        }
        n.put("is_read", 1);
        return reply(1, "Notification read");
    }

    ObjectNode deleteNotifications() {
        ObjectNode m = member();
        JsonNode ids = parsed(in.path("notification_id"));
        List<String> wanted = new ArrayList<>();
        // An array gives several ids, any other value one id: "[3,4]" as text deletes 3 and 4,
        // text "5" deletes 5, and text that is not JSON becomes an empty array and deletes
        // nothing.
        for (JsonNode id : ids.isArray() ? ids : Store.JSON.createArrayNode().add(ids)) {
            wanted.add(id.asText());
        }
        int deleted = 0;
        for (ObjectNode n : st.where("notifications", "email", m.get("email").asText())) {
            // Only the member's own notifications are candidates, so ids of other members'
            // notifications are ignored; the count grows only when the removal succeeds.
            if (wanted.contains(n.get("notification_id").asText()) && st.remove("notifications", n)) {
                deleted++;
            }
        }
        return reply(1, deleted + " notifications deleted");
    }

    // ---- cards

    String cardError() {
        // Card numbers are judged by digits alone and must have 12 to 19 of them, so spaces and
        // dashes are allowed.
        String digits = Store.digits(s("cardNumber"));
        if (digits.length() < 12 || digits.length() > 19) {
            return "Please enter a valid card number";
        }
        if (s("cardHolderName").isEmpty()) {
            return "Please enter the card holder's name";
        }
        try {
            // The expiry must be yyyy-MM; a card is valid through its expiry month and counts as
            // expired only from the following month.
            return YearMonth.parse(s("expiry")).isBefore(YearMonth.now()) ? "This card has expired" : null;
        } catch (DateTimeParseException e) {
            return "Please enter the expiry date";
        }
    }

    ObjectNode cards() {
        ObjectNode m = member();
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("cardList");
        for (ObjectNode c : st.where("cards", "email", m.get("email").asText())) {
            list.add(card(c));
        }
        return r;
    }

    ObjectNode addCard() {
        ObjectNode m = member();
        if (cardError() != null) {
            return reply(100, cardError());
        }
        for (ObjectNode c : st.where("cards", "email", m.get("email").asText())) {
            // A card already saved by this member, compared by digits only, is refused.
            if (Store.digits(c.get("cardNumber").asText()).equals(Store.digits(s("cardNumber")))) {
                return reply(100, "This card is already saved");
            }
        }
        st.list("cards").addObject().put("id", st.next("card", 1)).put("email", m.get("email").asText()).put("cardNumber", s("cardNumber"))
                .put("cardHolderName", s("cardHolderName")).put("expiry", s("expiry"));
        return reply(1, "Your card was saved");
    }

    ObjectNode editCard() {
        ObjectNode m = member();
        ObjectNode c = st.find("cards", "id", i("id"));
        if (!owns(c, m)) {
            return reply(100, "This card was not found");
        }
        // The masked number the app shows (xxxx-xxxx-xxxx-1234), when it ends in this card's last four digits, leaves the number as it is.
        String digits = Store.digits(s("cardNumber"));
        if (s("cardNumber").contains("x") && digits.length() == 4 && Store.digits(c.get("cardNumber").asText()).endsWith(digits)) {
            // Writing the stored number back into the request lets the checks and the save below
            // treat it like a full number.
            in.put("cardNumber", c.get("cardNumber").asText());
        }
        if (cardError() != null) {
            return reply(100, cardError());
        }
        c.put("cardNumber", s("cardNumber")).put("cardHolderName", s("cardHolderName")).put("expiry", s("expiry"));
        return reply(1, "Your card was updated");
    }

    ObjectNode deleteCard() {
        ObjectNode m = member();
        ObjectNode c = st.find("cards", "id", i("id"));
        if (!owns(c, m)) {
            return reply(100, "This card was not found");
        }
        st.remove("cards", c);
        return reply(1, "Your card was deleted");
    }

    // ---- feedback, questions, contact

    /** Per rating question, the mean of the non-zero ratings given to the restaurant ("message" is the array). */
    ObjectNode ratings() {
        ObjectNode restaurant = st.find("restaurants", "restaurantId", i("restaurantId"));
        if (restaurant == null) {
            return reply(100, "Please choose a restaurant");
        }
        int n = st.list("ratingQuestions").size();
        double[] sum = new double[n];
        int[] count = new int[n];
        for (ObjectNode c : st.where("comments", "restaurantId", i("restaurantId"))) {
            // Ratings past the number of questions are ignored; a zero adds nothing to the sum and
            // is not counted.
            for (int k = 0; k < Math.min(n, c.get("rating").size()); k++) {
                double v = c.get("rating").get(k).asDouble();
                sum[k] += v;
                count[k] += v > 0 ? 1 : 0;
            }
        }
        ObjectNode r = reply(1, "");
        ArrayNode averages = r.putArray("message");
        for (int k = 0; k < n; k++) {
            // The mean is rounded to one decimal: ratings 4, 0 and 5 give sum 9 over 2 ratings,
            // 4.5; a question nobody rated shows 0.
            averages.add(count[k] == 0 ? 0 : Math.round(sum[k] / count[k] * 10) / 10.0);
        }
        return r;
    }

    ObjectNode comment() {
        ObjectNode m = member();
        ObjectNode restaurant = st.find("restaurants", "restaurantId", i("restaurantId"));
        if (restaurant == null) {
            return reply(100, "Please choose a restaurant");
        }
        ArrayNode rating = Store.JSON.createArrayNode();
        double sum = 0;
        for (JsonNode v : in.path("rating")) {
            rating.add(v.asDouble());
            sum += v.asDouble();
        }
        // A comment needs some non-zero rating or feedback text; all-zero ratings with no text are
        // refused.
        if (sum == 0 && s("feedback").isEmpty()) {
            return reply(100, "Please rate us or write a comment");
        }
        ObjectNode c = st.list("comments").addObject().put("email", m.get("email").asText()).put("restaurantId", i("restaurantId"))
                .put("feedback", s("feedback")).put("date", Store.now());
        c.set("rating", rating);
        return reply(1, "Thank you <b>" + m.get("firstName").asText() + "</b>, your feedback about <b>" + tr(restaurant.get("restaurantName")) + "</b> was received.");
    }

    ObjectNode questions() {
        ObjectNode r = reply(1, "");
        ArrayNode list = r.putArray("questionList");
        for (JsonNode q : st.list("staffQuestions")) {
            list.addObject().put("queId", q.get("queId").asText()).put("queTitle", tr(q.get("queTitle")));
        }
        return r;
    }

    ObjectNode staffAssessment() {
        ObjectNode m = member();
        if (st.find("restaurants", "restaurantId", i("restaurantId")) == null) {
            return reply(100, "Please choose a restaurant");
        }
        // Ratings may arrive as an array or as text holding one, like notification ids.
        JsonNode ratings = parsed(in.path("ratings"));
        if (ratings.size() == 0) {
            return reply(100, "Please rate at least one question");
        }
        for (JsonNode rating : ratings) {
            // Each rating must name a known question and lie in 0..20; a missing rating reads as
            // -1 and is refused.
            if (st.find("staffQuestions", "queId", rating.path("queId").asText()) == null || rating.path("rating").asInt(-1) < 0 || rating.path("rating").asInt() > 20) {
                return reply(100, "Each question takes a rating from 0 to 20");
            }
        }
        ObjectNode a = st.list("assessments").addObject().put("email", m.get("email").asText()).put("restaurantId", i("restaurantId"))
                .put("staffId", s("staffId")).put("comment", s("comment")).put("date", Store.now());
        a.set("ratings", ratings);
        return reply(1, "Thank you for rating our staff");
    }

    ObjectNode contactUs() {
        optionalMember();
        if (s("name").isEmpty()) {
            return reply(100, "Please enter your name");
        }
        if (!s("email").matches(EMAIL)) {
            return reply(100, "Please enter a valid email");
        }
        // Counts characters, not digits, so "+1 555 1234" passes with 11.
        if (s("phone").length() < 8 || s("phone").length() > 15) {
            return reply(100, "The phone number needs 8 to 15 characters");
        }
        // A message made only of digits is treated as no message.
        if (s("message").isEmpty() || s("message").matches("\\d+")) {
            return reply(100, "Please write a message");
        }
        // The country is stored as sent, with no check against the countries list.
        st.list("contacts").addObject().put("name", s("name")).put("email", s("email")).put("phone", s("phone"))
                .put("message", s("message")).put("country_id", i("country_id")).put("date", Store.now());
        return reply(1, "Thank you, we will get back to you soon");
    }
}
