/*
 * Location extension for a chief complaint: a located flag plus the host's coordinates,
 * serializable as a whole.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 主诉扩展参数：定位信息。
 */
public class ChiefComplaintExtendParam implements Serializable {

    /** 是否已定位 */
    public boolean isLocated;
    public LocationInfo location;
}
