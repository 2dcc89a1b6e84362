package com.meldarix.sem.bean;

/**
 * Plain settlement-slip record; current holds the selected slip.
 */
public class SettlementSlip {
    public static SettlementSlip current;
    public String 合同编号;
    public String 供方名称;
    public String 主题;
    public double 本次结算;
    public String 工程简称;
    public String 备注;
}
