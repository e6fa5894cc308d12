/*
 * Deserializes JSON into typed objects with fastjson's streaming JSONReader, reading either from a
 * file at the given path or from the JSON text itself, as the isFile flag picks. parseObject reads
 * one object and parseArray walks an array element by element. Neither method throws: null or
 * empty content, an unopenable file and a parse error all come back as null, and the reader is
 * closed in finally whenever one was built.
 */
package com.jaltanex.aframework.common;

import com.alibaba.fastjson.JSONReader;

import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class JsonReaderHelper {
    /**
     *
     * @param content   文件路径 或 json 字符串
     * @param isFile    是否文件路径
     * @param clazz     类
     * @param <T>       类的类型
     * @return          类的对象
     */
    public static <T> T parseObject(String content, Class<T> clazz, boolean isFile) {
        T object = null;
        JSONReader reader = null;
        if (content != null && !content.isEmpty()) {
            try {
                if (isFile) {
                    FileReader fr = new FileReader(content);
                    reader = new JSONReader(fr);
                } else {
                    StringReader sr = new StringReader(content);
                    reader = new JSONReader(sr);
                }

                // object is assigned only after readObject returns, so any exception thrown while
                // opening or parsing leaves the result null.
                object = reader.readObject(clazz);
            } catch (Exception ignored) {
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }

        return object;
    }

    /**
     *
     * @param content   文件路径 或 json 字符串
     * @param isFile    是否文件路径
     * @param clazz     类
     * @param <T>       类的类型
     * @return          类的对象列表，解析失败时为 null
     */
    public static <T> List<T> parseArray(String content, Class<T> clazz, boolean isFile) {
        List<T> objectList = null;
        JSONReader reader = null;
        if (content != null && !content.isEmpty()) {
            try {
                if (isFile) {
                    FileReader fr = new FileReader(content);
                    reader = new JSONReader(fr);
                } else {
                    StringReader sr = new StringReader(content);
                    reader = new JSONReader(sr);
                }

                // The list exists before startArray, so the input "[]" yields an empty list rather
                // than null.
                objectList = new ArrayList<>();
                // startArray and endArray must bracket the loop; input whose top level is not an
                // array throws here and ends in the catch.
                reader.startArray();
                while (reader.hasNext()) {
                    objectList.add(reader.readObject(clazz));
                }
                reader.endArray();
            } catch (Exception ignored) {
                // Clearing the list drops elements read before a failure, so input whose second
                // element is malformed returns null, not a one-element list.
                objectList = null;
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }

        return objectList;
    }
}
