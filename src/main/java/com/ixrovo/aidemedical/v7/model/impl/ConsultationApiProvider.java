/*
 * Builds gateway requests for consultation operations and hands them to RequestPoster, holding no
 * state beyond the API name constants. Every callback-style method except getDoctorInfo first
 * returns when PlugUtils.isPlugEnable() is false, so its listener is never invoked. It then fills
 * a Request.Builder with an API name, GET and string parameters, and pairs it with a ResponseParse
 * subclass whose parseJson turns the reply JSON into the typed result, printing a caught exception
 * and returning null. The Observable-style methods skip the plug check and return
 * RequestPoster.request for the caller to subscribe to, and only sendEvent and getCoupon add
 * subscribeOn(Schedulers.io()).
 */
package com.ixrovo.aidemedical.v7.model.impl;

import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultPrescribeInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultResultInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.consulting.CouponInfoResultResp;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.consulting.VideoAction;
import com.ixrovo.aidemedical.v7.entities.inquiry.Booth;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationApiProvider {

    /**
     * Gateway API names, each passed to Request.Builder.apiName by exactly one request-building
     * path below, except BRAIN_CHOOSE_CONSULTANT, which both chooseConsultant overloads use.
     */
    private static final String GET_DOCTOR_INFO = "doctormanager.getDoctorInfo";

    private static final String POST_REPLY = "consult.postReply";

    private static final String REGISTER_VIDEO_EVENT = "consult.registerVideoEvent";

    private static final String GET_BOOTH = "resourcecenter.getBooth";

    private static final String RELOAD_DYNAMIC_INFO = "consultBrain.reloadDynamicInfo";

    private static final String BRAIN_CHOOSE_CONSULTANT = "consultBrain.chooseConsultant";

    private static final String BRAIN_SEND_EVENT = "consultBrain.sendEvent";

    private static final String AGREE_CONSULTING = "consult.agreeConsulting";

    private static final String USER_AGREE_TRANSFER_TREATMENT = "consult.agreeTransferTreatment";

    private static final String Query_Prescribe_By_ConsultId = "consult.queryPrescribeByConsultId";

    private static final String GET_COUPON = "consultBrain.gotCoupon";

    private static final String USER_RENEWAL = "consult.userRenewal";

    /**
     * Convenience overload that forwards with a cacheValidTime of 0 and the same listener.
     */
    public void getDoctorInfo(long doctorId, final OnResponseListener<DoctorInfo> listener) {
        getDoctorInfo(0, doctorId, listener);
    }

    /**
     * Unlike the other callback methods here, this one has no PlugUtils.isPlugEnable() guard and
     * always builds and posts the request; doctorId is sent as its decimal text, so 1024 becomes
     * "1024".
     */
    public void getDoctorInfo(long cacheValidTime, final long doctorId, final OnResponseListener<DoctorInfo> listener) {
        Request request = new Request.Builder()
                .apiName(GET_DOCTOR_INFO)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .build();
        RequestPoster.ResponseParse<DoctorInfo> parse = new RequestPoster.ResponseParse<DoctorInfo>(listener) {
            @Override
            public DoctorInfo parseJson(JSONObject json) {
                // Parses with DoctorInfo.deserialize rather than JsonUtil, and catches only
                // JSONException, so any other runtime exception thrown while deserializing leaves
                // parseJson.
                try {
                    return DoctorInfo.deserialize(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a JSONException; the null is what the ResponseParse receives
                // as the parsed result.
                return null;
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Returns without calling the listener when the plug is disabled or req is null, checked in
     * that order.
     */
    public void chooseConsultant(long cacheValidTime, ChooseConsultantReq req, final OnResponseListener<ConsultantInfoResp> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        if (req == null) {
            return;
        }

        // bizSource is always sent as text, so a bizSource of 2 becomes the parameter "2".
        Request.Builder builder = new Request.Builder()
                        .apiName(BRAIN_CHOOSE_CONSULTANT)
                        .method(Request.Method.GET)
                        .params("bizSource", "" + req.bizSource);
        // The nested chooseConsultant object is serialized to JSON text and added only when
        // present; otherwise the request carries bizSource alone.
        if (req.chooseConsultant != null) {
            builder.params("chooseConsultantReq", JsonUtil.obj2Json(req.chooseConsultant)
                    .toString());
        }

        Request request = builder.build();

        RequestPoster.ResponseParse<ConsultantInfoResp> parse = new RequestPoster.ResponseParse<ConsultantInfoResp>(listener) {
            @Override
            public ConsultantInfoResp parseJson(JSONObject json) {
                try {
                    // Round-trips through a string: the reply JSONObject is printed with toString
                    // and parsed back by JsonUtil into ConsultantInfoResp.
                    return JsonUtil.json2Object(json.toString(), ConsultantInfoResp.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Builds the same request as the callback overload but has neither the plug check nor the null
     * check on req, and adds no subscribeOn, so the caller decides where the returned Observable
     * runs.
     */
    public Observable<Response<ConsultantInfoResp>> chooseConsultant(ChooseConsultantReq req) {
        Request.Builder builder = new Request.Builder()
                .apiName(BRAIN_CHOOSE_CONSULTANT)
                .method(Request.Method.GET)
                .params("bizSource", "" + req.bizSource);
        if (req.chooseConsultant != null) {
            builder.params("chooseConsultantReq", JsonUtil.obj2Json(req.chooseConsultant)
                    .toString());
        }

        Request request = builder.build();
        // RequestPoster.request is given the target class so it can produce
        // Response<ConsultantInfoResp> instead of a raw JSON reply.
        return RequestPoster.request(request, ConsultantInfoResp.class);
    }

    /**
     * postReplyBizCode is joined with an empty string, so a null code is sent as the four-letter
     * text "null" instead of being omitted.
     */
    public void postReply(long cacheValidTime, long consultId, String postReplyBizCode, final OnResponseListener<OperationInfo> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(POST_REPLY)
                .method(Request.Method.GET)
                .params("consultId", "" + consultId)
                .params("postReplyBizCode", "" + postReplyBizCode)
                .build();
        // The same parse shape as chooseConsultant, with OperationInfo as the target type; a
        // parsing failure is printed and the parse yields null.
        RequestPoster.ResponseParse<OperationInfo> parse = new RequestPoster.ResponseParse<OperationInfo>
                (listener) {
            @Override
            public OperationInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), OperationInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Sends consultantId and bizSource as decimal strings, for example 77 and 1 become "77" and
     * "1", and parses the reply as BaseBrainResp.
     */
    public void reloadDynamicInfo(long consultantId, int bizSource, final OnResponseListener<BaseBrainResp> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(RELOAD_DYNAMIC_INFO)
                .method(Request.Method.GET)
                .params("consultantId" , "" + consultantId)
                .params("bizSource" , "" + bizSource)
                .build();
        RequestPoster.ResponseParse<BaseBrainResp> parse = new RequestPoster.ResponseParse<BaseBrainResp>
                (listener) {
            @Override
            public BaseBrainResp parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), BaseBrainResp.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Same request shape as userRenewal: a single consultId parameter and an OperationInfo result,
     * differing only in the API name.
     */
    public void agreeConsulting(long consultId, final OnResponseListener<OperationInfo> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(AGREE_CONSULTING)
                .method(Request.Method.GET)
                .params("consultId", "" + consultId)
                .build();

        RequestPoster.ResponseParse<OperationInfo> parse = new RequestPoster.ResponseParse<OperationInfo>
                (listener) {
            @Override
            public OperationInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), OperationInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

         RequestPoster.postRequest(request, parse);

    }

    /**
     * Mirrors agreeConsulting exactly apart from the USER_RENEWAL API name, so changes to one
     * usually apply to both.
     */
    public void userRenewal(long consultId, final OnResponseListener<OperationInfo> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(USER_RENEWAL)
                .method(Request.Method.GET)
                .params("consultId", "" + consultId)
                .build();

        RequestPoster.ResponseParse<OperationInfo> parse = new RequestPoster.ResponseParse<OperationInfo>
                (listener) {
            @Override
            public OperationInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), OperationInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        RequestPoster.postRequest(request, parse);

    }

    /**
     * Sends three decimal-string identifiers and, alone in this file, overrides extMessage to pick
     * the error text from the reply.
     */
    public void agreeTransferTreatment(long consultId, long itemId, long doctorId, final OnResponseListener<OperationInfo> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        Request request = new Request.Builder()
                .apiName(USER_AGREE_TRANSFER_TREATMENT)
                .method(Request.Method.GET)
                .params("consultId", "" + consultId)
                .params("itemId", "" + itemId)
                .params("doctorId", "" + doctorId)
                .build();


        RequestPoster.ResponseParse<OperationInfo> parse = new RequestPoster.ResponseParse<OperationInfo>
                (listener) {
            @Override
            public OperationInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), OperationInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected String extMessage(JSONObject json) {
                // Reads baseResult.errorMessage from the reply; if either key is missing, the
                // JSONException from getJSONObject or getString is swallowed and the default
                // extMessage from ResponseParse is used instead.
                try {
                    JSONObject obj = json.getJSONObject("baseResult");
                    return obj.getString("errorMessage");
                } catch (Exception e) {
                }
                return super.extMessage(json);
            }
        };
        RequestPoster.postRequest(request, parse);


    }

    /**
     * Looks up prescription data by consultId and parses the reply as ConsultPrescribeInfo,
     * returning without a callback when the plug is disabled.
     */
    public void getPrescribeByConsultId(long consultId, final OnResponseListener<ConsultPrescribeInfo> listener) {
        if(!PlugUtils.isPlugEnable()){
            return;
        }
        Request request = new Request.Builder()
                .apiName(Query_Prescribe_By_ConsultId)
                .method(Request.Method.GET)
                .params("consultId", "" + consultId)
                .build();
        RequestPoster.ResponseParse<ConsultPrescribeInfo> parse = new RequestPoster
                .ResponseParse<ConsultPrescribeInfo>
                (listener) {
            @Override
            public ConsultPrescribeInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), ConsultPrescribeInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        RequestPoster.postRequest(request, parse);
    }


    /**
     * Observable form with no plug check; the event and ext payloads are each added only when
     * non-null, so the smallest request carries bizSource alone.
     */
    public Observable<Response<SimpleContextResp>> sendEvent(ConsultEventReq req) {
        Request.Builder builder = new Request.Builder()
                        .apiName(BRAIN_SEND_EVENT)
                        .method(Request.Method.GET)
                        .params("bizSource", "" + req.bizSource);
        if (req.consultEvent != null) {
            // consultEvent is serialized with the Gson instance the request object supplies, not
            // with JsonUtil, so its field naming follows that Gson's configuration.
            builder.params("consultEvent", req.getGson().toJson(req.consultEvent));
        }
        if (req.ext != null) {
            builder.params("ext", JsonUtil.obj2Json(req.ext));
        }

        Request request = builder.build();
        // subscribeOn(Schedulers.io()) moves subscription to the IO scheduler; the caller still
        // chooses where results are observed.
        return RequestPoster.request(request, SimpleContextResp.class).subscribeOn(Schedulers.io());
    }


    /**
     * The four arguments are not sent separately but packed into one VideoAction and sent as a
     * single JSON parameter named videoAction.
     */
    public void registerVideoEvent(int actionType, long roomId, long imId, int userType,
                                   final OnResponseListener<ConsultResultInfo> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        VideoAction action = new VideoAction(actionType, roomId, imId, userType);

        Request request = new Request.Builder()
                .apiName(REGISTER_VIDEO_EVENT)
                .method(Request.Method.GET)
                .params("videoAction", JsonUtil.obj2Json(action))
                .build();
        RequestPoster.ResponseParse<ConsultResultInfo> parse = new RequestPoster.ResponseParse<ConsultResultInfo>
                (listener) {
            @Override
            public ConsultResultInfo parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), ConsultResultInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * boothCode is passed through as given rather than joined with an empty string, and this is
     * the only request in the class that sets securityType.
     */
    public void getBooth(String boothCode, final OnResponseListener<Booth> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(GET_BOOTH)
                .method(Request.Method.GET)
                .params("boothCode", boothCode)
                .securityType(0)
                .build();

        RequestPoster.ResponseParse<Booth> parse = new RequestPoster.ResponseParse<Booth>
                (listener) {
            @Override
            public Booth parseJson(JSONObject json) {
                try {
                    return JsonUtil.json2Object(json.toString(), Booth.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        RequestPoster.postRequest(request, parse);
    }

    /**
     * The two values go into a string map that is serialized as one couponReq JSON parameter, so
     * scene 1 and consultOrderId 42 yield the entries scene "1" and consultOrderId "42".
     */
    public Observable<Response<CouponInfoResultResp>> getCoupon(int scene, long consultOrderId) {
        Map<String,String> map = new HashMap<>();
        map.put("scene",String.valueOf(scene));
        map.put("consultOrderId",String.valueOf(consultOrderId));

        Request request = new Request.Builder()
                .apiName(GET_COUPON)
                .method(Request.Method.GET)
                .params("couponReq", JsonUtil.obj2Json(map))
                .build();
        // Like sendEvent, subscribes on the IO scheduler and leaves the observing thread to the
        // caller.
        return RequestPoster.request(request, CouponInfoResultResp.class).subscribeOn(Schedulers.io());
    }




}
