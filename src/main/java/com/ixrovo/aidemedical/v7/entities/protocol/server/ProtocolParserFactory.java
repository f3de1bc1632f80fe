/*
 * Builds a protocol object by reflection and returns the result of its own parse on the JSON. The
 * (type, value) pairs are split into matching arrays, and the public constructor whose parameter
 * types equal them exactly is called.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

/**
 * 按类型创建协议对象并解析json。构造参数以(参数类型, 参数值)对给出，
 * 例如 parse(Content.class, json, Pair.create(ProtocolType.class, type)) 调用 new Content(type).parse(json)。
 */
public class ProtocolParserFactory {

    private static final String TAG = ProtocolParserFactory.class.getSimpleName();

    private ProtocolParserFactory() {
    }

    /**
     * json为空、找不到对应的构造器或解析出错时返回null。
     */
    @SafeVarargs
    public static <T extends IServerProtocolParser<T>> T parse(Class<T> clazz, String json, Pair<Class, Object>... args) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // types[i] and values[i] come from the same pair, so the lookup and the call line up. With
        // no pairs, both arrays are empty and the public no-argument constructor is used.
        Class[] types = new Class[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].first;
            values[i] = args[i].second;
        }
        try {
            T parser = clazz.getConstructor(types).newInstance(values);
            return parser.parse(json);
        } catch (Exception e) {
            // Any exception ends here, whether it comes from the constructor lookup, the call or
            // parse, and the whole JSON is logged.
            Log.e(TAG, "Message Protocol parse " + clazz.getSimpleName() + " error=====>>:" + json, e);
            return null;
        }
    }
}
