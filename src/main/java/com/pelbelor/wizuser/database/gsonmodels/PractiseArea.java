/*
 * Abstract base holding the fields shared by practise area records: id, name, slug, icon, an
 * added_on string and five boolean flags, each exposed through a plain getter and setter. It
 * declares no abstract methods, but because it is abstract it can only be instantiated through a
 * subclass.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public abstract class PractiseArea {

    private String name, slug, icon;
    /**
     * Primitive flags read as false until set, so a record that never assigns them reports every
     * flag as off.
     */
    private boolean is_software, is_hidden, has_new_products, price_is_required, is_core_legal_tax;

    public boolean isIs_software() {
        return is_software;
    }

    public void setIs_software(boolean is_software) {
        this.is_software = is_software;
    }

    public boolean isIs_core_legal_tax() {
        return is_core_legal_tax;
    }

    public void setIs_core_legal_tax(boolean is_core_legal_tax) {
        this.is_core_legal_tax = is_core_legal_tax;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isPrice_is_required() {
        return price_is_required;
    }

    public void setPrice_is_required(boolean price_is_required) {
        this.price_is_required = price_is_required;
    }

    public boolean isIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }


    public boolean isHas_new_products() {
        return has_new_products;
    }

    public void setHas_new_products(boolean has_new_products) {
        this.has_new_products = has_new_products;
    }

    /**
     * added_on is kept as the raw string, and no parsing or date check happens here.
     */
    private String added_on;

    public String getAdded_on() {
        return added_on;
    }

    public void setAdded_on(String added_on) {
        this.added_on = added_on;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * id is a primitive int, so an unassigned area reports 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
