package com.meldarix.sem.bean;

/**
 * Field-only contract record that Gson fills from JSON keys matching the field names; it has no
 * logic of its own.
 */
public class Contract {
    /**
     * Because this is static, the one contract placed here is seen by all code in the process
     * until something replaces it.
     */
    public static Contract current;
    
    public String 日期;
    public String 编号;                     //合同编号
    public String 分子简称;                  //分包单位(简称)
    public String 类别;
    public String 经办人;
    public String 甲方;
    public String 乙方;
    public String 乙方经办人;
    /**
     * Money amounts and rates are doubles, so any arithmetic on them carries binary floating-point
     * rounding.
     */
    public double 金额;
    public String 主题;                     //合同主题
    public String 招标方式;
    public String 开始日期;
    public int 工期;
    public String 结束日期;
    public int 实付次数;
    public double 实际付款率;
    public double 付款金额;
    public double 欠款;
    public int 约付次数;
    public double 签订付款率;
    public double 变更金额;
    public double 变后金额;
    public double 结算率;
    public double 结算金额;
    public double 税率;
    public double 税额;
    public double 合价;
    public String 工程名称;
    public String 分包范围;
    public String 备注;
    public int 附件;                        //附件张数
    public int 大小;
}
