package com.ixrovo.aidemedical.v7.entities.consulting;

import java.util.List;

/**
 * 人工接诊信息。
 */
public class ManualInfo {

    /** 自动接诊 */
    public boolean autoConfirm;
    /** 排队阶段信息 */
    public List<QueueWaitingBacklog> queueWaitingBacklogInfos;
}
