/*
 * Wraps an item-click listener for the owner's menu list: it hides menuView, tags the clicked
 * view, then forwards the same click to the wrapped listener.
 */
package com.pellator.merchantclient.base;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class FilterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    FilterItemClickListener(BaseActivity activity, android.widget.AdapterView.OnItemClickListener itemClickListener)
    {
        owner = activity;
        listener = itemClickListener;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        owner.menuView.setVisibility(View.GONE);
        // position indexes owner.menuItems, whose entries are maps; their "menu" value becomes the
        // view tag that the wrapped listener can read.
        view.setTag(((HashMap) owner.menuItems.get(position)).get("menu"));
        listener.onItemClick(parent, view, position, id);
    }

    final BaseActivity owner;
    private final android.widget.AdapterView.OnItemClickListener listener;
}
