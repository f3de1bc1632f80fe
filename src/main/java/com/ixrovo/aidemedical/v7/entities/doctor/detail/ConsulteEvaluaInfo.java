/*
 * Carries one consultation evaluation record and converts it to and from org.json objects.
 * deserialize(String) parses the text and hands the result to deserialize(JSONObject), which reads
 * each key with opt getters, so a missing key leaves numbers at 0, booleans false and strings
 * null. serialize() writes back the keys that deserialize reads, skipping strings and the
 * suggestion list when they are null. dateType and divider are neither read nor written by either
 * method, so they only travel through Java serialization.
 */
package com.ixrovo.aidemedical.v7.entities.doctor.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsulteEvaluaInfo implements Serializable{
    /*服务类型，1-图文，2-视频，3-加急*/
    public int dateType;
    /*分割线*/
    public int divider;
    /*是否是转诊治疗*/
    public boolean isTransferTreatment;
    /*是否可确诊*/
    public int isDiagnosed;
    /**
     * Fixes the stream version for Java serialization; changing it makes instances serialized
     * earlier fail to load.
     */
    private static final long serialVersionUID = -4844421348590455446L;
    /*医生ID*/
    public long doctorId;
    /*用户id */
    public long userId;
    /*评价时间*/
    public long rateTime;
    /*问诊轮数（第几轮）*/
    public int renewCount;
    /*0=未归档，1=已归档*/
    public int archiveStatus;
    /*用户头像*/
    public String avatar;
    /*医生姓名*/
    public String duserName;
    /*评价等级，1=好评，2=中评，3=差评*/
    public int evaluate;
    /**
     * Text form of a time under the key time, kept apart from the numeric rateTime.
     */
    public String time;
    /*用户名称*/
    public String userName;
    /*评价内容*/
    public String rate;
    /**
     * Null when the key mainSuit is missing or holds JSON null.
     */
    public String mainSuit;
    /*复诊咨询的问诊id*/
    public long sessionId;
    /**
     * Read with optInt, so a missing or non-numeric age becomes 0.
     */
    public int age;
    /**
     * Kept as free text rather than a numeric code.
     */
    public String gender;
    /*确诊结果*/
    public String diagnosisResult;
    /**
     * Null when the JSON has no array under doctorSuggestion; otherwise one entry per array slot,
     * with JSON nulls kept as null entries so positions line up with the source array.
     */
    public List<String> doctorSuggestion;
    /*医生建议任务id,多个逗号分隔*/
    public String recommondTasksIds;
    public String nick;
    /*咨询标题*/
    public String title;
    /*医生建议任务名称*/
    public String recommondTasksNames;
    /*症状描述*/
    public String symptoms;
    /*问答内容*/
    public String questionAndAnswers;
    /*询问科室，可能有逗号*/
    public String department;
    public String suitPicUrl;
    /*化验单(逗号分隔)*/
    public String assayImgUrl;
    /*视频(逗号分隔)*/
    public String videoImgUrl;
    /*患病部位照(逗号分隔)*/
    public String infectedPartImgUrl;
    /*病历单(逗号分隔)*/
    public String medicalRecordImgUrl;
    /**
     * Read with optLong, so 0 when the key is absent.
     */
    public long entranceDoctorId;
    /*门诊、急诊医生诊断名*/
    public String entranceDoctorName;
    /*门诊、急诊医生科室*/
    public String entranceDoctorDept;
    public String entrance;
    /*诊断特征，逗号分隔：1-高烧,2-腹痛,3-精神不振,4-嗜睡,5-意识障碍,6-呼吸困难,7-身体外伤*/
    public String fetures;
    /*问诊人ID*/
    public long recordUserId;
    /*问诊人姓名*/
    public String recordUserName;

    /**
     * Returns null for null or empty text instead of throwing; text that is not a valid JSON
     * object makes the JSONObject constructor throw JSONException.
     */
    public static ConsulteEvaluaInfo deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        } else {
            return deserialize(new JSONObject(json));
        }
    }

    /**
     * Returns null for null, JSONObject.NULL or an object with no keys, so parsing the text {}
     * also yields null and callers must check for it.
     */
    public static ConsulteEvaluaInfo deserialize(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        ConsulteEvaluaInfo object = new ConsulteEvaluaInfo();
        // Numeric keys go through opt getters, so a missing or non-numeric value yields 0 instead
        // of an exception; 0 cannot be told apart from a real 0 afterwards.
        object.sessionId = jsonObject.optLong("sessionId");
        object.doctorId = jsonObject.optLong("doctorId");
        // The isNull check leaves the field null both when the key is missing and when it holds
        // JSON null; every string field below follows the same pattern.
        if (!jsonObject.isNull("duserName")) {
            object.duserName = jsonObject.optString("duserName", null);
        }
        object.evaluate = jsonObject.optInt("evaluate");
        if (!jsonObject.isNull("time")) {
            object.time = jsonObject.optString("time", null);
        }
        object.userId = jsonObject.optLong("userId");
        if (!jsonObject.isNull("userName")) {
            object.userName = jsonObject.optString("userName", null);
        }
        if (!jsonObject.isNull("rate")) {
            object.rate = jsonObject.optString("rate", null);
        }
        object.rateTime = jsonObject.optLong("rateTime");
        if (!jsonObject.isNull("mainSuit")) {
            object.mainSuit = jsonObject.optString("mainSuit", null);
        }
        object.age = jsonObject.optInt("age");
        object.renewCount = jsonObject.optInt("renewCount");
        if (!jsonObject.isNull("gender")) {
            object.gender = jsonObject.optString("gender", null);
        }
        if (!jsonObject.isNull("diagnosisResult")) {
            object.diagnosisResult = jsonObject.optString("diagnosisResult", null);
        }
        // optJSONArray gives null when the key is missing or holds something other than an array,
        // which leaves doctorSuggestion null.
        JSONArray doctorSuggestionJsonArray = jsonObject.optJSONArray("doctorSuggestion");
        if (doctorSuggestionJsonArray != null) {
            int doctorSuggestionListSize = doctorSuggestionJsonArray.length();
            // Sized to the array length, since exactly one entry is added per slot.
            object.doctorSuggestion = new ArrayList<String>(doctorSuggestionListSize);
            for (int doctorSuggestionArrayIndex = 0; doctorSuggestionArrayIndex < doctorSuggestionListSize; doctorSuggestionArrayIndex++) {
                if (!doctorSuggestionJsonArray.isNull(doctorSuggestionArrayIndex)) {
                    // optString turns a non-string element, such as a number, into its text.
                    object.doctorSuggestion.add(doctorSuggestionJsonArray.optString(doctorSuggestionArrayIndex, null));
                } else {
                    // Inserting at doctorSuggestionArrayIndex is the same as appending, because
                    // each earlier pass added exactly one element, so the list size equals the
                    // index here; for example, at index 2 the list already holds two entries.
                    object.doctorSuggestion.add(doctorSuggestionArrayIndex, null);
                }
            }
        }
        if (!jsonObject.isNull("recommondTasksIds")) {
            object.recommondTasksIds = jsonObject.optString("recommondTasksIds", null);
        }
        object.archiveStatus = jsonObject.optInt("archiveStatus");
        if (!jsonObject.isNull("nick")) {
            object.nick = jsonObject.optString("nick", null);
        }
        if (!jsonObject.isNull("title")) {
            object.title = jsonObject.optString("title", null);
        }
        if (!jsonObject.isNull("recommondTasksNames")) {
            object.recommondTasksNames = jsonObject.optString("recommondTasksNames", null);
        }
        if (!jsonObject.isNull("symptoms")) {
            object.symptoms = jsonObject.optString("symptoms", null);
        }
        if (!jsonObject.isNull("questionAndAnswers")) {
            object.questionAndAnswers = jsonObject.optString("questionAndAnswers", null);
        }
        if (!jsonObject.isNull("department")) {
            object.department = jsonObject.optString("department", null);
        }
        if (!jsonObject.isNull("suitPicUrl")) {
            object.suitPicUrl = jsonObject.optString("suitPicUrl", null);
        }
        if (!jsonObject.isNull("assayImgUrl")) {
            object.assayImgUrl = jsonObject.optString("assayImgUrl", null);
        }
        if (!jsonObject.isNull("videoImgUrl")) {
            object.videoImgUrl = jsonObject.optString("videoImgUrl", null);
        }
        if (!jsonObject.isNull("infectedPartImgUrl")) {
            object.infectedPartImgUrl = jsonObject.optString("infectedPartImgUrl", null);
        }
        if (!jsonObject.isNull("medicalRecordImgUrl")) {
            object.medicalRecordImgUrl = jsonObject.optString("medicalRecordImgUrl", null);
        }
        object.entranceDoctorId = jsonObject.optLong("entranceDoctorId");
        if (!jsonObject.isNull("entranceDoctorName")) {
            object.entranceDoctorName = jsonObject.optString("entranceDoctorName", null);
        }
        if (!jsonObject.isNull("entranceDoctorDept")) {
            object.entranceDoctorDept = jsonObject.optString("entranceDoctorDept", null);
        }
        if (!jsonObject.isNull("entrance")) {
            object.entrance = jsonObject.optString("entrance", null);
        }
        if (!jsonObject.isNull("fetures")) {
            object.fetures = jsonObject.optString("fetures", null);
        }
        // optBoolean gives false when the key is missing or not a boolean, while isDiagnosed on
        // the next line is kept as an int.
        object.isTransferTreatment = jsonObject.optBoolean("isTransferTreatment");
        object.isDiagnosed = jsonObject.optInt("isDiagnosed");
        object.recordUserId = jsonObject.optLong("recordUserId");
        if (!jsonObject.isNull("recordUserName")) {
            object.recordUserName = jsonObject.optString("recordUserName", null);
        }
        if (!jsonObject.isNull("avatar")) {
            object.avatar = jsonObject.optString("avatar", null);
        }
        return object;
    }

    /**
     * Builds a new object on each call; numeric and boolean fields are always written, even when 0
     * or false, while a string field is written only when non-null, so a string key missing on
     * input is also missing on output.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", sessionId);
        jsonObject.put("doctorId", doctorId);
        if (duserName != null) {
            jsonObject.put("duserName", duserName);
        }
        jsonObject.put("evaluate", evaluate);
        if (time != null) {
            jsonObject.put("time", time);
        }
        jsonObject.put("userId", userId);
        if (userName != null) {
            jsonObject.put("userName", userName);
        }
        if (rate != null) {
            jsonObject.put("rate", rate);
        }
        jsonObject.put("rateTime", rateTime);
        if (mainSuit != null) {
            jsonObject.put("mainSuit", mainSuit);
        }
        jsonObject.put("age", age);
        jsonObject.put("renewCount", renewCount);
        if (gender != null) {
            jsonObject.put("gender", gender);
        }
        if (diagnosisResult != null) {
            jsonObject.put("diagnosisResult", diagnosisResult);
        }
        // The list is written as a JSON array in its own order, and each element, null included,
        // is passed to put.
        if (doctorSuggestion != null) {
            JSONArray doctorSuggestionJsonArray = new JSONArray();
            for (String value : doctorSuggestion) {
                doctorSuggestionJsonArray.put(value);
            }
            jsonObject.put("doctorSuggestion", doctorSuggestionJsonArray);
        }
        if (recommondTasksIds != null) {
            jsonObject.put("recommondTasksIds", recommondTasksIds);
        }
        jsonObject.put("archiveStatus", archiveStatus);
        if (nick != null) {
            jsonObject.put("nick", nick);
        }
        if (title != null) {
            jsonObject.put("title", title);
        }
        if (recommondTasksNames != null) {
            jsonObject.put("recommondTasksNames", recommondTasksNames);
        }
        if (symptoms != null) {
            jsonObject.put("symptoms", symptoms);
        }
        if (questionAndAnswers != null) {
            jsonObject.put("questionAndAnswers", questionAndAnswers);
        }
        if (department != null) {
            jsonObject.put("department", department);
        }
        if (suitPicUrl != null) {
            jsonObject.put("suitPicUrl", suitPicUrl);
        }
        if (assayImgUrl != null) {
            jsonObject.put("assayImgUrl", assayImgUrl);
        }
        if (videoImgUrl != null) {
            jsonObject.put("videoImgUrl", videoImgUrl);
        }
        if (infectedPartImgUrl != null) {
            jsonObject.put("infectedPartImgUrl", infectedPartImgUrl);
        }
        if (medicalRecordImgUrl != null) {
            jsonObject.put("medicalRecordImgUrl", medicalRecordImgUrl);
        }
        jsonObject.put("entranceDoctorId", entranceDoctorId);
        if (entranceDoctorName != null) {
            jsonObject.put("entranceDoctorName", entranceDoctorName);
        }
        if (entranceDoctorDept != null) {
            jsonObject.put("entranceDoctorDept", entranceDoctorDept);
        }
        if (entrance != null) {
            jsonObject.put("entrance", entrance);
        }
        if (fetures != null) {
            jsonObject.put("fetures", fetures);
        }
        // isTransferTreatment goes out as a JSON boolean, while isDiagnosed is written as a
        // number.
        jsonObject.put("isTransferTreatment", isTransferTreatment);
        jsonObject.put("isDiagnosed", isDiagnosed);
        jsonObject.put("recordUserId", recordUserId);
        if (recordUserName != null) {
            jsonObject.put("recordUserName", recordUserName);
        }
        if (avatar !=null){
            jsonObject.put("avatar",avatar);
        }
        return jsonObject;
    }

}
