/*
 * Plain data holder for one car brand listing, filled through setters and read through getters; no
 * method does more than store or return a field.
 */
package com.pellator.merchantclient.model;

import java.util.ArrayList;

public class CarBrand
{
	/**
	 * Identifiers and display strings are stored as given, with no trimming or validation.
	 */
	private String id;
	private String name;
	private String cover;
	private String categoryName;
	private String description;
	private float rating;
	private String imageUrl;
	private String tag;
	/**
	 * Raw list with no fixed element type; setOptions keeps the list passed in and getOptions
	 * returns that same object, so changes made through either side are shared.
	 */
	private ArrayList options;
	/**
	 * The price is kept as text, not as a number.
	 */
	private String price;
	private String brandName;
	/**
	 * status starts at 0, featured at false and rating at 0; every other field starts null until
	 * set.
	 */
	private int status = 0;
	private boolean featured = false;
	
	public String getBrandName()
	{
		return brandName;
	}

	public void setRating(float rating)
	{
		this.rating = rating;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setBrandName(String brandName)
	{
		this.brandName = brandName;
	}

	public void setOptions(ArrayList options)
	{
		this.options = options;
	}

	public void setFeatured(boolean featured)
	{
		this.featured = featured;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public boolean isFeatured()
	{
		return featured;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getTag()
	{
		return tag;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public ArrayList getOptions()
	{
		return options;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getStatus()
	{
		return status;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}
	
	public float getRating()
	{
		return rating;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public String getCover()
	{
		return cover;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

}
