/*
 * Holds values only, with no methods; 合价 is a double, unlike the text fields.
 */
package com.meldarix.sem.bean;

/**
 * Plain data holder for a 单 record; the static current holds one shared instance.
 */
public class Bill {
    public static Bill current;
    public String 类别;
    public String 摘要;
    public double 合价;
    public String 备注;
}
