/*
 * Data holder for one city entry, with a store code, city and district names, a count and a level.
 */
package com.pellator.merchantclient.model;

public class CityInfo
{
	
	private String storeCode;
	/**
	 * count and level are ints that start at 0; the strings start null.
	 */
	private int count;
	private String city;
	private String district;
	private int level;
	
	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}
	
	public void setDistrict(String district)
	{
		this.district = district;
	}
	
	public String getDistrict()
	{
		return district;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}

	public void setCity(String city)
	{
		this.city = city;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public void setStoreCode(String storeCode)
	{
		this.storeCode = storeCode;
	}
	
	public int getCount()
	{
		return count;
	}

	public String getStoreCode()
	{
		return storeCode;
	}
}
