/*
 * Holds the search filters and paging state for one search: the filters start empty, the prices at
 * 0 and the flags false, and the accessors only store or return them.
 */
package com.pellator.merchantclient.model;

public class SearchCondition
{
	private String startCity = "";
	private String endCity = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * A price bound of 0 is simply the starting value; nothing here checks that minPrice stays
	 * below maxPrice.
	 */
	private int minPrice = 0;
	private int maxPrice = 0;
	private String carType = "";
	private String carBrand = "";
	private String gearbox = "";
	private String fuel = "";
	/**
	 * hasMore and loading are plain flags that the caller sets and reads; nothing here changes
	 * them on its own.
	 */
	private boolean hasMore = false;
	private boolean loading = false;
	float rating = 0.0f;
	/**
	 * keyword and cityName start null and pageIndex and pageSize start at 0, unlike the filter
	 * strings above, which start empty.
	 */
	private String keyword;
	private int pageIndex;
	private int pageSize;
	private String cityName;
	
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	
	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}
	
	public boolean isLoading()
	{
		return loading;
	}
	
	public int getPageSize()
	{
		return pageSize;
	}
	
	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	
	public void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}
	
	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}
	
	public boolean isHasMore()
	{
		return hasMore;
	}
	
	public void setMaxPrice(int maxPrice)
	{
		this.maxPrice = maxPrice;
	}
	
	public void setFuel(String fuel)
	{
		this.fuel = fuel;
	}
	
	public int getPageIndex()
	{
		return pageIndex;
	}
	
	public void setStartCity(String startCity)
	{
		this.startCity = startCity;
	}
	
	public String getKeyword()
	{
		return keyword;
	}
	
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}
	
	public String getCityName()
	{
		return cityName;
	}
	
	public void setEndCity(String endCity)
	{
		this.endCity = endCity;
	}
	
	public String getFuel()
	{
		return fuel;
	}
	
	public String getStartCity()
	{
		return startCity;
	}
	
	public String getEndCity()
	{
		return endCity;
	}

}
