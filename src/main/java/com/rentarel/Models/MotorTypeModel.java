/*
 * Wraps one type name string that the constructor sets and that is only read afterwards.
 */
package com.rentarel.Models;

public class MotorTypeModel {
    private String motorType;

    public MotorTypeModel(String motorType) {
        this.motorType = motorType;
    }

    public String getMotorType() {
        return motorType;
    }
}
