/*
 * Data holder for one store's name, code, address, priority and status; the accessors only store
 * or return fields.
 */
package com.pellator.merchantclient.model;

public class StoreInfo
{
	private String name;
	private String code;
	private String address;
	/**
	 * priority and status are ints that start at 0; the strings start null.
	 */
	private int priority;
	private int status;
	
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public String getCode()
	{
		return code;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

}
