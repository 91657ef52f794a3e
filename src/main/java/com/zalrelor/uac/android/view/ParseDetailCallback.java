/*
 * Parses the server reply to an avatar upload and passes the resulting URL to
 * PersonalCenterActivity.modifyPhotoInfo. Success needs both a transport rcode of 0 and a JSON
 * body whose "code" is 200. Every other outcome sends MSG_PHOTO_UPLOAD_ERROR; this includes a
 * non-200 code and a decoding or JSON error.
 */
package com.zalrelor.uac.android.view;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

/**
 * 头像详细信息回调
 * 
 */
class ParseDetailCallback implements HttpTransporter.ResponseListener {
	final PersonalCenterActivity activity;

	ParseDetailCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int rcode, byte[] recvData) {
		if (rcode == 0) {
			try {
				// The body is decoded as UTF-8 before parsing. JSONObject throws JSONException for
				// text that is not a JSON object.
				String result = new String(recvData, "UTF-8");
				JSONObject iconBody = new JSONObject(result);
				int code = iconBody.getInt("code");
				// The HTTP-level rcode and the body's "code" are separate checks. For example,
				// rcode 0 with {"code":500} still counts as an upload error.
				if (200 == code) {
					// For {"code":200,"detail":"x"}, "x" is passed on. A missing "detail" throws
					// JSONException, which is caught below and becomes MSG_PHOTO_UPLOAD_ERROR.
					String iconUrlToModify = iconBody.getString("detail");
					activity.modifyPhotoInfo(iconUrlToModify);
				} else {
					activity.sendEmptyMessage(PersonalCenterActivity.MSG_PHOTO_UPLOAD_ERROR);
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.error(PersonalCenterActivity.TAG, "byte parese string error!" + e.getMessage());
				activity.sendEmptyMessage(PersonalCenterActivity.MSG_PHOTO_UPLOAD_ERROR);
			} catch (JSONException e) {
				LogUtils.error(PersonalCenterActivity.TAG, "string exchange json error!"
						+ e.getMessage());
				activity.sendEmptyMessage(PersonalCenterActivity.MSG_PHOTO_UPLOAD_ERROR);
			}
		} else {
			activity.sendEmptyMessage(PersonalCenterActivity.MSG_PHOTO_UPLOAD_ERROR);
		}
	}
}
