/*
 * Stand-in for the Freshchat support-chat SDK's MethodNotAllowedException
 * (com.freshchat.consumer.sdk.exception), which no registry serves: thrown by Freshchat.setUser
 * before Freshchat.init.
 */
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {

    public MethodNotAllowedException(String message) {
        super(message);
    }
}
