/*
 * Describes one promotional offer: a title, a description, the id of the discover service it
 * refers to and a dialogBeforeCity flag. The constructor stores only these plain values; the
 * matching DiscoverModel has to be attached afterwards with setDiscoverModel.
 */
package com.pelbelor.wizuser.database.uimodels;

public class OfferItem {
    private int id;
    private String offerTitle;
    private String offerDescription;
    /**
     * Holds only an id; nothing in this class turns it into the discoverModel field.
     */
    private int discoverServiceId;
    private boolean dialogBeforeCity;

    /**
     * Null until setDiscoverModel is called, so getDiscoverModel can return null.
     */
    private DiscoverModel discoverModel;

    public OfferItem(int id, String offerTitle, String offerDescription, int discoverServiceId, boolean dialogBeforeCity) {
        this.offerTitle = offerTitle;
        this.id = id;
        this.offerDescription = offerDescription;
        this.discoverServiceId = discoverServiceId;
        this.dialogBeforeCity = dialogBeforeCity;
    }

    public DiscoverModel getDiscoverModel() {
        return discoverModel;
    }

    public void setDiscoverModel(DiscoverModel discoverModel) {
        this.discoverModel = discoverModel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDialogBeforeCity() {
        return dialogBeforeCity;
    }

    public void setDialogBeforeCity(boolean dialogBeforeCity) {
        this.dialogBeforeCity = dialogBeforeCity;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public int getDiscoverServiceId() {
        return discoverServiceId;
    }

    public void setDiscoverServiceId(int discoverServiceId) {
        this.discoverServiceId = discoverServiceId;
    }
}
