/*
 * Stand-in for the search dialog library's SearchResultListener (ir.mirrajabi.searchdialog.core),
 * which no registry serves: told which item was picked in a SimpleSearchDialogCompat.
 */
package ir.mirrajabi.searchdialog.core;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;

public interface SearchResultListener<T extends Searchable> {

    /** position is the item's index in the list given to the dialog. */
    void onSelected(SimpleSearchDialogCompat<T> dialog, T item, int position);
}
