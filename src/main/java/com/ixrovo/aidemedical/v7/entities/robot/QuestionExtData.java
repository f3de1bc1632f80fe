/*
 * Holds the goods spu id from a question's extra data. toString renders it as
 * QuestionExtData{spuId='<id>'}.
 */
package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 机器人问题的扩展数据（RobotQuestion.extData，Gson 解析）。
 */
public class QuestionExtData {

    public String spuId;    //商品spu id

    @Override
    public String toString() {
        return "QuestionExtData{" +
                "spuId='" + spuId + '\'' +
                '}';
    }
}
