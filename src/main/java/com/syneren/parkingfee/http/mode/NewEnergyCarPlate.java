package com.syneren.parkingfee.http.mode;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class NewEnergyCarPlate {
}
