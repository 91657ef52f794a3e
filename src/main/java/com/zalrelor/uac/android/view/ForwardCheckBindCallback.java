/*
 * Reacts to the check of whether an account is already bound, inside ForwardActivity's flow.
 * Loading stays on when the flow moves on to bindAccount and is switched off on both ending
 * branches.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ForwardCheckBindCallback implements LoginAgent.BindCheckListener {

	final ForwardActivity activity;
	final String account;
	/**
	 * The password is held only to pass into bindAccount when the account turns out unbound.
	 */
	final String password;

	ForwardCheckBindCallback(ForwardActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onResult(int rcode, boolean binded) {
		LogUtils.info("ForwardActivity",
				String.format("[rcode:%s][account:%s][binded:%s] check user binded callback",
						rcode, this.account, binded));
		if (rcode == 0) {
			// 若未绑定,则绑定之
			if (!binded) {
				this.activity.bindAccount(this.account, this.password);
			} else {
				// 若已绑定则提示错误信息
				this.activity.setLoading(false);
				this.activity.sendEmptyMessage(ForwardActivity.MSG_USER_PRESENT);
			}
		} else {
			this.activity.setLoading(false);
			this.activity.sendMessage(ForwardActivity.MSG_ERROR, rcode);
		}
	}
}
