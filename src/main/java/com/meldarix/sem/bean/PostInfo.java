package com.meldarix.sem.bean;

/**
 * One post held by a staff member. Gson builds parsed instances without running these
 * initializers, because there is no no-argument constructor, so their 序号 and 序名 come only from
 * JSON.
 */
public class PostInfo {
    public String 组织ID;
    public int 序号 = 0;
    public String 序名 = "主";
    public String 岗位;
    public String 部门;
    public String 分子简称;

    public PostInfo(String post, String department, String shortName){
        岗位 = post;
        部门 = department;
        分子简称 = shortName;
    }
}
