/*
 * A response wrapper holding one page of doctor configurations.
 */
package com.ixrovo.aidemedical.v7.entities.fee;

import java.util.List;

/**
 * lancia.pageQueryConsultDoctor 的返回：一页收费医生，每位医生是一项问诊配置。
 */
public class ConsultDoctorListResult {

    public List<ConsultConfigDTO> doctors;
}
