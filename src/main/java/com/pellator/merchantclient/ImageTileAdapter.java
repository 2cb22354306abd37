/*
 * Builds thumbnail tiles for DailyImagesActivity from a list of maps. Each map supplies an
 * optional "url" for the image and an Integer "textId" string resource for the caption. Items that
 * are not HashMaps come back unbound. Views are inflated with the separately passed context and
 * reused as the list recycles them, which is why each branch resets both the image visibility and
 * the text height.
 */
package com.pellator.merchantclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
     * 图片缩略图Adapter
     */
    class ImageTileAdapter extends SimpleAdapter {

        private final Context context;
        /**
         * Used only through display(imageView, url) to fill a tile from its URL.
         */
        private final ImageOptions imageLoader;
	    final DailyImagesActivity activity;
        /**
         * Height in pixels set on the not-uploaded text of a tile that has no URL.
         */
        private final int tileHeight;

        ImageTileAdapter(
                DailyImagesActivity activity, Context context, List data, int resource,
                String[] from, int[] to, Context context2,
                ImageOptions imageLoader, int tileHeight) {
            // The first context goes to SimpleAdapter itself, while getView inflates tiles with
            // context2.
            super(context, data, resource, from, to);
            this.activity = activity;
            this.context = context2;
            this.imageLoader = imageLoader;
            this.tileHeight = tileHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is bound again instead of inflated, so every value set below
            // overwrites what the tile showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_image_tile, parent, false);
            }
            Object obj = getItem(position);
            if (obj != null && obj instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) obj;

                String url = (String) map.get("url");
                ImageView imgTile = (ImageView) convertView.findViewById(R.id.img_tile);
                // With a URL, the image loader fills the tile. Without one, the image is hidden
                // and the "not uploaded" text takes the tile height, so the slot keeps its size. A
                // reused tile gets its image and text height back.
                if (!StringUtils.isEmpty(url)) {
                    imgTile.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.txt_not_uploaded).getLayoutParams().height =
                            ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageLoader.display(imgTile, url);
                } else {
                    imgTile.setVisibility(View.GONE);
                    TextView txtShow = (TextView) convertView.findViewById(R.id.txt_not_uploaded);
                    ViewGroup.LayoutParams layoutParams = txtShow
                            .getLayoutParams();
                    layoutParams.height = tileHeight;
                }

                // textId must be present as an Integer; a missing key unboxes null and throws a
                // NullPointerException.
                int textId = (Integer) map.get("textId");
                ((TextView) convertView.findViewById(R.id.txt_info)).setText(textId);

            }
            return convertView;
        }

    }
