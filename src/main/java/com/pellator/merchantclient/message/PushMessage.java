package com.pellator.merchantclient.message;

/**
 * Plain holder for one pushed message; every field, including time, is a String.
 */
public class PushMessage {
    public String type;
    public String sender;
    public String title;
    public String content;
    public String extra;
    public String time;

    public PushMessage() {}
}
