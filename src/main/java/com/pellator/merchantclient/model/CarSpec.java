/*
 * Data holder for a vehicle specification; every field, including year, seat count and
 * displacement, is kept as a string exactly as supplied.
 */
package com.pellator.merchantclient.model;

public class CarSpec
{
    /**
     * All ten fields start null; the accessors only store or return them.
     */
    private String vehicleName;
    private String brandId;
    private String modelName;
    private String carLevel;
    private String colorName;
    private String fuelType;
    /**
     * seatNumber and displacement are text, so a caller that needs numbers has to parse them.
     */
    private String seatNumber;
    private String gearBox;
    private String displacement;
    /**
     * year is a string here, while CarInfo keeps year as an int.
     */
    private String year;
    
    public String getYear()
	{
		return year;
	}
	public void setYear(String year)
	{
		this.year = year;
	}
	public String getSeatNumber()
    {
        return seatNumber;
    }
    public void setSeatNumber(String pSeatNumber)
    {
        this.seatNumber = pSeatNumber;
    }
    public String getFuelType()
    {
        return fuelType;
    }
    public void setFuelType(String pFuelType)
    {
        this.fuelType = pFuelType;
    }
    public String getModelName()
    {
        return modelName;
    }
    public void setVehicleName(String pVehicleName)
    {
        this.vehicleName = pVehicleName;
    }
    public String getDisplacement()
    {
        return displacement;
    }
    public void setModelName(String pModelName)
    {
        this.modelName = pModelName;
    }
    public String getColorName()
    {
        return colorName;
    }
    public void setDisplacement(String pDisplacement)
    {
        this.displacement = pDisplacement;
    }
    public String getCarLevel()
    {
        return carLevel;
    }
    public void setGearBox(String pGearBox)
    {
        this.gearBox = pGearBox;
    }
    public void setColorName(String pColorName)
    {
        this.colorName = pColorName;
    }
    public void setCarLevel(String pCarLevel)
    {
        this.carLevel = pCarLevel;
    }
    public void setBrandId(String pBrandId)
    {
        this.brandId = pBrandId;
    }
}
