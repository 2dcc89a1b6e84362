/*
 * Holds one attachment record and a static list of them shared by every caller. setArrayList
 * replaces that list with a Gson parse of a JSON array, and getArrayList hands back that same
 * list. current holds one selected record, and setFileName works out where its bytes are kept in
 * the app's files directory.
 */
package com.meldarix.sem.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Attachment {
    public int ID;
    public int 大小;
    public String 名称;
    public int ri;
    public String 日期;
    public String extension;
    public int 序;
    public String fileName;
    public String pathFile;
    public String 表 ;
    public static Attachment current;

    private static ArrayList<Attachment> attachments;
    public static ArrayList<Attachment> getArrayList()
    {
      return Attachment.attachments;
    }
    public static void setArrayList(String json)
    {
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<Attachment>>(){}.getType();
        Attachment.attachments = gson.fromJson(json, collectionType);
    }

    public Attachment()
    {

    }

    public void setFileName(Context context)
    {
        // 名称 must contain a dot, or lastIndexOf gives -1 and substring throws. For ID 42 and 名称
        // "plan.v2.pdf", extension is ".pdf", fileName is "FJ42.pdf" and pathFile is the files
        // directory plus "/FJ42.pdf".
        this.extension = this.名称.substring(this.名称.lastIndexOf("."));
        this.fileName = "FJ" + this.ID + this.extension;
        this.pathFile = context.getFilesDir() + "/" + this.fileName;
    }
}
