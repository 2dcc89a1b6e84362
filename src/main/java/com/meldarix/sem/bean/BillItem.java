/*
 * Gson model of one bill line; setArrayList replaces the static list from a JSON array, and
 * current holds a single selected item.
 */
package com.meldarix.sem.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BillItem {
    public  static BillItem current;
    private static ArrayList<BillItem> arrayList;

    /**
     * A byte holds only -128 to 127, so larger sequence numbers do not fit.
     */
    public byte 序号;
    public String 资源编号;
    public String 名称与规格;
    public String 单位;
    public double 数量;
    public double 单价;
    public double 合价;
    public String 项目;
    public int ID;
    public String 科目;
    public String 备注;
    public int 单ID;

    public static ArrayList<BillItem> getArrayList() { return arrayList;    }

    public static void setArrayList(String jsonArray) {
        Gson gson = new Gson();
        // Gson matches JSON keys to field names, so the keys must equal these names exactly;
        // fields absent from the JSON keep their defaults.
        arrayList = gson.fromJson(jsonArray, new TypeToken<ArrayList<BillItem>>(){}.getType());
    }
}
