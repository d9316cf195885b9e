/*
 * Wraps one SQLite database with four tables: a slot-keyed text cache, a country list, cart rows,
 * and the toppings of each cart row keyed by that row's id. open must be called before any other
 * method, because every query uses the handle it sets. Cart rows and toppings are linked only by
 * row_id, so getCartItems rebuilds each product with its stored toppings and clearCart empties
 * both tables.
 */
package com.quadadex.customer.DBAdaters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.models.Topping;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

    private static final String DATABASE_NAME = "customer.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper helper;
    /**
     * Null until open is called, so any query made before that fails.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        // Closes through the helper; open must be called again before any further use.
        helper.close();
    }

    public String getCachedData(int slot) {
        Cursor cursor = db.query("cache", new String[]{"data"}, "slot = ?", new String[]{String.valueOf(slot)}, null, null, null);
        String data = "";
        // Returns an empty string when the slot has no row or its data is NULL.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            data = cursor.getString(0);
        }
        cursor.close();
        return data;
    }

    public void saveCachedData(int slot, String json) {
        ContentValues values = new ContentValues();
        values.put("slot", slot);
        values.put("data", json);
        // slot is the primary key, so saving to an existing slot replaces its data.
        db.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Country> getCountries() {
        List<Country> countries = new ArrayList<>();
        Cursor cursor = db.query("country", new String[]{"country_id", "name"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Country country = new Country();
            country.setCountry_id(cursor.getInt(0));
            country.setName(cursor.getString(1));
            countries.add(country);
        }
        cursor.close();
        return countries;
    }

    public void saveCountries(List<Country> countries) {
        // The delete and all the inserts commit together. If any step throws, endTransaction rolls
        // them back and the old list stays.
        db.beginTransaction();
        try {
            db.delete("country", null, null);
            for (Country country : countries) {
                ContentValues values = new ContentValues();
                values.put("country_id", country.getCountry_id());
                values.put("name", country.getName());
                // Replacing on conflict means that duplicate ids in the input keep the last entry
                // instead of failing.
                db.insertWithOnConflict("country", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<CatalogProduct> getCartItems() {
        List<CatalogProduct> items = new ArrayList<>();
        // Rows come back in ascending row_id order, which is the order they were inserted.
        Cursor cursor = db.query("cart", new String[]{"row_id", "product_id", "product_name", "product_image", "product_description",
                "product_price", "item_points", "qty", "currency", "sub_total"}, null, null, null, null, "row_id");
        while (cursor.moveToNext()) {
            CatalogProduct product = new CatalogProduct();
            product.setRowId(cursor.getLong(0));
            product.setProductId(cursor.getInt(1));
            product.setProductName(cursor.getString(2));
            product.setProductImage(cursor.getString(3));
            product.setProductDescription(cursor.getString(4));
            product.setProductPrice(cursor.getInt(5));
            product.setItemPoints(cursor.getString(6));
            product.setQty(cursor.getInt(7));
            product.setCurrency(cursor.getString(8));
            product.setSubTotal(cursor.getInt(9));
            // Runs one topping query per cart row.
            product.setToppings(getToppings(product.getRowId()));
            // productToppings starts empty; only toppings holds what was stored for the row.
            product.setProductToppings(new ArrayList<Topping>());
            items.add(product);
        }
        cursor.close();
        return items;
    }

    /**
     * Stores the product with its qty and price. A product that already has a cart row (rowId set)
     * updates that row; otherwise a new row is inserted and its id is set on the product.
     */
    public void addToCart(CatalogProduct product, List<Topping> toppings) {
        ContentValues values = new ContentValues();
        values.put("product_id", product.getProductId());
        values.put("product_name", product.getProductName());
        values.put("product_image", product.getProductImage());
        values.put("product_description", product.getProductDescription());
        values.put("product_price", product.getProductPrice());
        values.put("item_points", product.getItemPoints());
        values.put("qty", product.getQty());
        values.put("currency", product.getCurrency());
        // sub_total leaves out toppings; for example, price 100 with qty 3 stores 300.
        values.put("sub_total", product.getProductPrice() * product.getQty());
        // A rowId of 0 means the product is not stored yet. An update that touches no rows, such
        // as one made after clearCart, also falls through to an insert. In both cases the new id
        // is written back to the product.
        if (product.getRowId() == 0 || db.update("cart", values, "row_id = ?", new String[]{String.valueOf(product.getRowId())}) == 0) {
            product.setRowId(db.insert("cart", null, values));
        }
        // Toppings are written only after the row id is known. Stored toppings missing from the
        // list are not removed here, and a null list leaves them all as they are.
        if (toppings != null) {
            for (Topping topping : toppings) {
                updateTopping(product, topping);
            }
        }
    }

    public void deleteTopping(CatalogProduct product, Topping topping) {
        // Removes one topping from one cart row; other rows holding the same topping keep it.
        db.delete("cart_topping", "row_id = ? AND topping_id = ?",
                new String[]{String.valueOf(product.getRowId()), String.valueOf(topping.getToppingId())});
    }

    public void updateTopping(CatalogProduct product, Topping topping) {
        ContentValues values = new ContentValues();
        values.put("row_id", product.getRowId());
        values.put("topping_id", topping.getToppingId());
        values.put("topping_name", topping.getToppingName());
        values.put("topping_price", topping.getToppingPrice());
        // The (row_id, topping_id) primary key makes this an upsert, so re-adding a topping
        // replaces its name and price.
        db.insertWithOnConflict("cart_topping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearCart() {
        // Empties both tables without a transaction.
        db.delete("cart_topping", null, null);
        db.delete("cart", null, null);
    }

    private List<Topping> getToppings(long rowId) {
        List<Topping> toppings = new ArrayList<>();
        Cursor cursor = db.query("cart_topping", new String[]{"topping_id", "topping_name", "topping_price"}, "row_id = ?",
                new String[]{String.valueOf(rowId)}, null, null, null);
        while (cursor.moveToNext()) {
            Topping topping = new Topping();
            topping.setToppingId(cursor.getInt(0));
            topping.setToppingName(cursor.getString(1));
            topping.setToppingPrice(cursor.getInt(2));
            // Every stored topping is one that was chosen, so each one comes back marked selected.
            topping.setSelected(true);
            toppings.add(topping);
        }
        cursor.close();
        return toppings;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file is first created.
            db.execSQL("CREATE TABLE cache (slot INTEGER PRIMARY KEY, data TEXT)");
            db.execSQL("CREATE TABLE country (country_id INTEGER PRIMARY KEY, name TEXT)");
            // AUTOINCREMENT keeps row ids from being reused after rows are deleted, including
            // after clearCart.
            db.execSQL("CREATE TABLE cart (row_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, product_name TEXT, "
                    + "product_image TEXT, product_description TEXT, product_price INTEGER, item_points TEXT, qty INTEGER, "
                    + "currency TEXT, sub_total INTEGER)");
            db.execSQL("CREATE TABLE cart_topping (row_id INTEGER, topping_id INTEGER, topping_name TEXT, topping_price INTEGER, "
                    + "PRIMARY KEY (row_id, topping_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
