/*
 * Shared base for the evaluation models. It turns a URL into an in-app link scheme and opens it.
 * It also submits the comment that the subclass builds, and reports loading, success and errors
 * through the subclass's presenter. The consult order id sits in a static field, so
 * setConsultOrderId must run before submitComment, and every instance sees the same value.
 * Subclasses supply the presenter, the context and the CommentParam, which is read while the
 * request is being built.
 */
package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.evaluation.CommentParam;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.model.BaseModel;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseEvaluationModel extends BaseModel {

    public static final int REQUEST_TYPE_SUBMIT_COMMENT = 0;

    public static final String ACTION_FRAGMENT_VIEW_CREATED = "action_fragment_view_created";

    /**
     * Static, so one value is shared by all models; it stays 0 until setConsultOrderId is called.
     */
    private static long mConsultOrderId;

    @Override
    public abstract BaseEvaluationPresenterIf getPresenter();

    public void urlToWebActivity(String url){
        StringBuilder builder = new StringBuilder();
        builder.append("pajk://link?");
        builder.append("content=");
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the link would end in "content=" with no value.
        try {
            builder.append(URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UrlScheme urlScheme = UrlScheme.create(getContext(), builder.toString());
        ConnPlug.get().processScheme(urlScheme);
    }

    protected long getConsultOrderId() {
        return mConsultOrderId;
    }

    public static void setConsultOrderId(long consultOrderId) {
        BaseEvaluationModel.mConsultOrderId = consultOrderId;
    }

    /**
     * 请求服务器操作：提交评论内容
     */
    public void submitComment() {
        Request request = new Request.Builder()
                .apiName("consultBrain.submitComment")
                .securityType(8192)
                .method(Request.Method.GET)
                .params("consultOrderId", String.valueOf(mConsultOrderId))
                .params("commentParam", JsonUtil.obj2Json(getCommentParam()))
                .build();

        // The loading view is shown before the request starts. It is dismissed either in the
        // result consumer or in handleThrowable.
        getPresenter().showLoadingView();

        RequestPoster.request(request, EvaluateResult.class)
                .onErrorReturn(new Function<Throwable, Response<EvaluateResult>>() {
                    @Override
                    public Response<EvaluateResult> apply(Throwable throwable) throws Exception {
                        // handleThrowable toasts the error and dismisses the loading view here.
                        // The empty Response then reaches the consumer with a null result, which
                        // returns at once.
                        handleThrowable(throwable);
                        return new Response<>();
                    }
                }).subscribe(new Consumer<Response<EvaluateResult>>() {
            @Override
            public void accept(Response<EvaluateResult> response) throws Exception {
                // A null result, such as the empty Response built in onErrorReturn, needs no
                // further UI work.
                if (response.result == null) {
                    return;
                }
                // On success the listener gets the result first, then the presenter is told that
                // request type 0 finished, then the view is closed. On failure only the server's
                // error message is toasted and the view stays open.
                if (response.result.success) {
                    getPresenter().getOnEvaluationListener().onEvaluateResultReceived(response.result);
                    getPresenter().onRequestReceived(REQUEST_TYPE_SUBMIT_COMMENT);
                    getPresenter().finishView();
                } else {
                    getPresenter().showToast(response.result.errorMessage);
                }
                getPresenter().dismissLoadingView();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleThrowable(throwable);
            }
        });

        // The analytics event is logged right after the request is subscribed, whatever the
        // request's outcome.
        ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_submit_click");
    }

    @Override
    protected void handleThrowable(Throwable throwable) {
        // The throwable's message is parsed as a JSON error body. If that yields null, no toast
        // appears, but the loading view is still dismissed.
        RequestPoster.Error error = JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class);
        if (null != error) {
            getPresenter().showToast(error.errorMessage);
        }
        getPresenter().dismissLoadingView();
    }

    public abstract CommentParam getCommentParam();

    public abstract Context getContext();
}
