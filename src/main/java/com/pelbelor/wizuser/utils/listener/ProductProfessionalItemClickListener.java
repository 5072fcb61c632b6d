/*
 * Callback invoked with a ProductProfessional and its list position when that entry is clicked.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;

public interface ProductProfessionalItemClickListener {
    void onProfessionalClick(ProductProfessional productProfessional, int adapterPosition);
}
