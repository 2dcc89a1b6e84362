package com.meldarix.sem.bean;

/**
 * Plain seal-request record with no logic; current is a static slot for the selected request.
 */
public class SealRequest {
    public static SealRequest current;
    
    public int 月;
    public String 部项全称;
    public String 印章编号;
    public String 工程名称;
    public String 摘要;
    public String 分子简称;
    public String 工作名称;
    public String 备注;
}
