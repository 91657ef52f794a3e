/*
 * Runs as an Executor task that registers a phone account through the BasicWsApi client and turns
 * the outcome into a status code and account id. It always hands that pair to a
 * RegisterPhoneNotifier built with the API's handler and the caller's callback. Success gives code
 * 0 and the "accountid" field, and an HTTP failure gives the agent's code with no id.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

class RegisterPhoneTask extends Executor.RunNoThrowable
{
  final String userName;
  final String activateCode;
  final String appId;
  final String password;
  final String nickname;
  final BasicWsApi.RegisterCallback listener;
  final String logPrefix;
  final BasicWsApi wsApi;

  RegisterPhoneTask(BasicWsApi wsApi, String taskName, String userName, String activateCode, String appId, String password, String nickname, String logPrefix, BasicWsApi.RegisterCallback listener)
  {
    super(taskName);
    this.wsApi = wsApi;

    this.userName = userName;
    this.activateCode = activateCode;
    this.appId = appId;
    this.password = password;
    this.nickname = nickname;
    this.logPrefix = logPrefix;
    this.listener = listener;
  }

  @Override
  public void doRun()
  {
    long now = System.currentTimeMillis();
    // These defaults are what gets reported when an exception cuts the request short before a
    // branch sets them.
    int code = -1;
    String accountId = null;
    try {
      HttpAgent httpAgent = this.wsApi.client.buildRegisterPhoneRequest(this.userName, this.activateCode, this.password, this.nickname, this.appId);
      httpAgent.execute();
      long usedMillis = System.currentTimeMillis() - now;
      if (!httpAgent.isSuccess()) {
        code = httpAgent.getCode();
        LogUtils.error("BasicWsApi", this.logPrefix + "[millis:" + usedMillis + "] register phone failed(" + code + ")");
      }
      else {
        code = 0;
        accountId = httpAgent.getString("accountid");
        LogUtils.info("BasicWsApi", this.logPrefix + "[millis:" + usedMillis + "] register phone ok(" + accountId + ")");
      }
    }
    catch (Exception e)
    {
      long usedMillis = System.currentTimeMillis() - now;
      LogUtils.error("BasicWsApi", this.logPrefix + "[millis:" + usedMillis + "] register phone failed(Exception)", e);
    } finally {
      // Placed in finally, so the callback is notified on success, HTTP failure and exception
      // alike.
      new RegisterPhoneNotifier(this, this.logPrefix, this.wsApi.handler, this.listener, code, accountId).notifyResult();
    }
  }
}
