/*
 * Groups the five info blocks of one consultation context; any block may be left unset.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 会话上下文。
 */
public class SimpleContext {

    public ConsultantInfo consultantInfo;
    public RenderInfo renderInfo;
    public CommonInfo commonInfo;
    public ManualInfo manualInfo;
    public RobotInfo robotInfo;
}
