/*
 * Wraps Gson to convert objects to and from JSON strings and to read single fields from a
 * JsonObject. The conversion methods share one Gson built in the static initializer, while
 * json2List builds its own Gson and parser. The helpers differ on bad input: some return defaults
 * or null, while others let Gson's parse exceptions propagate.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * Shared Gson used by the conversion methods other than json2List; a Gson instance can be used
     * from several threads.
     */
    private static Gson gson = null;

    static {
        gson = gson == null ? new Gson() : gson;
    }

    private JsonUtil() {
    }

    /** 将对象转成json格式 */
    public static String obj2Json(Object object) {
        if (gson == null) {
            return null;
        }
        return gson.toJson(object);
    }

    /**
     * 将json格式的字符串转成对象
     */
    public static <T> T json2Object(String jsonStr, Class<T> cl) {
        if (gson == null) {
            return null;
        }
        return gson.fromJson(jsonStr, cl);
    }

    /**
     * 转成list 适用于数组的json格式</br> 例如："[{},{},{}]
     */
    public static <T> List<T> json2List(String jsonString, Class<T> cl) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        // The input must be a JSON array; each element is converted separately with cl, and order
        // is kept.
        JsonArray array = parser.parse(jsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cl));
        }
        return list;
    }

    /**
     * 转成mlist 适用于数组嵌套的json格式</br>
     */
    public static <T> List<Map<String, T>> json2ListMaps(String jsonStr) {
        if (gson == null) {
            return null;
        }
        // T is erased at runtime, so Gson sees only a type variable and fills values with its
        // default types, such as Double for numbers and nested maps for objects.
        Type localType = new TypeToken<List<Map<String, T>>>(){}.getType();
        return gson.fromJson(jsonStr, localType);
    }

    /**
     * 转成map的
     */
    public static <T> Map<String, T> json2Map(String jsonStr){
        if (gson == null) {
            return null;
        }
        Type localType = new TypeToken<Map<String, T>>(){}.getType();
        return gson.fromJson(jsonStr, localType);
    }

    public static String getStringValue(String key,JsonObject jsonObject){
        if(jsonObject == null){
            return "";
        }
        // Only a null object or a missing key gives the default; any other element goes through
        // getAsString, which throws if it cannot convert.
        JsonElement je = jsonObject.get(key);
        if(je == null){
            return "";
        }
        return je.getAsString();
    }

    public static long getLongValue(String key,JsonObject jsonObject){
        if(jsonObject == null){
            return 0L;
        }
        // As with getStringValue, a missing key returns 0, and a numeric string such as "12" is
        // parsed to 12.
        JsonElement je = jsonObject.get(key);
        if(je == null){
            return 0L;
        }
        return je.getAsLong();
    }

    public static int getIntValue(String key,JsonObject jsonObject){
        if(jsonObject == null){
            return 0;
        }
        JsonElement je = jsonObject.get(key);
        if(je == null){
            return 0;
        }
        return je.getAsInt();
    }

    public static<T> T convert2JsonObject(String jsonStr,Class<T> cl){
        // Null or empty input returns null, but malformed JSON still throws Gson's parse
        // exception.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return gson.fromJson(jsonStr, cl);
    }

    public static JSONObject toJSONObject(String jsonString) {
        // Uses org.json rather than Gson; any parse failure, including null input, yields null.
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    public static<T> T convert2JsonObjectTryCatch(String jsonStr,Class<T> cl){
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // Same as convert2JsonObject, except that parse failures are printed and turned into null.
        try {
            return gson.fromJson(jsonStr, cl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
