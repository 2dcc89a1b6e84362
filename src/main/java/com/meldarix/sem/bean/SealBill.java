/*
 * Holds values only, with no methods; current stays null until some code assigns it.
 */
package com.meldarix.sem.bean;

/**
 * Plain data holder for a 印章 record; the static current holds one shared instance.
 */
public class SealBill {
    public static SealBill current;
    public String 编号;
    public String 名称;
    public String 备注;
}
