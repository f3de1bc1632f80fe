/*
 * Coordinates from the host as doubles, which default to 0 when unset.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 宿主返回的定位信息。
 */
public class LocationInfo implements Serializable {

    public double latitude;
    public double longitude;
}
