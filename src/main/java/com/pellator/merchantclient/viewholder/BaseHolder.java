/*
 * Base row holder; each subclass constructor sets viewType to its own RecordType.
 */
package com.pellator.merchantclient.viewholder;

import com.pellator.merchantclient.model.RecordType;

public class BaseHolder {
	public RecordType viewType;
}
