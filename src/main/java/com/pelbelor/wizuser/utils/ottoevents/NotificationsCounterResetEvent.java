/*
 * Fieldless event; its type alone signals a notification counter reset to receivers.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class NotificationsCounterResetEvent {
}
