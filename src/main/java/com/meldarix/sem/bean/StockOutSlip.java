package com.meldarix.sem.bean;

/**
 * Plain stock-out record filled from JSON; the static current slot holds the selected slip.
 */
public class StockOutSlip {
    public static StockOutSlip current;
    public String 领料单位;
    public String 部位名称;
    public String 类别;
    public double 总金额; //含税
    public double 税额;
    public double 金额; //不含税
    public String 备注;
    public String 工程简称;
}
