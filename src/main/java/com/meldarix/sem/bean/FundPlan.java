package com.meldarix.sem.bean;

public class FundPlan {
    public String 编号;			//* 单号
    public String 类别;		//* 类别
    public String 日期;			//* 日期
    public String 工程名称;		//* 所属工程
    public String 期类;
    public String 期名;
    public String 分子简称;	//* 填报单位
    public double 期初余额;	//* 期初余额
    public double 预计收款;//* 预计收款
    public int 项资;			//* 明细
    public double 可用资金;	//* 可用资金
    public double 计划付款;	//* 计划付款
    public double 审批付款;	//* 审批付款
    public double 期末余额;	//* 期末余额
    public String 备注;			//* 备注
    public boolean 生效;		//* 生效（是否）
    public int 附件;	//* 附件
    /**
     * DanSx reads this for the 资金计划 case without a null check, so it must be assigned before that
     * view is built.
     */
    public static FundPlan current;

    public FundPlan()
    {

    }

}
