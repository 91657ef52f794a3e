/*
 * Maps an authorization scope string to a label for display.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.StringUtil;

public class ScopeResolver {

	private static final String SCOPE_GETUSERINFO = "getuserinfo";

	/**
	 * 功能说明: 根据scope获取对应scope含义的标题资源.
	 * 
	 * @param scope
	 * @return int
	 */
	public static int getScopeResId(String scope) {
		// Only the exact value getuserinfo has its own string; null, empty or any other scope
		// keeps the unknown resource.
		int resId = R.string.umgr_scope_unknown;
		if (!StringUtil.isEmpty(scope)) {
			if (SCOPE_GETUSERINFO.equals(scope)) {
				resId = R.string.umgr_scope_getuserinfo;
			}
		}
		return resId;
	}

	/**
	 * 功能说明: 根据scope获取对应scope含义的标题字符串.
	 * 
	 * @param scope
	 * @return String
	 */
	public static String getScopeLabel(Context context, String scope) {
		// A known scope gets its localized text; an unknown one is shown as given, so profile
		// comes back as profile and null as null.
		return R.string.umgr_scope_unknown != getScopeResId(scope) ? context.getString(getScopeResId(scope)) : scope;
	}
}
