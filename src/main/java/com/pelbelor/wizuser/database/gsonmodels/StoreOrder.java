/*
 * Declares an empty model type with no fields or methods.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class StoreOrder {
}
