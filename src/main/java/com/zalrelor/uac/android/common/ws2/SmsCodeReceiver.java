/*
 * Receives SMS text on behalf of an SMSAgent. A message containing both fixed phrases has its code
 * extracted by the agent and passed to the callback. The agent's current receiver is then
 * unregistered and its field cleared, and messages without both phrases are ignored.
 */
package com.zalrelor.uac.android.common.ws2;

class SmsCodeReceiver extends SMSAgent.SMSReceiver {
	/**
	 * 创建新的实例
	 * 
	 * @param outer
	 *            所属的短信代理
	 * @param callback
	 *            短信验证码回调
	 */
	SmsCodeReceiver(final SMSAgent outer, final SMSAgent.SMSCodeCallback callback) {
		this.owner = outer;
		this.callback = callback;
	}

	@Override
	public void onMessage(final String content) {
		if (content.contains("示例") && content.contains("验证码")) {
			final String code = owner.extractCode(content);
			this.callback.onCode(code);
			owner.context.unregisterReceiver(owner.receiver);
			owner.receiver = null;
		}
	}

	final SMSAgent owner;
	final SMSAgent.SMSCodeCallback callback;
}
