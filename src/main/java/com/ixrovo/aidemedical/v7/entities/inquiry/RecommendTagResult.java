/*
 * Recommended symptom tags with a success flag; the list has no default.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.util.List;

/**
 * 快速问诊推荐标签。
 */
public class RecommendTagResult {

    public boolean isSuccess;
    public List<RecsysTagNode> recommendList;
}
