package com.meldarix.sem.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in staff member and their posts. setCurrent parses JSON into the static current
 * and builds the main post from its own 岗位, 部门 and 单位简称. setListJs must be called after that,
 * because it puts the main post at index 0 ahead of the parsed extra posts. It then rebuilds
 * jsStrings so each string's index matches the same index in listJs.
 */
public class Staff {
    public int ID;
    public String 姓名;
    private static Staff current;
    public String 部门;
    public String 岗位;
    public String 单位简称;
    public String 单位ID;
    public String 组织ID;

    private ArrayList<String> jsStrings;  //工作岗位
    private List<PostInfo> listJs;     //工作岗位
    private PostInfo curJs; //工作岗位
    private PostInfo zhuJs; //主工作岗位

    public static void setCurrent(String jsonStatic) {
        Gson gson = new Gson();
        current = gson.fromJson(jsonStatic,Staff.class);
        current.setCurJs0();
    }

    public static Staff getCurrent(){
        return current;
    }

    public void setCurJs0() {
        PostInfo mainPost = new PostInfo(岗位,部门,单位简称);
        curJs=mainPost;
        // Both fields hold the same object, so the current post is the main post until setCurJs is
        // called.
        zhuJs=mainPost;
    }

    public PostInfo getZhuJs() {
        return zhuJs;
    }

    public PostInfo getCurJs() {
        return curJs;
    }

    public void setCurJs(PostInfo js) {
        curJs = js;
    }

    public void setListJs(String listPost) {
        Gson gson = new Gson();
        listJs=gson.fromJson(listPost,new TypeToken<ArrayList<PostInfo>>() {}.getType());
        // getZhuJs is null unless setCurJs0 has already run, and then index 0 would hold null.
        listJs.add(0,getZhuJs());
        setJsStrings();
    }

    public List<PostInfo> getListJs() {
        return listJs;
    }

    public void setJsStrings() {
        jsStrings = new ArrayList<String>();
        for (PostInfo js : listJs) {
            // The main post's line starts with "0 ", because its 序号 keeps the constructor default.
            jsStrings.add(js.序号+" "+js.岗位+" "+js.部门+" "+js.分子简称);
        }
    }
    public ArrayList<String> getJsStrings() {
        return jsStrings;
    }
}
