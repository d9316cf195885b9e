// Stand-in for the app's backend: the in-memory state (seeded from seed.json) and the operations that change it.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Store {

    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final ObjectNode db;
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();

    Store(JsonNode seed) {
        db = seed.deepCopy();
        // Seed dates are day offsets from today, so offers and events stay current whenever the server starts.
        for (JsonNode list : db) {
            for (JsonNode item : list) {
                for (String field : new String[]{"start", "end"}) {
                    if (item.path(field).isInt()) {
                        ((ObjectNode) item).put(field, LocalDate.now().plusDays(item.get(field).asInt()).toString());
                    }
                }
            }
        }
        for (JsonNode o : list("seedOrders")) {
            ObjectNode order = priceOrder(o.get("items"));
            order.put("email", o.path("email").asText());
            order.put("restaurant_id", o.path("restaurant_id").asInt());
            order.put("table_id", o.path("table_id").asText());
            order.put("billingAddress", "");
            order.put("shippingAddress", "");
            addOrder(order);
        }
    }

    ObjectNode settings() {
        return (ObjectNode) db.get("settings");
    }

    ArrayNode list(String name) {
        JsonNode list = db.get(name);
        return list != null && list.isArray() ? (ArrayNode) list : db.putArray(name);
    }

    ObjectNode find(String list, String field, Object value) {
        for (JsonNode n : list(list)) {
            if (n.path(field).asText().equalsIgnoreCase(String.valueOf(value))) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    List<ObjectNode> where(String list, String field, Object value) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode n : list(list)) {
            if (n.path(field).asText().equalsIgnoreCase(String.valueOf(value))) {
                found.add((ObjectNode) n);
            }
        }
        return found;
    }

    boolean remove(String list, JsonNode item) {
        for (Iterator<JsonNode> it = list(list).iterator(); it.hasNext(); ) {
            if (it.next() == item) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    int next(String kind, int first) {
        ObjectNode seq = db.has("seq") ? (ObjectNode) db.get("seq") : db.putObject("seq");
        int n = seq.path(kind).asInt(first - 1) + 1;
        seq.put(kind, n);
        return n;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static LocalDateTime time(JsonNode stamp) {
        return LocalDateTime.parse(stamp.asText(), STAMP);
    }

    static boolean active(JsonNode item) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(LocalDate.parse(item.path("start").asText())) && !today.isAfter(LocalDate.parse(item.path("end").asText()));
    }

    static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    ObjectNode member(String email) {
        return email.isEmpty() ? null : find("members", "email", email);
    }

    ObjectNode memberByPhone(String phone) {
        for (JsonNode m : list("members")) {
            if (!digits(phone).isEmpty() && digits(m.path("phone").asText()).equals(digits(phone))) {
                return (ObjectNode) m;
            }
        }
        return null;
    }

    String currency(int countryId) {
        ObjectNode c = find("countries", "country_id", countryId);
        return c == null ? "" : c.path("currency_code").asText();
    }

    /** A fresh member key; the previous one stops working. */
    String login(ObjectNode m) {
        String key = UUID.randomUUID().toString().replace("-", "");
        m.put("authKey", key);
        m.put("failedLogins", 0);
        return key;
    }

    /** Creates the member's OTP and prints it, standing in for the SMS gateway. */
    void issueOtp(ObjectNode m) {
        String code = String.format("%04d", random.nextInt(10000));
        ObjectNode otps = db.has("otps") ? (ObjectNode) db.get("otps") : db.putObject("otps");
        ObjectNode otp = otps.putObject(digits(m.path("phone").asText()));
        otp.put("code", code);
        otp.put("time", now());
        System.out.println("[SMS] to " + m.path("phone").asText() + ": your verification code is " + code);
    }

    /** Prices items from the catalogue (unit price plus toppings, times quantity); null if a product or topping is unknown. */
    ObjectNode priceOrder(JsonNode items) {
        ObjectNode order = JSON.createObjectNode();
        ArrayNode lines = order.putArray("items");
        double total = 0;
        int points = 0;
        int countryId = 0;
        for (JsonNode item : items) {
            ObjectNode p = find("products", "productId", item.path("productId").asText());
            int qty = item.path("qty").asInt(1);
            if (p == null || qty <= 0) {
                return null;
            }
            ObjectNode line = lines.addObject();
            line.put("productId", p.get("productId").asInt());
            line.put("quantity", qty);
            line.put("unitPrice", p.get("productPrice").asInt());
            ArrayNode toppings = line.putArray("topping");
            int toppingSum = 0;
            for (JsonNode t : item.path("topping")) {
                ObjectNode topping = find("toppings", "toppingId", t.path("toppingId").asText());
                boolean offered = false;
                for (JsonNode id : p.path("toppings")) {
                    offered |= id.asText().equals(t.path("toppingId").asText());
                }
                if (topping == null || !offered) {
                    return null;
                }
                toppings.add(topping.get("toppingId").asInt());
                toppingSum += topping.get("toppingPrice").asInt();
            }
            line.put("subTotal", (p.get("productPrice").asInt() + toppingSum) * qty);
            line.put("itemPoints", p.get("itemPoints").asInt() * qty);
            total += (p.get("productPrice").asInt() + toppingSum) * qty;
            points += p.get("itemPoints").asInt() * qty;
            countryId = p.get("country_id").asInt();
        }
        order.put("orderAmount", total);
        order.put("pointneed", points);
        order.put("country_id", countryId);
        order.put("currency", currency(countryId));
        return order;
    }

    ObjectNode addOrder(ObjectNode order) {
        order.put("orderId", String.valueOf(next("order", 1001)));
        order.put("date", now());
        order.put("orderStatus", "Pending");
        order.put("pay_option", "-1");
        order.put("paid", false);
        list("orders").add(order);
        return order;
    }

    /** Points earned; the wallet gets pointPercentage % of the amount back as a note. */
    void earn(ObjectNode m, int points, double amount, String currency, String source) {
        m.put("points", m.path("points").asInt() + points);
        double back = Math.round(amount * settings().path("pointPercentage").asInt()) / 100.0;
        if (back > 0) {
            ObjectNode note = list("notes").addObject();
            note.put("noteId", String.valueOf(next("note", 100)));
            note.put("email", m.get("email").asText());
            note.put("currency", currency);
            note.put("amount", back);
            note.put("rechargeBy", source);
            note.put("earnType", "Cashback");
            note.put("date", now());
        }
    }

    /** Takes points away and logs the redemption; false when the balance is short. */
    boolean spendPoints(ObjectNode m, int points, String source) {
        if (points > m.path("points").asInt()) {
            return false;
        }
        m.put("points", m.path("points").asInt() - points);
        ObjectNode r = list("redemptions").addObject();
        r.put("email", m.get("email").asText());
        r.put("points", points);
        r.put("source", source);
        r.put("date", now());
        return true;
    }

    double walletEarned(ObjectNode m, String currency) {
        double sum = 0;
        for (ObjectNode n : where("notes", "email", m.get("email").asText())) {
            sum += n.get("currency").asText().equals(currency) ? n.get("amount").asDouble() : 0;
        }
        return sum;
    }

    double walletUsed(ObjectNode m, String currency) {
        double sum = 0;
        for (ObjectNode n : where("walletSpends", "email", m.get("email").asText())) {
            sum += n.get("currency").asText().equals(currency) ? n.get("amount").asDouble() : 0;
        }
        return sum;
    }

    /** Pays from the wallet; false when the balance in that currency is short. */
    boolean spendWallet(ObjectNode m, String currency, double amount, String source) {
        if (walletEarned(m, currency) - walletUsed(m, currency) < amount) {
            return false;
        }
        ObjectNode s = list("walletSpends").addObject();
        s.put("email", m.get("email").asText());
        s.put("currency", currency);
        s.put("amount", amount);
        s.put("source", source);
        s.put("date", now());
        return true;
    }

    ObjectNode notify(ObjectNode m, int type, String message) {
        ObjectNode n = list("notifications").addObject();
        n.put("notification_id", next("notification", 1));
        n.put("email", m.get("email").asText());
        n.put("is_read", 0);
        n.put("msgtype", type);
        n.put("message", message);
        n.put("country_id", m.path("country_id").asText());
        n.put("date", now());
        return n;
    }
}
