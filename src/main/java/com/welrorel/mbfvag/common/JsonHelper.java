/*
 * Converts between Java objects and JSON text with Gson. Each call builds a new Gson instance, so
 * no serializer state is shared between calls. The Class overloads resolve the target through
 * TypeToken.get. The Type overloads pass a caller-built Type straight to Gson, which suits generic
 * targets such as lists.
 */
package com.welrorel.mbfvag.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

// json和对象的转换工具
public class JsonHelper {

    /**
     * 对象 转 json
     */
    public static String toJson(Object target) {
        Gson gson = new Gson();
        return gson.toJson(target);
    }

    /**
     * json 转 对象
     */
    public static <T> T getBean(Reader reader, Class<T> target) {
        // A null reader gives null without reaching Gson.
        if (reader == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(reader, TypeToken.get(target).getType());
    }

    public static <T> T getBean(String reader, Class<T> target) {
        // TextUtils.isEmpty is true for both null and "", so either one returns null without
        // parsing.
        if (TextUtils.isEmpty(reader)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(reader, TypeToken.get(target).getType());
    }

    public static <T> T getBean(Reader reader) {
        if (reader == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(reader, new TypeToken<T>() {
        }.getType());
    }

    public static <T> T getBean(String reader) {
        if (reader == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(reader, new TypeToken<T>() {
        }.getType());
    }


    /**
     * For a generic target, build the Type with an anonymous TypeToken subclass, for example new
     * TypeToken<List<LanguageBean>>(){}.getType(), so the element type survives erasure.
     */
    public static <T> T getBean(Reader reader, Type typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(reader, typeToken);
    }

    public static <T> T getBean(String reader, Type typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(reader, typeToken);
    }
}
