package com.meldarix.sem.bean;

/**
 * Plain record of one seal use; the static current slot holds the selected entry.
 */
public class SealUsage {
    public static SealUsage current;
    public String 日期;
    public String 编号;
    public String 分子简称;
    public String 经办人;
    public String 部门;
    public String 名称;
    public String 备注;
    public int 份数;
    public int 大小;
    public int 附件;//附件张数
    public String 类别;
}
