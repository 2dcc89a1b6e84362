/*
 * Holds the list of slips waiting for signature and a static baseline time used to count new
 * arrivals. setArrayList parses JSON and rebuilds the two-line display maps. getCount counts slips
 * whose 待签时间 is after 最近待签时间, and set最近待签时间 advances the baseline to the latest such time.
 * getCount must therefore run before set最近待签时间; afterwards it counts only slips that arrived since
 * that call.
 */
package com.meldarix.sem.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldarix.sem.Utils.Emp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignSlip {
    public static SignSlip current;
    public int ID;
    public String 日期;
    public String 部门;
    public String 岗位;
    public String 经办人;
    public String 编号;
    public String 工作名称;
    public String 分子简称;
    public int 序号;
    public int 单ID;

    public short 工作;
    /**
     * Starting baseline: any slip with a later 待签时间 counts as new until set最近待签时间 moves it
     * forward.
     */
    public static String 最近待签时间 = "2000-01-01 00:00:00";
    public String 待签时间;

    public static  ArrayList<SignSlip> arrayList;
    private static ArrayList<Map<String,String>> listMap;
    public static void setArrayList(String jsonArray){
        Gson gson = new Gson();
        arrayList = gson.fromJson(jsonArray,new TypeToken<ArrayList<SignSlip>>() {}.getType());
        // Runs after each parse, so listMap matches arrayList in order and size.
        setListMap();
        Emp.lg("签单.setArray arrayList.size="+arrayList.size());
    }

    public static void setListMap() {
        listMap = new ArrayList<Map<String, String>>();

        for(SignSlip qd:arrayList) {
            Map<String,String> resultMap = new HashMap<String,String>();
            // Keys "a" and "b" hold the first and second display lines of each slip, and position
            // i in listMap is slip i.
            resultMap.put("a",qd.日期+" "+qd.编号);
            resultMap.put("b",qd.工作名称+" "+qd.经办人+" "+qd.部门+" "+qd.分子简称);
            listMap.add(resultMap);
        }
    }

    // 统计待签时间晚于最近待签时间的单据数
    public static int getCount(){
        int qdOfRecency=0;
        for(SignSlip qd:arrayList) {
            // Slips with no 待签时间 never count, and after() is strict, so a slip whose time equals
            // the baseline is not counted as new.
            if(qd.待签时间!=null&&!qd.待签时间.isEmpty()) {
                Date d = Emp.toDateTime(qd.待签时间);
                Date s = Emp.toDateTime(最近待签时间);
                if(d.after(s)){
                    qdOfRecency++;
                }
            }
        }
        Emp.lg("签单.getCount="+qdOfRecency);
        return qdOfRecency;
    }

    public static void set最近待签时间(){
        Emp.lg("签单.set最近待签时间 最近待签时间(现值)="+最近待签时间);
        for(SignSlip qd:arrayList) {
            if(qd.待签时间!=null&&!qd.待签时间.isEmpty()) {
                Date d = Emp.toDateTime(qd.待签时间);
                Date s = Emp.toDateTime(最近待签时间);
                // The baseline moves each time a later slip is found, so it ends at the largest
                // 待签时间 in the list whatever the list order; a slip equal to it no longer counts.
                if (d.after(s)) {
                    最近待签时间 = qd.待签时间;
                    Emp.lg("签单.set最近待签时间 最近待签时间(新值)=" + 最近待签时间);
                }
            }
        }
    }

    public static ArrayList<Map<String,String>> getListMap() {
        return listMap;
    }

    public static void setCurrent(int position) {
        // position must be a valid index into arrayList, which is the same index used in
        // getListMap.
        current =arrayList.get(position);
    }

}
