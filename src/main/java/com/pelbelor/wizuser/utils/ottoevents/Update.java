/*
 * Empty event class; only its type is meaningful.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class Update {
}
