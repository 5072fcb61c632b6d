package com.pelbelor.wizuser.database.gsonmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a store product from ecommerce/product/. Prices are whole rupees (the edit form
 * parses them as ints; "649.00" from the server reads as 649); urls is never null and can be
 * edited in place.
 */
public class StoreProduct {

    private int id, category, price_mrp, price_selling;
    private String name, description;
    private List<String> urls = new ArrayList<>();

    public StoreProduct() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice_mrp() {
        return price_mrp;
    }

    public int getPrice_selling() {
        return price_selling;
    }

    public int getCategory() {
        return category;
    }

    public List<String> getUrls() {
        // A JSON null replaces the default list, so it is rebuilt here.
        if (urls == null)
            urls = new ArrayList<>();
        return urls;
    }
}
