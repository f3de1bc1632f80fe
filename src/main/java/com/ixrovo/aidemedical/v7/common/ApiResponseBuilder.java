/*
 * Returns a copy of a Response with a result of another type, used in three steps:
 * newInstance(source).with(result).builder(). Leaving out with gives a Response<Object> with a
 * null result.
 */
package com.ixrovo.aidemedical.v7.common;

import com.ixrovo.consultation.connectionplug.Response;

/**
 * 由已有的 Response 生成换了结果对象的新 Response：请求、code、message 原样沿用，result 换成 with 传入的对象。
 */
public class ApiResponseBuilder<T> {

    private final Response<?> mSource;
    private T mResult;

    private ApiResponseBuilder(Response<?> source) {
        mSource = source;
    }

    public static ApiResponseBuilder<Object> newInstance(Response<?> source) {
        return new ApiResponseBuilder<Object>(source);
    }

    /**
     * 设置新 Response 的结果对象，返回按其类型的构建器。
     */
    public <R> ApiResponseBuilder<R> with(R result) {
        // A new builder is returned instead of this because the type parameter changes with the
        // result; the source Response is shared, not copied.
        ApiResponseBuilder<R> builder = new ApiResponseBuilder<R>(mSource);
        builder.mResult = result;
        return builder;
    }

    public Response<T> builder() {
        Response<T> response = new Response<T>();
        response.result = mResult;
        // The source's fields are read only when builder() runs, so changes to the source made
        // before that call appear in the copy.
        response.mRequest = mSource.mRequest;
        response.code = mSource.code;
        response.message = mSource.message;
        return response;
    }
}
