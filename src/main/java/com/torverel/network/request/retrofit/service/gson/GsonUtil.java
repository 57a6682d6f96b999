package com.torverel.network.request.retrofit.service.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

    /**
     * Maps with non-string keys are written as arrays of key/value pairs, not as key.toString().
     */
    private static Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

    /**
     * 将任意对象转成json对象返回
     * @param t 对象
     * @param <T> T 任意对象
     * @return json字符串
     */
    public static <T> String toJson(T t) throws JsonSyntaxException {
        return gson.toJson(t);
    }

    /**
     * 将json串转成List返回
     * @param result json串
     * @param <T> List集合
     * @return list List集合
     */
    public static <T> T getCollection (Object result) throws JsonSyntaxException {
        // The result is read through toString(), so a null result throws NullPointerException.
        return gson.fromJson(result.toString(), new TypeToken<T>(){}.getType());
    }
}
