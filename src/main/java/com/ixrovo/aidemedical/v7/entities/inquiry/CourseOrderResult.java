/*
 * Course order list together with the call outcome; the items are untyped Objects left to the
 * caller.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.util.List;

/**
 * 用户在某教练处的课程订单列表。
 */
public class CourseOrderResult {

    public BaseResult baseResult;
    public List<Object> courseOrderList;
}
