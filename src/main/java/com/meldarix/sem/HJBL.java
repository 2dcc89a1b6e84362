/*
 * Parses a JSON object and keeps only its integer versionCode, in a static field; each call
 * replaces the stored instance.
 */
package com.meldarix.sem;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's version information, parsed from the payload of its 版本 reply.
 */
public class HJBL {
    /**
     * The server's version code; PackageUtils offers an update when it is above the app's.
     */
    public static int versionCode;
    private static HJBL instance;

    public static HJBL getInstance(String json) {
        // Input that is not an object, or has no versionCode, throws before the assignment, so
        // versionCode keeps its old value.
        JsonObject version = JsonParser.parseString(json).getAsJsonObject();
        versionCode = version.get("versionCode").getAsInt();
        instance = new HJBL();
        return instance;
    }
}
