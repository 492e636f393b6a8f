/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.rentarel.Models;

public class NavDrawerModel {
}
