// Stand-in for the app's backend: one request's inputs and the JSON shapes of the entities the app's models read.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

class Views {

    /** The pattern the app's models read dates with (@JsonFormat "MM-dd-yyyy"). */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss");

    /** Ends an action early with this reply. */
    static class Stop extends RuntimeException {
        final ObjectNode reply;

        Stop(ObjectNode reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    final Store st;
    final ObjectNode in;
    final String key;
    final String base;
    final String lang;
    final Map<String, byte[]> files;

    Views(Store st, ObjectNode in, String key, String base, Map<String, byte[]> files) {
        this.st = st;
        this.in = in;
        this.key = key;
        this.base = base;
        this.files = files;
        this.lang = s("lang_flag").isEmpty() ? "en" : s("lang_flag");
    }

    String s(String field) {
        return in.path(field).asText("").trim();
    }

    int i(String field) {
        return in.path(field).asInt(0);
    }

    static ObjectNode reply(int code, String message) {
        ObjectNode r = Store.JSON.createObjectNode();
        r.put("success", code);
        r.put("message", message);
        return r;
    }

    /** The member the request speaks for (by body email, else by header key), or null; 99 when the header key is not theirs. */
    ObjectNode optionalMember() {
        ObjectNode m = s("email").isEmpty() ? (key.isEmpty() ? null : st.find("members", "authKey", key)) : st.member(s("email"));
        if (m != null && (m.path("authKey").asText().isEmpty() || !m.path("authKey").asText().equals(key))) {
            throw new Stop(reply(99, "Your session has expired, please sign in again"));
        }
        return m;
    }

    ObjectNode member() {
        ObjectNode m = optionalMember();
        if (m == null) {
            throw new Stop(reply(99, "Your session has expired, please sign in again"));
        }
        return m;
    }

    /** The requested country, else the member's. */
    int country(ObjectNode m) {
        return i("country_id") > 0 ? i("country_id") : m == null ? 0 : m.path("country_id").asInt();
    }

    static boolean inCountry(JsonNode item, int countryId) {
        return countryId <= 0 || item.path("country_id").asInt() == 0 || item.path("country_id").asInt() == countryId;
    }

    static boolean owns(JsonNode item, ObjectNode m) {
        return item != null && item.path("email").asText().equalsIgnoreCase(m.get("email").asText());
    }

    String tr(JsonNode text) {
        return text.isObject() ? text.path(lang).asText(text.path("en").asText("")) : text.asText("");
    }

    String img(JsonNode name) {
        return name.asText("").isEmpty() ? "" : base + "images/" + name.asText();
    }

    static String num(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    static String day(String isoDate) {
        return LocalDate.parse(isoDate).format(DAY);
    }

    static String name(JsonNode m) {
        return m.path("firstName").asText() + " " + m.path("lastName").asText();
    }

    ObjectNode user(ObjectNode m) {
        ObjectNode u = Store.JSON.createObjectNode();
        u.put("email", m.get("email").asText());
        u.put("country_id", m.path("country_id").asInt());
        u.put("address", m.path("address").asText());
        u.put("shippingAddress", m.path("shippingAddress").asText());
        u.put("firstName", m.path("firstName").asText());
        u.put("lastName", m.path("lastName").asText());
        u.put("qrCode", base + "images/qr_" + m.get("id").asText() + ".png");
        u.put("phone_number", m.path("phone").asText());
        u.put("isContactVerify", m.path("isContactVerify").asInt());
        u.put("points", m.path("points").asInt());
        u.put("auth_key", m.path("authKey").asText());
        return u;
    }

    /** The pickMember reply (also the profile update reply, which the app caches in the same slot). */
    ObjectNode profile(ObjectNode m, String message) {
        ObjectNode r = reply(1, message);
        ObjectNode u = r.putObject("userDetail");
        for (String f : new String[]{"firstName", "lastName", "email", "dob", "address", "shippingAddress", "phone", "restaurant_id", "fav_product"}) {
            u.put(f, m.path(f).asText());
        }
        u.put("country_id", m.path("country_id").asInt());
        u.put("points", m.path("points").asInt());
        u.put("qrCode", base + "images/qr_" + m.get("id").asText() + ".png");
        u.put("userImage", base + "images/" + m.path("userImage").asText("user_" + m.get("id").asText() + ".png"));
        ArrayNode products = r.putArray("productList");
        for (JsonNode p : st.list("products")) {
            if (inCountry(p, m.path("country_id").asInt())) {
                products.addObject().put("productId", p.get("productId").asInt()).put("productName", tr(p.get("productName")));
            }
        }
        return r;
    }

    ObjectNode country(JsonNode c) {
        return Store.JSON.createObjectNode().put("country_id", c.get("country_id").asInt()).put("name", tr(c.get("name")))
                .put("currency_code", c.get("currency_code").asText());
    }

    ObjectNode restaurant(JsonNode r) {
        return Store.JSON.createObjectNode().put("restaurantId", r.get("restaurantId").asInt()).put("restaurantName", tr(r.get("restaurantName")))
                .put("country_id", r.get("country_id").asInt()).put("latitude", r.get("latitude").asDouble()).put("longitude", r.get("longitude").asDouble());
    }

    ObjectNode topping(int id) {
        ObjectNode t = st.find("toppings", "toppingId", id);
        return Store.JSON.createObjectNode().put("toppingId", id).put("toppingName", tr(t.get("toppingName"))).put("toppingPrice", t.get("toppingPrice").asInt());
    }

    /** CatalogProduct: the menu item with all its available toppings. */
    ObjectNode product(JsonNode p) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("productId", p.get("productId").asInt());
        v.put("productName", tr(p.get("productName")));
        v.put("productImage", img(p.get("productImage")));
        v.put("productDescription", tr(p.path("productDescription")));
        v.put("productPrice", p.get("productPrice").asInt());
        v.put("itemPoints", p.get("itemPoints").asText());
        v.put("qty", 1);
        v.put("currency", st.currency(p.get("country_id").asInt()));
        ArrayNode toppings = v.putArray("toppings");
        for (JsonNode id : p.path("toppings")) {
            toppings.add(topping(id.asInt()));
        }
        v.putArray("productToppings");
        return v;
    }

    /** Product / FavoriteProduct of the home screen (all strings, read by Gson). */
    ObjectNode productText(JsonNode p) {
        return Store.JSON.createObjectNode().put("productId", p.get("productId").asText()).put("productName", tr(p.get("productName")))
                .put("productImage", img(p.get("productImage"))).put("productPrice", p.get("productPrice").asText())
                .put("itemPoints", p.get("itemPoints").asText()).put("productDescription", tr(p.path("productDescription")));
    }

    ObjectNode category(JsonNode c, boolean withProducts) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("categoryId", c.get("categoryId").asInt());
        v.put("categoryName", tr(c.get("categoryName")));
        v.put("categoryImage", img(c.path("categoryImage")));
        ArrayNode children = v.putArray("childCategory");
        for (ObjectNode child : st.where("categories", "parent", c.get("categoryId").asInt())) {
            ObjectNode cv = children.addObject();
            cv.put("categoryId", child.get("categoryId").asInt());
            cv.put("categoryParentid", c.get("categoryId").asInt());
            cv.put("categoryName", tr(child.get("categoryName")));
            if (withProducts) {
                ArrayNode products = cv.putArray("productList");
                for (ObjectNode p : st.where("products", "categoryId", child.get("categoryId").asInt())) {
                    products.add(product(p));
                }
            }
        }
        return v;
    }

    /** CartItem / OrderItem lines of a stored order. */
    ArrayNode orderItems(JsonNode order) {
        ArrayNode items = Store.JSON.createArrayNode();
        for (JsonNode line : order.get("items")) {
            ObjectNode p = st.find("products", "productId", line.get("productId").asInt());
            ObjectNode v = items.addObject();
            v.put("productId", line.get("productId").asInt());
            v.put("productName", tr(p.get("productName")));
            v.put("productImage", img(p.get("productImage")));
            v.put("quantity", line.get("quantity").asInt());
            v.put("unitPrice", line.get("unitPrice").asDouble());
            v.put("subTotal", line.get("subTotal").asDouble());
            v.put("itemPoints", line.get("itemPoints").asText());
            ArrayNode toppings = v.putArray("topping");
            for (JsonNode id : line.get("topping")) {
                toppings.add(topping(id.asInt()));
            }
        }
        return items;
    }

    ObjectNode order(JsonNode o) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("orderId", o.get("orderId").asText());
        v.put("orderDate", Store.time(o.get("date")).format(DAY));
        v.put("orderAmount", num(o.get("orderAmount").asDouble()));
        v.put("currency", o.get("currency").asText());
        v.put("orderStatus", o.get("orderStatus").asText());
        v.put("billingAddress", o.path("billingAddress").asText());
        v.put("shippingAddress", o.path("shippingAddress").asText());
        v.put("pointneed", o.get("pointneed").asText());
        v.put("pay_option", o.get("pay_option").asText());
        v.put("restaurant_id", o.path("restaurant_id").asText());
        ObjectNode r = st.find("restaurants", "restaurantId", o.path("restaurant_id").asInt());
        v.put("restaurant_name", r == null ? "" : tr(r.get("restaurantName")));
        v.put("table_id", o.path("table_id").asText());
        v.set("orderItems", orderItems(o));
        return v;
    }

    ObjectNode recurrentOrder(JsonNode o) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("reference_id", o.get("reference_id").asText());
        v.put("created_at", Store.time(o.get("date")).format(DAY));
        v.put("recurrent_startdate", day(o.get("start").asText()));
        v.put("recurrent_enddate", day(o.get("end").asText()));
        v.put("order_start_date", day(o.get("firstDay").asText()));
        v.put("order_end_date", day(o.get("lastDay").asText()));
        v.put("selected_day", o.get("selected_day").asText());
        v.put("orderAmount", num(o.get("orderAmount").asDouble()));
        v.put("currency", o.get("currency").asText());
        v.put("billingAddress", o.path("billingAddress").asText());
        v.put("shippingAddress", o.path("shippingAddress").asText());
        v.set("orderItems", orderItems(o));
        return v;
    }

    /** CatalogOffer (catalogOffer, Jackson). */
    ObjectNode offer(JsonNode o) {
        return Store.JSON.createObjectNode().put("offerId", o.get("offerId").asInt()).put("offerTitle", tr(o.get("offerTitle")))
                .put("offerDescription", tr(o.get("offerDescription"))).put("offerImage", img(o.get("offerImage")))
                .put("offerStartDate", day(o.get("start").asText())).put("offerEndDate", day(o.get("end").asText()));
    }

    /** Offer of the home screen (all strings, read by Gson). */
    ObjectNode offerText(JsonNode o) {
        ObjectNode p = st.find("products", "productId", o.get("productId").asInt());
        return offer(o).put("offerId", o.get("offerId").asText()).put("offerCode", o.get("offerCode").asText())
                .put("offerPrice", p.get("productPrice").asText()).put("offerUnit", o.get("buyQty").asText());
    }

    /** OfferDetail: one purchase of the offer's product and the free product it earns. */
    ObjectNode offerPurchase(JsonNode offer, JsonNode purchase) {
        ObjectNode v = Store.JSON.createObjectNode();
        ObjectNode p = st.find("products", "productId", offer.get("productId").asInt());
        ObjectNode free = st.find("products", "productId", offer.get("freeProductId").asInt());
        int remain = Math.max(offer.get("buyQty").asInt() - purchase.get("qty").asInt(), 0);
        ObjectNode on = v.putObject("offeronproduct");
        on.put("purchaseId", purchase.get("purchaseId").asText());
        on.put("productName", tr(p.get("productName"))).put("productImage", img(p.get("productImage")));
        on.put("productPrice", p.get("productPrice").asText()).put("itemPoints", p.get("itemPoints").asText());
        on.put("buythisproduct", purchase.get("qty").asText()).put("remainthisproduct", String.valueOf(remain));
        on.put("purchase_date", Store.time(purchase.get("date")).format(DAY_TIME)).put("pay_option", purchase.get("pay_option").asText());
        ObjectNode fv = v.putObject("offerfreeproduct");
        fv.put("productName", tr(free.get("productName"))).put("productImage", img(free.get("productImage")));
        fv.put("productPrice", free.get("productPrice").asText()).put("itemPoints", free.get("itemPoints").asText());
        fv.put("freethisproduct", offer.get("freeQty").asText());
        fv.put("availQty", String.valueOf(remain == 0 && !purchase.path("freeTaken").asBoolean() ? offer.get("freeQty").asInt() : 0));
        return v;
    }

    ObjectNode gift(JsonNode g) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("giftId", g.get("giftId").asInt());
        v.put("title", tr(g.get("title")));
        v.put("giftDesc", tr(g.get("giftDesc")));
        v.put("giftImage", img(g.get("giftImage")));
        v.put("giftType", g.get("giftType").asInt());
        v.put("points", g.get("points").asText());
        ArrayNode restaurants = v.putArray("restaurantList");
        for (JsonNode id : g.path("restaurants")) {
            restaurants.add(restaurant(st.find("restaurants", "restaurantId", id.asInt())));
        }
        return v;
    }

    ObjectNode giftOrder(JsonNode o) {
        ObjectNode v = gift(st.find("gifts", "giftId", o.get("giftId").asInt()));
        v.put("giftorderId", o.get("giftorderId").asInt());
        v.put("orderDate", day(o.get("orderDate").asText()));
        v.put("collectDate", day(o.get("collectDate").asText()));
        v.put("status", o.get("status").asText());
        v.set("restaurantList", Store.JSON.createArrayNode().add(restaurant(st.find("restaurants", "restaurantId", o.get("restaurant_id").asInt()))));
        return v;
    }

    ObjectNode promotion(JsonNode p) {
        return Store.JSON.createObjectNode().put("promoId", p.get("promoId").asText()).put("name", tr(p.get("name")))
                .put("description", tr(p.get("description"))).put("promoImage", img(p.get("promoImage")))
                .put("ticketPoint", p.get("ticketPoint").asText())
                .put("days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(p.get("end").asText()))));
    }

    ObjectNode ticket(JsonNode t) {
        return Store.JSON.createObjectNode().put("id", t.get("id").asText()).put("promoId", t.get("promoId").asText())
                .put("purchaseDate", Store.time(t.get("date")).format(DAY_TIME)).put("ticketId", t.get("ticketId").asText())
                .put("ticketPoint", t.get("ticketPoint").asText()).put("userName", t.get("userName").asText());
    }

    ObjectNode redemption(JsonNode r) {
        return Store.JSON.createObjectNode().put("redeem_point", r.get("points").asInt()).put("source", r.get("source").asText())
                .put("redeem_date", Store.time(r.get("date")).format(DAY_TIME));
    }

    /** News, Event and Celebration share one shape: id, texts, image or video, dates. */
    ObjectNode story(JsonNode n, String idField, String title, String description, String place, String media, String start, String end) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put(idField, n.get(idField).asInt());
        v.put(title, tr(n.get(title)));
        v.put(description, tr(n.path(description)));
        v.put(place, tr(n.path(place)));
        if (n.has(media + "Image")) {
            v.put(media + "Image", img(n.get(media + "Image")));
        } else {
            v.put(media + "VideoThumb", img(n.path(media + "VideoThumb")));
            v.put(media + "Video", img(n.path(media + "Video")));
        }
        v.put(start, day(n.get("start").asText()));
        if (end != null) {
            v.put(end, day(n.get("end").asText()));
        }
        return v;
    }

    ObjectNode notification(JsonNode n) {
        ObjectNode v = Store.JSON.createObjectNode();
        v.put("notification_id", n.get("notification_id").asInt());
        v.put("is_read", n.get("is_read").asInt());
        ObjectNode r = v.putObject("response");
        r.put("message", n.get("message").asText());
        r.put("msgtype", n.get("msgtype").asInt());
        r.put("pic_url", "");
        for (String f : new String[]{"country_id", "offerId", "orderId", "promoId", "promoType", "purchaseId", "reference_id", "restaurant_id", "restaurant_name", "table_id"}) {
            r.put(f, n.path(f).asText(""));
        }
        return v;
    }

    ObjectNode card(JsonNode c) {
        return Store.JSON.createObjectNode().put("id", c.get("id").asInt()).put("cardNumber", c.get("cardNumber").asText())
                .put("cardHolderName", c.get("cardHolderName").asText()).put("expiry", c.get("expiry").asText());
    }
}
