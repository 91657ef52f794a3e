/*
 * Parses the photo-detail response for PersonInfoActivity. A zero transport code is decoded as
 * UTF-8 JSON. A code field of 200 passes the detail string to modifyPhotoInfo, and every other
 * outcome posts MSG_MODIFY_FAILURE.
 */
package com.zalrelor.uac.android.view;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class PersonInfoDetailCallback implements HttpTransporter.ResponseListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoDetailCallback(PersonInfoActivity a) {
		activity = a;
	}

	/**
	 * 解析返回的头像详情
	 */
	@Override
	public void onResponse(int rcode, byte[] result) {
		if(rcode == 0) {
			try {
				String detailObject = new String(result, "UTF-8");
				JSONObject info = new JSONObject(detailObject);
				// getInt and getString throw JSONException when a field is missing or cannot be
				// converted, which sends control to the failure branch below.
				int code = info.getInt("code");
				if(200 == code) {
					String detail = info.getString("detail");
					activity.modifyPhotoInfo(detail);
				} else {
					activity.sendEmptyMessage(PersonInfoActivity.MSG_MODIFY_FAILURE);
				}
			} catch (UnsupportedEncodingException e) {
				// Both catch branches log and then post the same failure message, so the activity
				// cannot tell the two errors apart.
				LogUtils.error(PersonInfoActivity.TAG, "byte parese string error!"+e.getMessage());
				activity.sendEmptyMessage(PersonInfoActivity.MSG_MODIFY_FAILURE);
			} catch (JSONException e) {
				LogUtils.error(PersonInfoActivity.TAG, "string exchange json error!"+e.getMessage());
				activity.sendEmptyMessage(PersonInfoActivity.MSG_MODIFY_FAILURE);
			}
		} else {
			activity.sendEmptyMessage(PersonInfoActivity.MSG_MODIFY_FAILURE);
		}
	}
}
