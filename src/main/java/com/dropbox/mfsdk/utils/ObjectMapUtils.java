package com.dropbox.mfsdk.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ObjectMapUtils {
    /** The object's fields as a map. */
    public static Map<String, Object> toMap(Object object) {
        return JSON.parseObject(JSON.toJSONString(object));
    }
}
