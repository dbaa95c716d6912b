/*
 * Public class with no fields and no declared methods.
 */
package com.syneren.parkingfee.view;

public class MyLocationMapView {
}
