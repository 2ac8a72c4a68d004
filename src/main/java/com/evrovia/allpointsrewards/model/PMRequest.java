package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body sending a list of PMFuelPriceRequest entries under FuelPricePerPlace, alongside the
 * CommonRequestParameters fields.
 */
public class PMRequest  extends CommonRequestParameters{

	@SerializedName("FuelPricePerPlace")
	private ArrayList<PMFuelPriceRequest> fuelPricePerPlace;

	/**
	 * @return the fuelPricePerPlace
	 */
	public ArrayList<PMFuelPriceRequest> getFuelPricePerPlace() {
		return fuelPricePerPlace;
	}

	/**
	 * @param fuelPricePerPlace the fuelPricePerPlace to set
	 */
	public void setFuelPricePerPlace(ArrayList<PMFuelPriceRequest> fuelPricePerPlace) {
		this.fuelPricePerPlace = fuelPricePerPlace;
	}
}
//End of class
