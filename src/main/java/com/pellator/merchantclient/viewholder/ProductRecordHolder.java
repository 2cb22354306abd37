/*
 * Holds one product row's views: a status view, name, status and price text views, and the
 * moveToFirst and moveNext buttons. It is tagged PRODUCT_RECORD.
 */
package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class ProductRecordHolder extends BaseHolder {
	public View statusButton;
	public TextView name, status, originalPrice, priceUnit, currentPrice;
	public Button moveToFirstButton, moveNextButton;
	
	public ProductRecordHolder() {
		this.viewType = RecordType.PRODUCT_RECORD;
	}
}
