/*
 * Event carrying one int id, set once by the constructor and exposed publicly.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class ListRemoveItem {
    public int id;

    public ListRemoveItem(int id) {
        this.id=id;
    }
}
