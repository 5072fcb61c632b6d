package com.pelbelor.wizuser.database.uimodels;

import java.util.Locale;

/**
 * One row of a milestone fee breakdown: a label and an amount in rupees.
 */
public class MilestoneFees {

    private String label;
    private double amount;

    public MilestoneFees(String label, double amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The amount with the rupee sign, e.g. 1500 gives "₹1500" and 99.5 gives "₹99.50".
     */
    public String getAmountString() {
        if (amount == Math.rint(amount))
            return "\u20B9" + (long) amount;
        return "\u20B9" + String.format(Locale.US, "%.2f", amount);
    }
}
