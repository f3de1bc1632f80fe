package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * consultBrain.getEvaluateStatus 的返回：评价卡片上各项是否已完成。
 */
public class EvaluateCardStatusResult {

    /*已感谢医生*/
    public boolean thanked;
    /*已送心意*/
    public boolean gifted;
    /*已分享*/
    public boolean shared;
    /*已提交不满意*/
    public boolean unhappiness;
}
