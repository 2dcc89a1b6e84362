package com.meldarix.sem.bean;

/**
 * Plain material-plan record; the static current slot holds one selected instance.
 */
public class MaterialPlan {
    public static MaterialPlan current;
    public String 类别;
    public String 部位名称;
    public double 合价;
    public double 税额;
    public double 金额;
    public String 供方名称;
    public String 备注;
    public String 工程名称;
}
