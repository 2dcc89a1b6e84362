/*
 * Takes the text from the last dot of a name, lowercases it and scans a fixed table in order for a
 * match.
 */
package com.meldarix.sem.Utils;

import java.util.Locale;

/**
 * MIME type of an attachment from its file name's extension.
 */
public class MimeTypeUtils {
    /**
     * Each entry is {extension with its dot, type}. New entries must be lower case and include the
     * dot, or the lowercased lookup never matches them.
     */
    private static final String[][] TYPES = {
            {".pdf", "application/pdf"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".apk", "application/vnd.android.package-archive"},
    };

    /**
     * An unknown or missing extension gives the wildcard type, so the system offers every viewer.
     */
    public static String getMIMEType(String fileName) {
        // Examples: "Report.Final.PDF" gives ".pdf" and so application/pdf; "archive.tar.gz" gives
        // ".gz", which is not listed; "README" has no dot; "name." gives "."; the last three end
        // at the wildcard.
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            // Locale.ROOT keeps the lowercasing the same on every device, whatever language is
            // set.
            String extension = fileName.substring(dot).toLowerCase(Locale.ROOT);
            for (String[] type : TYPES) {
                if (type[0].equals(extension))
                    return type[1];
            }
        }
        return "*/*";
    }
}
