/*
 * Empty class declaring no fields or methods, so it holds no state.
 */
package com.rentarel.Models;

public class PropSaleDetailModel {
}
