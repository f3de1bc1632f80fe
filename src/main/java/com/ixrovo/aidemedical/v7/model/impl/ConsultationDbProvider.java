/*
 * Bridges MessageIm objects to the connection plug's IM database service and its common action
 * service. Messages cross that boundary as JSON strings: loads pass each string through
 * MessageIm.fromJson before calling the caller's listener, and deletion converts a MessageIm back
 * with MessageIm.toJson. The two action methods send named Action payloads and only log the result
 * or print the error. Nothing is stored in the class; every call fetches services through
 * ConnPlug.get().
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.content.Context;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.consultation.connectionplug.Action;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImDbService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultationDbProvider {

    /**
     * When loadListListener is null the loaded strings are never converted; otherwise the listener
     * receives the filtered list built by convertMessageImList.
     */
    public void loadMessageList(long chatId, long startMsgId, int count, final ILoadListListener<MessageIm> loadListListener) {
        ConnPlug.get().getImDbService().loadMessageIms(chatId, startMsgId, count, new ImDbService.ILoadListListener<String>() {
            @Override
            public void onCompleted(List<String> logList) {
                if (loadListListener != null) {
                    loadListListener.onCompleted(convertMessageImList(logList));
                }
            }
        });

    }

    /**
     * Unlike the list load, there is no null check on the converted message, so the listener gets
     * whatever MessageIm.fromJson returns for the string.
     */
    public void loadMessageImByMsgId(long msgId, final ILoadDataListener<MessageIm> loadDataListener) {
        ConnPlug.get().getImDbService().loadMessageImByMsgId(msgId, new ImDbService.ILoadDataListener<String>() {
            @Override
            public void onCompleted(String data) {
                if (loadDataListener != null) {
                    loadDataListener.onCompleted(convertMessageIm(data));
                }
            }
        });
    }

    /**
     * Never returns null: a null input gives an empty list, and entries that fromJson turns into
     * null are dropped, so three strings with one unreadable yield two messages.
     */
    private List<MessageIm> convertMessageImList(List<String> logList) {

        List<MessageIm> messageImList = new ArrayList<>();

        if (logList != null) {
            for (final String log : logList) {
                MessageIm msg = convertMessageIm(log);
                if (msg != null) {
                    messageImList.add(msg);
                }
            }
        }

        return messageImList;
    }

    /**
     * Overloaded by parameter type: this one turns a stored string into a MessageIm, and the next
     * turns a MessageIm back into its JSON string.
     */
    private MessageIm convertMessageIm(String log) {
        return MessageIm.fromJson(log);
    }

    private String convertMessageIm(MessageIm log) {
        return MessageIm.toJson(log);
    }

    /**
     * The message is handed to the database service as its JSON form, with 0L as the first
     * argument.
     */
    public void deleteMessageById(MessageIm messageIm) {
        ConnPlug.get().getImDbService().deleteMessage(0L, convertMessageIm(messageIm));
    }

    /**
     * Sends the clear_message_list_item_count action with chat_id, doc_name and doc_header_icon;
     * with no subscribeOn or observeOn, the result is handled wherever handAction emits it.
     */
    public void clearMessageListItemCounter(long chatId, String docName, String docHeaderIcon) {
        ConnPlug.get().getCommonActionService().handAction(
                new Action.Builder("clear_message_list_item_count").putLong("chat_id", chatId).putString("doc_name", docName).putString("doc_header_icon", docHeaderIcon).build()
        ).subscribe(
                new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject result) throws Exception {
                        Log.e("ConsultationDbProvider", "clearMessageListItemCounter----->>>" + result);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * doctorId travels under the key chat_id together with the Context object; the work is
     * subscribed on the IO scheduler and the result is logged on the Android main thread.
     */
    public void checkDoctorProfile(Context context, long doctorId) {
        ConnPlug.get().getCommonActionService().handAction(
                new Action.Builder("check_doctor_profile").putLong("chat_id", doctorId).putObject("context", context).build()
        ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject result) throws Exception {
                        Log.e("ConsultationDbProvider", "clearMessageListItemCounter----->>>" + result);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * Caller-side callback for list loads, receiving the converted MessageIm list.
     */
    public interface ILoadListListener<T> {
        void onCompleted(List<T> dataList);
    }

    /**
     * Caller-side callback for a single-message load, receiving the converted message.
     */
    public interface ILoadDataListener<T> {
        void onCompleted(T data);
    }

}
