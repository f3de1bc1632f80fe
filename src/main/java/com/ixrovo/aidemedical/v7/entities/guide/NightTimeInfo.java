/*
 * A night consultation window held as two millisecond timestamps, which the constructor sets
 * together.
 */
package com.ixrovo.aidemedical.v7.entities.guide;

/**
 * 夜间问诊时段，开始和结束时间（毫秒）。
 */
public class NightTimeInfo {

    public long startTime;
    public long endTime;

    public NightTimeInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
