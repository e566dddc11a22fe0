/*
 * A constant's name() is the category string stored in each NetworkFlow record.
 */
package com.qx.wz.dataservice.common;

/**
 * Category of counted traffic: NTRIP bytes in and out, and other SDK traffic in and out.
 */
public enum NetworkFlowType {
    IN_NTRIP,
    OUT_NTRIP,
    IN,
    OUT
}
