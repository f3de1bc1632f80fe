/*
 * Part of the stand-in for the host bridge (com.ixrovo.consultation.connectionplug): the host's
 * one call that runs a plug-in Request. Here the replacement server answers it, off the main
 * thread.
 */
package com.ixrovo.consultation.connectionplug;

import android.util.Log;

import com.ixrovo.consultation.server.ConsultServer;
import com.ixrovo.consultation.server.ServerAnswer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestService {

    private static final String TAG = "RequestService";

    /**
     * Gets the answer on the host's request thread, not on the main thread.
     */
    public interface Callback {
        void onResponse(Response<String> response);
    }

    /** One thread, so requests are answered in the order they were sent. */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stub-host-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    RequestService() {
    }

    /**
     * Answers with result = the server's JSON text (the success object, or the error object
     * {"errorCode", "errorMessage"}), code = 0 or the errorCode, message = the errorMessage.
     */
    public void send(final Request request, final Callback callback) {
        Log.i(TAG, "send " + request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServerAnswer answer = ConsultServer.get().answer(request.getApiName(), request.getParams());
                Response<String> response = new Response<>();
                response.result = answer.body;
                response.code = answer.errorCode;
                response.message = answer.errorMessage;
                response.mRequest = request;
                callback.onResponse(response);
            }
        });
    }
}
