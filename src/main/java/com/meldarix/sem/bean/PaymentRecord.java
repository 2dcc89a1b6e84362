package com.meldarix.sem.bean;

/**
 * Plain payment-request record with no logic, filled from JSON keys that match its field names.
 * Its amounts and rates are doubles, so any arithmetic on them carries floating-point rounding.
 * The static current slot holds the record being shown.
 */
public class PaymentRecord {
    public  static PaymentRecord current;
    public String 日期;
    public String 编号;
    public String 供方名称;
    public String 结算单号;
    public String 合同编号;
    public String 工程名称;
    public String 备注;

    public String 主题;
    public double 资金计划;
    public int 附件;//附件张数

    public String 单位简称;
    public String 付款方式;
    public String 付款阶段;

    public String 类别;
    public String 合同类别;
    public double 合同额;
    public double 合同结算;

    public double 计划付款;
    public double 税率;
    public double 税额;
    public double 实际付款;
    public int 合同付次;
    public double 合同付款;
    public double 合同付率;
    public double 合同欠款;
    public double 合同约付率;

    public double 结算付率;
    public double 审批付款;
    public String 签批日期;
}
