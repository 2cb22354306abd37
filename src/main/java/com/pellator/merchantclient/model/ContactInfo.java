/*
 * Data holder for a contact's name, phone, email and address, all stored as strings that start
 * null and are kept exactly as set.
 */
package com.pellator.merchantclient.model;

public class ContactInfo
{
	private String name;
	private String phone;
	private String email;
	private String address;
	
	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
