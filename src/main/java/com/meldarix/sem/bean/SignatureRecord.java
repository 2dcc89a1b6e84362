package com.meldarix.sem.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Signature history of one slip. setArrayList parses a JSON array into the static list and
 * immediately builds display maps from it, one per record in list order. getByXh finds a record by
 * its 序号.
 */
public class SignatureRecord {
    public static SignatureRecord current;
    public boolean 待签;

    private static ArrayList<SignatureRecord> arrayList;
    private static ArrayList<Map<String,String>> listMap;


    public int ID;
    public String 岗位;
    public String 经办人;
    public String 签字人;
    public String 签字日期;
    public int 附件;
    public int 大小;
    public int 序号;
    public String 动作;
    public String 签批意见;
    public String 存档意见;
    public String 评审内容;

    public static ArrayList<SignatureRecord> getArrayList() { return arrayList;    }

    public static void setArrayList(String jsonArray) {
            Gson gson = new Gson();
            arrayList = gson.fromJson(jsonArray,new TypeToken<ArrayList<SignatureRecord>>() {}.getType());
            setListMap();
    }


    public static void setListMap() {
        listMap = new ArrayList<Map<String, String>>();

        for (SignatureRecord qr : arrayList) {
            Map<String, String> resultMap = new HashMap<String, String>();
            // With no 签字人, the first line is just 序号 and 岗位. Otherwise the signer and 签字日期 from
            // index 8 on are appended, so 签字日期 must then have at least 8 characters.
            String qianz=qr.签字人==null?"":" "+qr.签字人+" "+qr.签字日期.substring(8);
            resultMap.put("a", qr.序号+" "+qr.岗位+qianz);
            // The second line is the opinion text exactly as parsed, which may be null.
            resultMap.put("b", qr.签批意见);
            listMap.add(resultMap);
        }
    }

    public static ArrayList<Map<String, String>> getListMap() { return listMap; }

    public static SignatureRecord getByXh(int xh){
        SignatureRecord rtRq=null;
        for (SignatureRecord qr : arrayList) {
            // Linear scan that returns the first record with this 序号, or null when none matches.
            if(qr.序号==xh){
                rtRq=qr;
                break;
            }
        }
        return rtRq;
    }

}
