package com.meldarix.sem.bean;

/**
 * Plain project record filled from JSON keys that match its field names; the static current slot
 * holds the selected project.
 */
public class Project {
    public static Project current;

    public String 日期;
    public String 编号;
    public String 简称;
    public String 名称;
    public String 施工内容;
    public String 地点;
    public String 项目总工;
    public String 中标方式;
    public String 项目经理;
    public String 单位名称;
    public String 自行承揽;
    public double 合同金额;
    public double 税率;
    public double 税额;
    public double 免税合同;
    public double 入结比;
    public String 实际开工日期;
    public String 合同开工日期;
    public String 开工报告;
    public String 合同竣工日期;
    public double 进度比;
    public String 现场负责人;
    public int 合同工期;
    public double 建筑面积;
    public String 现场负责人电话;
    /**
     * Although private, this field is still filled by Gson, which sets fields by reflection; no
     * getter exposes it here.
     */
    private String 质量等级;
    public String 到达部位;
    public String 备注;
}
