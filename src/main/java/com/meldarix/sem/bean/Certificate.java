/*
 * Holds values only: four public text fields and no methods, so any code can overwrite current.
 */
package com.meldarix.sem.bean;

/**
 * Plain data holder for a 证件 record; the static current holds one shared instance.
 */
public class Certificate {
    public static Certificate current;
    public String 类别;
    public String 编号;
    public String 名称;
    public String 备注;
}
