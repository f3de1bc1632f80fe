/*
 * A response wrapper whose single field holds the four tab data objects. Each tab type implements
 * EvaluationDataIf, so the committed state of every tab is read the same way.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * consultBrain.acquireEvaluateCard 的返回：评价弹框四个页签的数据，四项都要有。
 * {"evaluateCardInfo":{"shareData":{...},"giftData":{...},"thanksData":{...},"unHappyData":{...}}}
 */
public class EvaluateCardResult {

    /**
     * 评价卡片的内容
     */
    public static class EvaluateCardInfo {
        /*分享*/
        public Share shareData;
        /*送心意*/
        public Gift giftData;
        /*感谢医生*/
        public Thanks thanksData;
        /*不满意*/
        public UnHappy unHappyData;
    }

    public EvaluateCardInfo evaluateCardInfo;
}
