/*
 * Maps the service's state strings to constants; fromCode matches case-sensitively, so "paid" or a
 * null code gives null.
 */
package com.pellator.merchantclient.order;

/**
 * Order states by the codes the order service uses (also the filterstate values of the order
 * tabs).
 */
public enum OrderStatus {
	PAID("Paid"),
	DONE_ORDER("DoneOrder");

	private final String code;

	OrderStatus(String code) {
		this.code = code;
	}

	/**
	 * The state for a service code, or null when the code is unknown.
	 */
	public static OrderStatus fromCode(String code) {
		// Linear scan over the values; the first exact match wins.
		for (OrderStatus status : values()) {
			if (status.code.equals(code)) {
				return status;
			}
		}
		return null;
	}
}
