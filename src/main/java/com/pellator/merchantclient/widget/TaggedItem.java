/*
 * Pairs a RecordType item with a tag object of any type; both fields are public and start null.
 */
package com.pellator.merchantclient.widget;

import com.pellator.merchantclient.model.RecordType;

/**
 * 带有附加对象的条目
 */
public class TaggedItem {

    public RecordType item;
    public Object tag;
}
