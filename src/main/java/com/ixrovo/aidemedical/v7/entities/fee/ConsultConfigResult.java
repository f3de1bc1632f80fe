/*
 * A response holding the list of consult configurations returned by the config queries.
 */
package com.ixrovo.aidemedical.v7.entities.fee;

import java.util.List;

/**
 * lancia.queryFreeConsultConfig / queryPaymentConsultConfig / pageQueryConfig 的返回。
 */
public class ConsultConfigResult {

    public List<ConsultConfigDTO> configs;
}
