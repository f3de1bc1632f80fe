package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * consult.registerVideoEvent 的结果。
 */
public class ConsultResultInfo {
}
