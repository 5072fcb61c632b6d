/*
 * Click callbacks for a discovery screen, with one method each for services, products and offers.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;

public interface DiscoverServiceClickListener {

    void onServiceClick(DiscoverModel discoverModel);
    void onProductClick(Product product);
    /**
     * Offers arrive as a bare numeric id plus list position instead of a model object.
     */
    void onOfferClick(int offerId,int adapterPosition);

}
