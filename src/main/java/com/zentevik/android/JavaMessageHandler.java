/*
 * Receives a message routed to a named callback object and method.
 */
package com.zentevik.android;

public interface JavaMessageHandler {
    void onMessage(String callbackObject, String callbackMethod, String message);
}
