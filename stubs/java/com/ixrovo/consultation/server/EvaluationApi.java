/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the consultBrain.* API names of rating a finished consultation.
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state's "evaluationCards" hold each finished consultation's evaluation card (consultOrderId,
 * doctorId, cashierUrl, evaluateCardInfo: shareData, giftData, thanksData, unHappyData, each with
 * hasCommitted); "evaluationComments" keeps each comment submitted, "giftPayOrders" each gift
 * order made for the cashier (payOrderId from 8101 on).
 * <ul>
 * <li>consultBrain.acquireEvaluateCard: consultOrderId → {evaluateCardInfo} of that card.</li>
 * <li>consultBrain.getEvaluateStatus: consultOrderId → {shared, gifted, thanked, unhappiness}: which
 * parts of the card have a comment.</li>
 * <li>consultBrain.submitComment: consultOrderId, commentParam (CommentParam JSON: optionType 0
 * share, 1 gift, 2 thanks, 3 unhappy; content, tags, gift*) → stored, that part of the card marked
 * committed (thanks and unhappy keep the content as committedContent); {success, optionType}. An
 * unhappy comment without any tag is not taken: {success false, errorMessage}. A gift comment must
 * name a gift of the card.</li>
 * <li>consultBrain.acquirePayGift: consultOrderId, giftId, giftName, giftPrice (fen, the gift's
 * price) → a new gift order; {success, payUrl}: the card's cashierUrl with the order's payOrderId.
 * Whether it is paid is the host's cashier's business.</li>
 * </ul>
 */
final class EvaluationApi {

    private static final int OPTION_SHARE = 0;
    private static final int OPTION_GIFT = 1;
    private static final int OPTION_THANKS = 2;
    private static final int OPTION_UNHAPPY = 3;
    /** The card's parts by optionType. */
    private static final String[] PARTS = {"shareData", "giftData", "thanksData", "unHappyData"};
    private static final long FIRST_PAY_ORDER_ID = 8101;

    private EvaluationApi() {
    }

    static void register(ConsultServer server) {
        server.register("consultBrain.acquireEvaluateCard", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject card = card(params, state);
                return new JSONObject().put("evaluateCardInfo",
                        new JSONObject(card.getJSONObject("evaluateCardInfo").toString()));
            }
        });
        server.register("consultBrain.getEvaluateStatus", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject info = card(params, state).getJSONObject("evaluateCardInfo");
                return new JSONObject()
                        .put("shared", committed(info, OPTION_SHARE))
                        .put("gifted", committed(info, OPTION_GIFT))
                        .put("thanked", committed(info, OPTION_THANKS))
                        .put("unhappiness", committed(info, OPTION_UNHAPPY));
            }
        });
        server.register("consultBrain.submitComment", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject card = card(params, state);
                JSONObject comment = json(params, "commentParam");
                int optionType = comment.optInt("optionType", -1);
                if (optionType < OPTION_SHARE || optionType > OPTION_UNHAPPY) {
                    throw new ApiError(ApiError.REFUSED, "bad param: commentParam.optionType=" + optionType);
                }
                JSONObject part = card.getJSONObject("evaluateCardInfo").getJSONObject(PARTS[optionType]);
                JSONArray tags = comment.optJSONArray("tags");
                if (optionType == OPTION_UNHAPPY && (tags == null || tags.length() == 0)) {
                    return new JSONObject().put("success", false).put("optionType", optionType)
                            .put("errorMessage", "请选择不满意的原因");
                }
                if (optionType == OPTION_GIFT) {
                    gift(part, comment.optLong("giftId"));
                }
                if (optionType == OPTION_THANKS || optionType == OPTION_UNHAPPY) {
                    part.put("committedContent", comment.optString("content"));
                }
                part.put("hasCommitted", true);
                state.list("evaluationComments").put(comment.put("consultOrderId", card.getLong("consultOrderId")));
                return new JSONObject().put("success", true).put("optionType", optionType);
            }
        });
        server.register("consultBrain.acquirePayGift", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject card = card(params, state);
                JSONObject gift = gift(card.getJSONObject("evaluateCardInfo").getJSONObject("giftData"),
                        params.requireId("giftId"));
                long price = Math.round(gift.getDouble("price") * 100);
                if (!String.valueOf(price).equals(params.requireString("giftPrice").trim())) {
                    throw new ApiError(ApiError.REFUSED, "bad param: giftPrice=" + params.requireString("giftPrice"));
                }
                JSONArray orders = state.list("giftPayOrders");
                long payOrderId = FIRST_PAY_ORDER_ID + orders.length();
                orders.put(new JSONObject().put("payOrderId", payOrderId)
                        .put("consultOrderId", card.getLong("consultOrderId"))
                        .put("giftId", gift.getLong("giftId")).put("giftPrice", price));
                return new JSONObject().put("success", true)
                        .put("payUrl", card.getString("cashierUrl") + "?payOrderId=" + payOrderId);
            }
        });
    }

    private static JSONObject card(Params params, ServerState state) throws ApiError {
        return state.findById("evaluationCards", "consultOrderId", params.requireId("consultOrderId"));
    }

    private static boolean committed(JSONObject info, int optionType) throws JSONException {
        return info.getJSONObject(PARTS[optionType]).optBoolean("hasCommitted");
    }

    private static JSONObject json(Params params, String name) throws ApiError {
        String value = params.requireString(name);
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
        }
    }

    /** The gift of that id in the card's giftData. */
    private static JSONObject gift(JSONObject giftData, long giftId) throws ApiError, JSONException {
        JSONArray gifts = giftData.getJSONArray("giftList");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).optLong("giftId") == giftId) {
                return gifts.getJSONObject(i);
            }
        }
        throw new ApiError(ApiError.REFUSED, "no gift with giftId=" + giftId);
    }
}
