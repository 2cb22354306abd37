/*
 * Data holder for one service entry with a code, names, a description, image and icon URLs and a
 * sort order; the accessors only store or return fields.
 */
package com.pellator.merchantclient.model;

public class ServiceItem
{
	/**
	 * All string fields start null.
	 */
	private String code;
	private String name;
	private String description;
	private String imageUrl;
    private String subtitle;
    private String iconUrl;
    /**
     * sortOrder is an int that starts at 0, so items left unset tie at 0 if a caller sorts by it.
     */
    private int sortOrder;
    
    public String getIconUrl()
	{
		return iconUrl;
	}
	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}
	
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	
	public String getSubtitle()
    {
        return subtitle;
    }
    public void setSubtitle(String pSubtitle)
    {
        this.subtitle = pSubtitle;
    }
	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
}
