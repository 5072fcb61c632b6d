/*
 * Event class without fields; only its type carries meaning to whoever receives it.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class IncomingCallEvent {
}
