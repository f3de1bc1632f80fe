package com.ixrovo.aidemedical.v7.model;

import android.os.Handler;
import android.os.Looper;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.RequestService;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送接口请求：把 Request 交给宿主的请求服务（ConnPlug.getRequestService().send），
 * 宿主在自己的线程上返回服务器的 JSON，结果一律在主线程交给调用方。
 * The answer is the server's success object (code 0) or its error object
 * {"errorCode", "errorMessage"}.
 */
public class RequestPoster {

    /** The answer could not be read as the expected JSON. */
    private static final int ERROR_BAD_ANSWER = -1;

    /**
     * Runs the request; the parse turns the answer into T and tells its listener on the main
     * thread. parseJson runs on the host's request thread.
     */
    public static <T> void postRequest(Request request, final ResponseParse<T> parse) {
        ConnPlug.get().getRequestService().send(request, new RequestService.Callback() {
            @Override
            public void onResponse(Response<String> response) {
                final Runnable delivery = parse.onAnswer(response);
                new Handler(Looper.getMainLooper()).post(delivery);
            }
        });
    }

    /**
     * Runs the request when subscribed and gives the answer's JSON text as result, on the main
     * thread. A refusal (or an unreadable answer) is an error whose message is the JSON
     * {"errorCode", "errorMessage"} (read it back as {@link Error}).
     */
    public static Observable<Response<String>> request(Request request) {
        return send(request).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As {@link #request(Request)}, with the answer mapped by Gson into T.
     */
    public static <T> Observable<Response<T>> request(Request request, final Class<T> clazz) {
        return send(request).map(new Function<Response<String>, Response<T>>() {
            @Override
            public Response<T> apply(Response<String> answer) throws Exception {
                Response<T> response = new Response<>();
                try {
                    response.result = JsonUtil.json2Object(answer.result, clazz);
                } catch (RuntimeException e) {
                    throw new Exception(errorJson(ERROR_BAD_ANSWER,
                            answer.mRequest.getApiName() + ": not a " + clazz.getSimpleName()));
                }
                response.code = answer.code;
                response.message = answer.message;
                response.mRequest = answer.mRequest;
                return response;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /** The host's answer, on the host's request thread; a refusal is an error. */
    private static Observable<Response<String>> send(final Request request) {
        return Observable.create(new ObservableOnSubscribe<Response<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<String>> emitter) throws Exception {
                ConnPlug.get().getRequestService().send(request, new RequestService.Callback() {
                    @Override
                    public void onResponse(Response<String> response) {
                        if (response.code != 0) {
                            emitter.tryOnError(new Exception(errorJson(response.code, response.message)));
                            return;
                        }
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private static String errorJson(int errorCode, String errorMessage) {
        Error error = new Error();
        error.errorCode = errorCode;
        error.errorMessage = errorMessage;
        return JsonUtil.obj2Json(error);
    }

    /**
     * 把服务器的 JSON 解析成 T 并通知 listener。
     */
    public abstract static class ResponseParse<T> {

        private final OnResponseListener<T> mListener;

        public ResponseParse(OnResponseListener<T> listener) {
            mListener = listener;
        }

        /** The success object → T; null when it does not hold one. */
        public abstract T parseJson(JSONObject json);

        /**
         * The message given with the answer; by default the error object's errorMessage, null when
         * there is none.
         */
        protected String extMessage(JSONObject json) {
            return json.isNull("errorMessage") ? null : json.optString("errorMessage");
        }

        /**
         * Parses the answer here and returns the call of the listener, to run on the main thread.
         */
        Runnable onAnswer(final Response<String> response) {
            final JSONObject json;
            try {
                json = new JSONObject(response.result);
            } catch (JSONException e) {
                return new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(ERROR_BAD_ANSWER, "not a JSON answer: " + response.result);
                    }
                };
            }
            final boolean success = response.code == 0;
            final T data;
            final String message;
            try {
                data = success ? parseJson(json) : null;
                message = extMessage(json);
            } catch (final RuntimeException e) {
                return new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(ERROR_BAD_ANSWER, e.toString());
                    }
                };
            }
            return new Runnable() {
                @Override
                public void run() {
                    mListener.onComplete(success, data, response.code, message);
                }
            };
        }
    }

    /**
     * A refused request as read back from an error's message:
     * JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class).
     */
    public static class Error {
        public int errorCode;
        public String errorMessage;
    }
}
