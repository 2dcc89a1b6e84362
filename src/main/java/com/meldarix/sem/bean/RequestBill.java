/*
 * Holds values only; the dates are kept as text and 天数 as a double, and nothing here checks one
 * against the others.
 */
package com.meldarix.sem.bean;

/**
 * Plain data holder for a 单请 record; the static current holds one shared instance.
 */
public class RequestBill {
    public static RequestBill current;
    public String 类别;
    public String 事由;
    public String 开始日期;
    public String 结束日期;
    public double 天数;
    public String 备注;
}
