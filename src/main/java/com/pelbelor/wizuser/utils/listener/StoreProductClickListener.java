/*
 * Store product callback that receives the product plus a button code for sharing or editing.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.StoreProduct;

public interface StoreProductClickListener {

    /**
     * Codes for whichButton: 0 shares and 1 edits.
     */
    int STORE_PRODUCT_SHARE = 0;
    int STORE_PRODUCT_EDIT = 1;

    void onProductClick(StoreProduct storeProduct, int whichButton);
}
