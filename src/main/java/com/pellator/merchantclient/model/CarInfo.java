/*
 * Data holder for one car's details; each accessor only stores or returns its field.
 */
package com.pellator.merchantclient.model;

public class CarInfo
{
	/**
	 * rating is a float, while year, doors, seats and fuelCapacity are ints, so all of them start
	 * at 0 until set.
	 */
	private float rating;
	private int year;
	/**
	 * brand, plate and vin are strings that stay null until their setters run.
	 */
	private String brand;
	private String plate;
	private String vin;
	private int doors;
	private int seats;
	private int fuelCapacity;
	
	public int getFuelCapacity()
	{
		return fuelCapacity;
	}

	public void setRating(float rating)
	{
		this.rating = rating;
	}

	public void setFuelCapacity(int fuelCapacity)
	{
		this.fuelCapacity = fuelCapacity;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public int getDoors()
	{
		return doors;
	}

	public void setDoors(int doors)
	{
		this.doors = doors;
	}

	public void setPlate(String plate)
	{
		this.plate = plate;
	}

	public int getSeats()
	{
		return seats;
	}

	public void setSeats(int seats)
	{
		this.seats = seats;
	}

	public void setVin(String vin)
	{
		this.vin = vin;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public String getBrand()
	{
		return brand;
	}

	public float getRating()
	{
		return rating;
	}

	public String getPlate()
	{
		return plate;
	}

	public String getVin()
	{
		return vin;
	}
}
