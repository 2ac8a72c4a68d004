package com.evrovia.allpointsrewards.model;

/**
 * Element of PMRequest's "FuelPricePerPlace" list. PMRequest itself is used by no caller, so no
 * key is mapped yet.
 */
public class PMFuelPriceRequest {
}
