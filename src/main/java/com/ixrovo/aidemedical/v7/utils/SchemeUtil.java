package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import org.json.JSONObject;

public class SchemeUtil {
	public static void startPluginIm(Context context,long id){
		String uri = String.format("pajk://consult_consultchat_jump?content=");
		JSONObject cardObj = new JSONObject();
		try {
			cardObj.put("chooseKey", String.valueOf(id));

		} catch (Exception e) {
			e.printStackTrace();
		}
		uri += cardObj.toString();
		UrlScheme scheme = UrlScheme.create(context,uri);
		ConnPlug.get();
		ConnPlug.get().processScheme(scheme);

	}
	public static void jumpToVideo(Context context, long doctorId, Object extProperties) {
		String uri = String.format("consultation://shop_pay?content=");
		JSONObject cardObj = new JSONObject();
		try {
			cardObj.put("doctorId", String.valueOf(doctorId));
			// Stored as given; a null extProperties leaves the key out of the JSON.
			cardObj.put("extProperties",extProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
		uri += cardObj.toString();
		UrlScheme scheme = UrlScheme.create(context,uri);
		ConnPlug.get();
		ConnPlug.get().processScheme(scheme);
	}

	public static void startDoctorIm(Context context,long id){
		String uri = String.format("consultation://consult_normal_doctor?content=");
		JSONObject cardObj = new JSONObject();
		try {
			cardObj.put("doctorId", String.valueOf(id));

		} catch (Exception e) {
			e.printStackTrace();
		}
		uri += cardObj.toString();
		UrlScheme scheme = UrlScheme.create(context,uri);
		ConnPlug.get();
		ConnPlug.get().processScheme(scheme);
	}
	
	public static void startRobotIm(Context context,long id,String name,String icon){
		String uri = String.format("consultation://consult_robot?content=");
		JSONObject cardObj = new JSONObject();
		try {
			cardObj.put("doctorId", String.valueOf(id));
			// A null name or icon is likewise left out of the content rather than sent as a value.
			cardObj.put("doctorName", name);
			cardObj.put("doctorIcon", icon);

		} catch (Exception e) {
			e.printStackTrace();
		}
		uri += cardObj.toString();
		UrlScheme scheme = UrlScheme.create(context,uri);
		ConnPlug.get();
		ConnPlug.get().processScheme(scheme);
	}

	public static void startConsultHall(Context context){
		// This screen takes no parameters, so no content part is appended.
		String uri = String.format("pajk://consult_clinic_hall");
		UrlScheme scheme = UrlScheme.create(context,uri);
		ConnPlug.get();
		ConnPlug.get().processScheme(scheme);
	}
}
