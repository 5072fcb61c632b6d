/*
 * Stand-in for the search dialog library's Searchable (ir.mirrajabi.searchdialog.core), which no
 * registry serves: an item SimpleSearchDialogCompat lists and filters by its title.
 */
package ir.mirrajabi.searchdialog.core;

public interface Searchable {

    String getTitle();
}
