/*
 * Evaluation card row holding the card data in a public field.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluationCard;

/**
 * 评价卡片（消息类型 65005）。
 */
public class REvaluationItemInfo extends BaseItemInfo {

    public EvaluationCard evaluationCard;
}
