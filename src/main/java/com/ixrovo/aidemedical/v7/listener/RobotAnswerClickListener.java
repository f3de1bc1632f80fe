package com.ixrovo.aidemedical.v7.listener;

import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;

/**
 * The user answered the robot's question in an answer view (option, picker, input).
 */
public interface RobotAnswerClickListener {

    void onAnswerClick(AnswerClickModel answerClickModel);
}
