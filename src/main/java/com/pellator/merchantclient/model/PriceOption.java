/*
 * One price choice over a minDays to maxDays range, with flags that start false.
 */
package com.pellator.merchantclient.model;

public class PriceOption
{
	public int minDays;
	public int maxDays;
	public String label;
	public boolean selected = false;
	public boolean disabled = false;
}
