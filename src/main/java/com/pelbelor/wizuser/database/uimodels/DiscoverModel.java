/*
 * Holds one service entry for a discover list: id, name, short description, base price, image
 * resource or link, legal flags and area ids, plus a price breakdown (actual, wc, wcgst, gst) and
 * an "off" amount. The amount is added to the price to show a higher struck-out figure and a
 * saving. The constructors differ mainly in how off is set: the default 100, a tenth of the price,
 * 30% rounded up to a hundred, or a value passed in. The string helpers then read only price, off,
 * desc and isCoreLegalTax, so changing any of these through a setter changes the displayed text at
 * once.
 */
package com.pelbelor.wizuser.database.uimodels;

import android.util.Log;

public class DiscoverModel {
    private int id, imageRes;
    private String name, desc;
    private int price;// base price
    private boolean isLegal;
    private int area = 0;
    private String imageLink;
    private String childTitle;
    private int legalChildArea;
    private int whatsIncludedStringRes;

    private double actual;
    private double gst;
    private double wc;
    private double wcgst;

    /**
     * Stays 100 only when the id-only constructor is used; every other constructor replaces it,
     * and getOffPrice and getOffSave both read it.
     */
    private int off = 100;
    /**
     * Selects between the plain and the "Starting" form in getPriceString; getPriceStringFinal
     * ignores it.
     */
    private boolean isCoreLegalTax = true; // by default this is true


    private String description, description_standard, description_premium;
    private int practise_area, practise_area_child;
    private String avg_price, avg_price_standard, avg_price_premium;
    private String avg_price_commission, avg_price_commission_tax;
    private boolean active;
    private String photo;
    private int profession;

    /**
     * Sets only the id, so name and desc stay null and price and off keep 0 and 100.
     */
    public DiscoverModel(int id){
        this.id = id;
    }

    /**
     * The breakdown fields stay 0 and isCoreLegalTax stays true with this constructor.
     */
    public DiscoverModel(int legalChildArea, int whatsIncludedStringRes, int id, String name, String desc, int price, boolean isLegal, int area, int imageRes) {
        this.whatsIncludedStringRes = whatsIncludedStringRes;
        this.name = name;
        this.imageRes = imageRes;
        this.area = area;
        this.id = id;
        this.desc = desc;
        this.price = price;
        this.isLegal = isLegal;
        this.legalChildArea = legalChildArea;

        // Integer division truncates: price 2599 gives off 259, and any price below 10 gives 0.
        off = (price/10);
    }

    /**
     * gst is forced to 0 here whatever the other parts are, and off is derived from price below.
     */
    public DiscoverModel(int legalChildArea, int whatsIncludedStringRes, int id, String name, String desc, int price, boolean isLegal, int area, int imageRes, boolean isCoreLegalTax,
                         double actual, double wc, double wcgst) {
        this.whatsIncludedStringRes = whatsIncludedStringRes;
        this.name = name;
        this.imageRes = imageRes;
        this.area = area;
        this.id = id;
        this.desc = desc;
        this.price = price;
        this.isLegal = isLegal;
        this.legalChildArea = legalChildArea;
        this.isCoreLegalTax = isCoreLegalTax;
        this.actual = actual;
        this.wc = wc;
        this.wcgst = wcgst;
        this.gst = 0;

        // 30% of the price, rounded up to the next hundred
        if (price > 1000){
            // Example: price 2500 gives 750, then 750 % 100 = 50, 100 - 50 = 50, 50 % 100 = 50, so
            // off becomes 800; price 2000 gives 600, and the outer % 100 turns the 100 into 0 so
            // exact hundreds stay 600.
            off = ((price*3)/10);
            off = (off + ((100 - (off%100)) % 100));
        } else {
            // A price of exactly 1000 or less lands here, so it gets 100 rather than 300.
            off = 100;
        }

    }

    /**
     * Unlike the other constructors, off is taken exactly as passed, with no rounding or minimum.
     */
    public DiscoverModel(int legalChildArea, int whatsIncludedStringRes, int id, String name, String desc, int price, boolean isLegal, int area, int imageRes, boolean isCoreLegalTax,
                         double actual, double wc, double wcgst, int off) {
        this.whatsIncludedStringRes = whatsIncludedStringRes;
        this.name = name;
        this.imageRes = imageRes;
        this.area = area;
        this.id = id;
        this.desc = desc;
        this.price = price;
        this.isLegal = isLegal;
        this.legalChildArea = legalChildArea;
        this.isCoreLegalTax = isCoreLegalTax;
        this.actual = actual;
        this.wc = wc;
        this.wcgst = wcgst;
        this.gst = 0;

        this.off = off;
        // The int price is compared exactly with the double sum, so a fractional sum such as 999.5
        // never matches; a mismatch is only logged and nothing is corrected.
        if (price != (actual + wc + wcgst)){
            Log.i("WIZ_CLIENT", "price don't add up - for "+name);
        }

    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public boolean isConsultation(){
        // Only ids 1 and 8 count as consultations; every other id returns false.
        return id == 1 || id == 8;
    }

    public boolean isCoreLegalTax() {
        return isCoreLegalTax;
    }

    public void setCoreLegalTax(boolean coreLegalTax) {
        isCoreLegalTax = coreLegalTax;
    }

    public int getWhatsIncludedStringRes() {
        return whatsIncludedStringRes;
    }

    public void setWhatsIncludedStringRes(int whatsIncludedStringRes) {
        this.whatsIncludedStringRes = whatsIncludedStringRes;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public int getLegalChildArea() {
        return legalChildArea;
    }

    public void setLegalChildArea(int legalChildArea) {
        this.legalChildArea = legalChildArea;
    }

    public double getActual() {
        return actual;
    }

    public void setActual(double actual) {
        this.actual = actual;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public double getWc() {
        return wc;
    }

    public void setWc(double wc) {
        this.wc = wc;
    }

    public double getWcgst() {
        return wcgst;
    }

    public void setWcgst(double wcgst) {
        this.wcgst = wcgst;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public boolean isLegal() {
        return isLegal;
    }

    public void setLegal(boolean legal) {
        isLegal = legal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescHTMLText() {
        // Builds an HTML fragment with the price in bold; a null desc is printed as the text
        // "null".
        return (desc + ". <font color=#ff3366>Starting Rs. <b>" + price + "</b></font>");
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceString() {
        if (isCoreLegalTax){
            return "₹" + price;
        } else {
            return "Starting ₹" + price;
        }
    }

    public String getOffPrice() {
        // Shows price plus off, e.g. price 2500 with off 800 gives "₹3300".
        return "₹" + (price+off);
    }

    public String getOffSave() {
        return "Save ₹" + off;
    }

    public String getPriceStringFinal() {
        // Always says fixed price, whatever isCoreLegalTax holds.
        return "Fixed Price ₹" + price;
    }


    public void setPrice(int price) {
        this.price = price;
    }



}
