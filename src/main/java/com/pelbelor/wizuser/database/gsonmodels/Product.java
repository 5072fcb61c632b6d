/*
 * Holds one product's catalogue fields as mutable strings, ints and flags, and turns some of them
 * into display text. getPriceWithDiscount runs roundOff, which rewrites avg_price, commission_tax
 * and price in place, so getAvg_priceString and getPriceStringFinal show different text depending
 * on whether that call came first. Freebie images are picked by keyword from freebie_parent and
 * built from PREFIX and SUFFIX. isCoreTaxLegal decides from profession and practise_area alone,
 * and most other members are plain accessors.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.util.Log;

import com.pelbelor.wizuser.utils.TimeUtils;

import java.util.Arrays;
import java.util.List;

public class Product {
    private int profession;

    private String freebie_parent;
    private String freebie_whats_included;
    private List<ServiceOptionsItem> service_options_list;
    private String slug;
    private String practise_area_slug;
    private String practise_area_child_slug;
    private boolean show_in_app; // does it show in the app
    private boolean has_creative_package;

    /**
     * Used only as the number shown in the "(N Off)" text of getPriceWithDiscount.
     */
    private int off;
    /**
     * Replaced by roundOff with the rounded total, for example "120", which getPriceStringFinal
     * then shows.
     */
    private String price;

    private String photo;
    private String description_standard;
    private String description_premium;
    /**
     * Needs to be a numeric string before roundOff runs, because Double.parseDouble throws on null
     * or non-numeric text; roundOff replaces it with the base part of the rounded total.
     */
    private String avg_price;
    private String avg_price_standard;
    private String avg_price_premium;
    private String avg_price_commission;
    /**
     * Read and rewritten by roundOff together with avg_price; after a call the two add up to the
     * rounded total.
     */
    private String commission_tax;

    private int practise_area_child;
    private String description;

    private String name;
    private int id;
    private int practise_area;
    private boolean active;

    private final String PREFIX = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET" +
            "/o/images%2Ffreebies%2Ffreebie_category_";
    private final String SUFFIX = ".png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    /**
     * Lists the same six category URLs, in the same PREFIX + category + SUFFIX form, that
     * getFreebiePhoto can return.
     */
    private String[] freebie_parents = {PREFIX+"design"+SUFFIX, PREFIX+"content"+SUFFIX, PREFIX+"seo"+SUFFIX, PREFIX+"marketing"+SUFFIX, PREFIX+"gst"+SUFFIX, PREFIX+"ecom"+SUFFIX};

    /**
     * The keywords are tested in a fixed order and the first match wins, so "SEO Marketing"
     * lowercases to "seo marketing" and gets the seo image. Text matching none of the keywords
     * falls through to the gst image, and a null parent gets the design image.
     */
    public String getFreebiePhoto(){
        if(freebie_parent != null){
            if(freebie_parent.toLowerCase().contains("design")){
                return PREFIX+"design"+SUFFIX;
            }else if(freebie_parent.toLowerCase().contains("content")){
                return PREFIX+"content"+SUFFIX;
            }else if(freebie_parent.toLowerCase().contains("seo")){
                return PREFIX+"seo"+SUFFIX;
            }else if(freebie_parent.toLowerCase().contains("marketing")){
                return PREFIX+"marketing"+SUFFIX;
            }else if(freebie_parent.toLowerCase().contains("ecom")){
                return PREFIX+"ecom"+SUFFIX;
            }else{
                return PREFIX+"gst"+SUFFIX;
            }
        }else{
            return PREFIX+"design"+SUFFIX;
        }
    }

    public String getFreebie_parent() {
        return freebie_parent;
    }

    public void setFreebie_parent(String freebie_parent) {
        this.freebie_parent = freebie_parent;
    }

    public String getFreebie_whats_included() {
        return freebie_whats_included;
    }

    public void setFreebie_whats_included(String freebie_whats_included) {
        this.freebie_whats_included = freebie_whats_included;
    }

    /**
     * True only for a non-null list with at least one item, so callers can check this before
     * iterating.
     */
    public boolean hasServiceOptionsList() {
        return service_options_list != null && service_options_list.size() > 0;
    }

    public List<ServiceOptionsItem> getService_options_list() {
        return service_options_list;
    }

    public void setService_options_list(List<ServiceOptionsItem> service_options_list) {
        this.service_options_list = service_options_list;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPractise_area_slug() {
        return practise_area_slug;
    }

    public void setPractise_area_slug(String practise_area_slug) {
        this.practise_area_slug = practise_area_slug;
    }

    public String getPractise_area_child_slug() {
        return practise_area_child_slug;
    }

    public void setPractise_area_child_slug(String practise_area_child_slug) {
        this.practise_area_child_slug = practise_area_child_slug;
    }

    public boolean isShow_in_app() {
        return show_in_app;
    }

    public void setShow_in_app(boolean show_in_app) {
        this.show_in_app = show_in_app;
    }

    public boolean isHas_creative_package() {
        return has_creative_package;
    }

    public void setHas_creative_package(boolean has_creative_package) {
        this.has_creative_package = has_creative_package;
    }

    /**
     * Calls roundOff, so building this text also changes avg_price, commission_tax and price. For
     * avg_price "100", commission_tax "18" and off 10, it returns "₹120 (10 Off)".
     */
    public String getPriceWithDiscount() {
        return "₹"+roundOff()+" ("+off+" Off)";
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Shows price as stored, so the text depends on whether roundOff has already replaced it.
     */
    public String getPriceStringFinal(){
        return "Fixed Price ₹"+price;
    }

    // Rounds the total up to a multiple of 10 and splits it back into base price and tax (18% or 5%)
    public String roundOff(){
        // Both parses throw on null or non-numeric strings, so avg_price and commission_tax must
        // be filled first.
        double amount = Double.parseDouble(avg_price);
        double commission = Double.parseDouble(commission_tax);
        double net_amount = amount+commission;
        // The ratio is cut to a whole percent: 18 on 100 gives 18 and picks the 1.18 divisor, 5 on
        // 100 gives 5 and picks 1.05. With amount 0 the division gives Infinity or NaN, which the
        // int cast turns into Integer.MAX_VALUE or 0.
        int percentage = (int)((commission/amount)*100);
        // Taking the ceiling of the total over 10 rounds it up to the next multiple of 10: 118
        // becomes 120 and 120 stays 120. A fractional total such as 110.5 gives 120.
        int round_off_amount = ((int) Math.ceil(net_amount/10))*10;
        Log.i("WIZROYCE-PRODUCT", "old values -> "+avg_price+" + "+commission_tax);
        // For 100 + 18 the total becomes 120, so the base is 120 / 1.18 passed through
        // TimeUtils.round with 2. A second call gets a total already on a multiple of 10 and about
        // 18 percent again, so it keeps 120.
        avg_price = ((percentage > 10)?(TimeUtils.round(round_off_amount/1.18, 2)):(TimeUtils.round(round_off_amount/1.05, 2)))+"";
        // The tax is taken as what the rounded total leaves after the new base, not worked out
        // from the rate, so base and tax go back to the rounded total.
        commission_tax = TimeUtils.round(round_off_amount - Double.parseDouble(avg_price), 2)+"";
        // Keeps price in step with the rounded total so getPriceStringFinal matches the amount
        // returned here.
        price = round_off_amount+"";
        Log.i("WIZROYCE-PRODUCT", "new values -> "+avg_price+" + "+commission_tax+" = "+round_off_amount);
        return round_off_amount+"";
    }

    /**
     * When profession is 0, the result is true only for practise_area 1 to 7. Otherwise it is true
     * for any profession below 6, including negative values.
     */
    public boolean isCoreTaxLegal() {
        try {
            if(profession == 0){
                return Arrays.asList(1,2,3,4,5,6,7).contains(practise_area);
            }else{
                return profession < 6;
            }
        }catch (Exception ignored)
        {}
        return true;
    }

    public int getProfession() {
        return profession;
    }
    public void setProfession(int profession) {
        this.profession = profession;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAvg_price_standard() {
        return avg_price_standard;
    }

    public void setAvg_price_standard(String avg_price_standard) {
        this.avg_price_standard = avg_price_standard;
    }

    public String getAvg_price_premium() {
        return avg_price_premium;
    }

    public void setAvg_price_premium(String avg_price_premium) {
        this.avg_price_premium = avg_price_premium;
    }

    public String getAvg_price_commission() {
        return avg_price_commission;
    }

    public void setAvg_price_commission(String avg_price_commission) {
        this.avg_price_commission = avg_price_commission;
    }

    public String getCommission_tax() {
        return commission_tax;
    }

    public void setCommission_tax(String commission_tax) {
        this.commission_tax = commission_tax;
    }

    /**
     * Only the exact text "0.00" gives "Starting ₹500"; "0" or "0.0" fall through to "Starting
     * ₹0". After roundOff this shows the base part without tax.
     */
    public String getAvg_priceString() {
        if(avg_price == null){
            return "₹0";
        }else if(avg_price.contentEquals("0.00")){
            return "Starting ₹500";
        }else{
            return "Starting ₹"+avg_price;
        }
    }

    public String getAvg_price() {
        return avg_price;
    }

    public void setAvg_price(String avg_price) {
        this.avg_price = avg_price;
    }

    public String getDescription_standard() {
        return description_standard;
    }

    public void setDescription_standard(String description_standard) {
        this.description_standard = description_standard;
    }

    public String getDescription_premium() {
        return description_premium;
    }

    public void setDescription_premium(String description_premium) {
        this.description_premium = description_premium;
    }

    public int getPractise_area_child() {
        return practise_area_child;
    }

    public void setPractise_area_child(int practise_area_child) {
        this.practise_area_child = practise_area_child;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A name containing "We encourage" is swapped for fixed consultation text. A null name makes
     * contains throw, and the catch then returns "Null Product".
     */
    public String getName() {
        try{
            if(name.contains("We encourage")){
                return "Consultation for 40 minutes";
            }
            return name;
        }catch (Exception e){
            return "Null Product";
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPractise_area() {
        return practise_area;
    }

    public void setPractise_area(int practise_area) {
        this.practise_area = practise_area;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
