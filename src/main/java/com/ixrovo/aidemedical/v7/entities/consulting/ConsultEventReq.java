/*
 * Builds the sendEvent request. A caller fills ConsultEvent through its chained setters, wraps it
 * with bizSource, and serializes it with the shared Gson from getGson(). That Gson has adapters
 * that write EventType and Scene as their numeric ids instead of constant names, and read them
 * back through EventType.of and Scene.getSceneByCode. Unset numeric fields go out as 0, while null
 * strings and a null extendParam are left out under Gson's default settings.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * consultBrain.sendEvent 请求：bizSource、问诊事件 consultEvent 及扩展 ext。
 * consultEvent 用 getGson() 序列化，事件类型和场景以 id 发出。
 */
public class ConsultEventReq {

    /**
     * Built once and shared by all requests; a Gson instance is thread-safe, so concurrent callers
     * can reuse it.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(EventType.class, new EventTypeAdapter())
            .registerTypeAdapter(Scene.class, new SceneAdapter())
            .create();

    public int bizSource;
    public ConsultEvent consultEvent;
    /**
     * Not set by the constructor; it stays null unless assigned directly.
     */
    public Object ext;

    public ConsultEventReq(int bizSource, ConsultEvent consultEvent) {
        this.bizSource = bizSource;
        this.consultEvent = consultEvent;
    }

    /**
     * Returns the one static Gson; a plain new Gson() would write enum names such as "ENTER_IM"
     * instead of ids.
     */
    public Gson getGson() {
        return GSON;
    }

    /**
     * 问诊事件。
     */
    public static class ConsultEvent {

        private long consultantId;
        /**
         * The only public field of the event, so code outside can read the type back after the
         * event is built.
         */
        public EventType eventType;
        private String content;
        private Scene scene;
        private int serviceType;
        private int sourceFromMask;
        private long orderId;
        private long srcConsultOrderId;
        /**
         * Created lazily by the first extendParam call, so it stays null, and is left out of the
         * JSON, when no extra parameter is added.
         */
        private Map<String, Object> extendParam;
        private String requestId;

        public ConsultEvent consultantId(long consultantId) {
            this.consultantId = consultantId;
            return this;
        }

        public ConsultEvent eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public ConsultEvent content(String content) {
            this.content = content;
            return this;
        }

        public ConsultEvent scene(Scene scene) {
            this.scene = scene;
            return this;
        }

        public ConsultEvent serviceType(int serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public ConsultEvent sourceFromMask(int sourceFromMask) {
            this.sourceFromMask = sourceFromMask;
            return this;
        }

        public ConsultEvent orderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        /** 原问诊单 id */
        public ConsultEvent srcConsultOrderId(long srcConsultOrderId) {
            this.srcConsultOrderId = srcConsultOrderId;
            return this;
        }

        /**
         * 扩展参数，以对象形式放在 extendParam 下，同名覆盖。
         */
        public ConsultEvent extendParam(String key, Object value) {
            if (extendParam == null) {
                extendParam = new HashMap<>();
            }
            // Backed by a HashMap, so the key order in the JSON need not follow the order of the
            // calls.
            extendParam.put(key, value);
            return this;
        }

        /** scheme 带入的请求 id */
        public ConsultEvent withRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
    }

    /**
     * 事件类型。
     */
    public enum EventType {
        /** 进入会话 */
        ENTER_IM(1),
        /** 支付后进入引导 */
        PAY_GUIDE(2),
        /** 刷新上下文 */
        UPDATE_CONTEXT(3),
        /** 取消问诊 */
        CANCEL_CONSULT(4),
        /** 结束问诊 */
        CLOSE_CONSULT(5),
        /** 在线问诊 */
        ONLINE_CONSULT(6);

        /**
         * Written on the wire in place of the constant's name; the ids run 1 to 6 in declaration
         * order.
         */
        private final int id;

        EventType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear scan over the constants that returns null for an unknown id such as 7, so a
         * deserialized eventType can be null.
         */
        static EventType of(int id) {
            for (EventType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 进入会话的场景，id 同 ChatParams.scene。
     */
    public enum Scene {
        /** 医生主页 */
        DOCTOR_HOME_PAGE(1),
        /** 问诊主诉页（指定医生、快速问诊） */
        INQUIRY(2),
        /** 问诊大厅，默认场景 */
        CONSULTING_HALL(4),
        /** 健康咨询 */
        HEALTH_CONSULTING(7),
        /** 在线门诊（按科室） */
        DEPARTMENT_CONSULTING(8),
        /** 运营位 PA 医生 */
        OPERATION_PA_DOCTOR(10);

        /**
         * The ids are not contiguous (1, 2, 4, 7, 8, 10), so ordinal() cannot stand in for them.
         */
        private final int id;

        Scene(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * id 对应的场景，未知 id 按问诊大厅处理。
         */
        public static Scene getSceneByCode(int code) {
            for (Scene scene : values()) {
                if (scene.id == code) {
                    return scene;
                }
            }
            // Unlike EventType.of, this never returns null: getSceneByCode(3) returns
            // CONSULTING_HALL.
            return CONSULTING_HALL;
        }
    }

    private static class EventTypeAdapter implements JsonSerializer<EventType>, JsonDeserializer<EventType> {
        @Override
        public JsonElement serialize(EventType src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the bare number; for example, ONLINE_CONSULT becomes 6.
            return new JsonPrimitive(src.getId());
        }

        @Override
        public EventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsInt fails on an element that is not a number, and an unknown number gives null.
            return EventType.of(json.getAsInt());
        }
    }

    private static class SceneAdapter implements JsonSerializer<Scene>, JsonDeserializer<Scene> {
        @Override
        public JsonElement serialize(Scene src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the bare number; for example, INQUIRY becomes 2.
            return new JsonPrimitive(src.getId());
        }

        @Override
        public Scene deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any number maps to some Scene, because unknown ones fall back to CONSULTING_HALL.
            return Scene.getSceneByCode(json.getAsInt());
        }
    }
}
