/*
 * Holds values only, three public text fields and no methods; current starts out null.
 */
package com.meldarix.sem.bean;

/**
 * Plain data holder for a 证件使用 record; the static current holds one shared instance.
 */
public class CertificateUsage {
    public static CertificateUsage current;
    public String 类别;
    public String 编号;
    public String 备注;
}
