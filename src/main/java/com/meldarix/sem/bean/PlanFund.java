package com.meldarix.sem.bean;

public class PlanFund {
   public int 序号;
   public int 单ID;
   public String 供方名称;		//* 供方名称
   public String 合同类别;	//* 合同类别
   public String 合同编号;		//* 合同编号
   public String 主题;			//* 合同名称
   public double 合同金额;	//* 合同金额
   public double 合同约付率;//* 合同约付
   public double 合同欠款;	//* 合同欠款
   public double 累计付款;//* 累计已付
   public double 合同付款率;//* 合同付率
   public String 成本项;			//* 费用项目
   public double 累计结算;//* 累计结算
   public double 计划付款;	//* 计划付款
   public double 进度款;	//* 进度支付
   public double 审批付款;	//* 审批付款
   public double 预付款;	//* 预付款
   public String 备注;			//* 备注
   public double 计划付款率;//* 计划付款率

/**
 * Static slot for one selected record, shared between screens. It starts null, and nothing shown
 * here assigns it.
 */
public static PlanFund current;

    public PlanFund()
    {

    }



}
