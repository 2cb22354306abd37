/*
 * Mutable holder for one pushed message; every field is a String, null until set.
 */
package com.pellator.merchantclient.message;

public class PushMessage {
    public String type;
    public String body;
    public String title;
    public String command;
    public String error;
    public String time;

    public PushMessage() {}
}
