package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a product category from ecommerce/category/; parent 0 marks a top-level one.
 */
public class StoreCategory {

    private int id, parent;
    private String name;

    public StoreCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }
}
