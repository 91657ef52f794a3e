package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;

import java.util.List;

/**
 * title: BasicWsApi <br>
 * description: 安卓uac sdk内部调用类<br>
 * 
 */
public class BasicWsApi
{

    private static final String TAG    = "BasicWsApi";

    /**
     * description: 用户中心操作结果回调接口<br>
     * 
     */
    public static interface Callback
    {
    }

    /**
     * description: 用户中心操作结果回调通知<br>
     * 
     */
    public static abstract class ResultNotifier
    {

        private String   key      = null;
        private Handler  handler  = null;
        Callback         callback = null;

        public ResultNotifier(String key, Handler handler, Callback callback)
        {
            this.handler = handler;
            this.key = key;
            this.callback = callback;
        }
        
        protected abstract void deliver();

        public void notifyResult()
        {
            // 如果没有传递Handler，是同步模式，在当前线程回调
            if (this.handler == null)
            {
                if (this.callback != null)
                {
                    deliver();
                }
            } else
            {
                // 如果传递了Handler，是异步模式，在Handler所在线程回调
                handler.post(new CallbackRunner(this, key));
            }
        }
    }

    /**
     * description: 完成一次普通的操作，只有操作结果代码<br>
     * 
     */
    public static interface ResultCallback extends Callback
    {
        /**
         * 返回操作结果
         * 
         * @param code 结果代码,0 成功，其它失败
         */
        public void onResult(int code);
    }

    /**
     * description: 注册回调方法<br>
     * 
     */
    public static interface RegisterCallback extends Callback
    {
        /**
         * 返回注册结果
         * 
         * @param code 结果代码，0 成功，其它失败
         * @param uid  用户uid
         */
        public void onRegister(int code, String uid);
    }

    /**
     * description: 登录回调方法<br>
     * 
     */
    public static interface LoginCallback extends Callback
    {
        /**
         * 返回登录结果
         * 
         * @param code 结果代码，0 成功，其它失败
         * @param uid  用户uid
         * @param sid  会话sid
         */
        public void onLogin(int code, String uid, String sid);
    }
    
    /**
     * description:  第三方通行证登录接口回调方法<br>
     */
    public static interface ThirdPartyLoginCallback extends Callback{
    	public void onThirdLogin(int code, String tokenId, String openId, String sid);
    }
    
    /**
     * description: 刷新登录会话回调方法<br>
     * 
     */
    public static interface LoginSessionCallback extends Callback
    {
        /**
         * 返回刷新登录会话结果
         * 
         * @param code           结果代码
         * @param uid            用户uid
         * @param sid            会话sid
         * @param account        用户账号
         * @param timelineMillis 会话刷新时间
         */
        public void onLoginSession(int code, String uid, String sid, String account, long timelineMillis);
    }

    /**
     * description: 授权令牌回调方法<br>
     * 
     */
    public static interface AccessTokenCallback extends Callback
    {
        /**
         * 返回授权结果
         * 
         * @param code              结果代码
         * @param openId            开放id
         * @param accessToken       访问令牌
         * @param openAccessToken   刷新令牌
         * @param timelineMinute    授权令牌有效期限
         */
        public void onAccessToken(int code, String openId, String accessToken, String openAccessToken, long timelineMinute);
    }

    /**
     * description: 快速注册回调方法<br>
     * 
     */
    public static interface QuickRegisterCallback extends Callback
    {
        /**
         * 返回快速注册结果
         * 
         * @param code     结果代码
         * @param uid      用户uid
         * @param account  用户账号
         * @param password 用户密码
         * @param tips     用户备忘信息
         */
        public void onQuickRegister(int code, String uid, String account, String password, String tips);
    }

    /**
     * description: 用户信息查询返回结果<br>
     * 
     */
    public static interface UserInfoCallback extends Callback
    {

        /**
         * 返回用户信息查询结果
         * 
         * @param code 结果代码
         * @param data 结果数据
         */
        public void onUserInfo(int code, Bundle data);
    }

    /**
     * description: 获取API操作返回Bundle类型结果回调方法<br>
     * 
     */
    public static interface RecordsCallback extends Callback
    {
        /**
         * 返回Bundle类型结果
         * 
         * @param code  结果代码
         * @param datas 操作结果列表
         */
        public void onRecords(int code, List<Bundle> datas);
    }

    /**
     * description: 获取用户积分返回结果<br>
     * 
     */
    public static interface ScoreCallback extends Callback
    {
        /**
         * 获取用户积分返回结果
         * 
         * @param code   结果代码
         * @param result 用户积分
         */
        public void onScore(int code, int result);
    }

    /**
     * description: 获取用户头像返回结果<br>
     * 
     */
    public static interface LogoCallback extends Callback
    {
        /**
         * 获取用户头像返回结果
         * 
         * @param code 结果代码
         * @param data 数据对象
         */
        public void onLogo(int code, byte[] data);
    }

    public Handler            handler       = null;
    public UacRequestFactory  client             = null;

    public BasicWsApi(Context context, Handler handler)
    {
        this.handler = handler;
        this.client = UacRequestFactory.create(context, SystemUtils.getDeviceKey(context), SystemUtils.getSecondaryId());
    }

    /**
     * 根据账号和密码登录UAC
     * 
     * @param account          UAC账号
     * @param password         密码
     * @param appId            应用appId
     * @param loginCallback    登录回调接口
     */
    public boolean login(String account, String password, String appId, LoginCallback loginCallback)
    {
        password = EncryptUtils.encryptPassword(password);
        String debugKey = "[login][account:" + account + "][password:***][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " login ...");
        Executor.execute(new LoginTask(this, debugKey, account, password, appId, debugKey, loginCallback));
        return true;
    }
    
    /**
     * 第三方登录
     * @param tokenId
     * @param openId
     * @param appId
     * @param thirdLoginCallback
     */
    public boolean loginThird(String tokenId, String openId, String appId, ThirdPartyLoginCallback thirdLoginCallback){
    	 String debugKey = "[loginThird][account:***][password:***][appId:" + appId + "]";
         LogUtils.debug(TAG, debugKey + " login third ...");
         Executor.execute(new LoginThirdTask(this, debugKey, tokenId, openId, appId, debugKey, thirdLoginCallback));
         return true;
    }
    
    /**
     * 根据登录会话注销
     * 
     * @param uid               用户uid
     * @param sid               会话sid
     * @param password          密码
     * @param appId             应用appId
     * @param logoutCallback    操作结果回调接口
     */
    public boolean logout(String uid, String sid, String password, String appId, ResultCallback logoutCallback)
    {
        password = EncryptUtils.encryptPassword(password);
    	String debugKey = "[logout][uid:" + uid + "][sid:" + sid + "][password:***][appId:" +appId + "]";
        LogUtils.debug(TAG, debugKey + " logout ...");
        Executor.execute(new LogoutTask(this, debugKey, uid, sid, password, appId, debugKey, logoutCallback));
        return true;
    }

    /**
     * 获取应用基本信息
     * 
     * @param appId            应用appId
     * @param appInfoCallback  操作结果回调接口
     */
    public boolean getAppInfo(String appId, UserInfoCallback appInfoCallback)
    {
        String debugKey = "[getAppInfo][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " get appInfo ...");
        Executor.execute(new AppInfoTask(this, debugKey, appId, debugKey, appInfoCallback));
        return true;
    }

    
    /**
     * 获取用户基本信息
     * 
     * @param uid                   用户uid
     * @param sid                   会话sid
     * @param appId                 应用appId
     * @param basicUserInfoCallback 操作结果回调接口
     */
    public boolean getBasicUserInfo(String uid, String sid, String appId, UserInfoCallback basicUserInfoCallback)
    {
        String debugKey = "[getBasicUserInfo][uid:" + uid + "][sid:" + sid + "][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " get basic user info ...");
        Executor.execute(new BasicUserInfoTask(this, debugKey, uid, sid, appId, debugKey, basicUserInfoCallback));
        return true;
    }

    /**
     * 验证是否授权访问应用定制的数据
     * 
     * @param uid                  用户uid
     * @param appId                应用appId
     * @param scope                应用定制数据范围标识
     * @param authorizedCheckCallback 操作结果回调接口
     */
    public boolean checkAuthorized(String uid, String appId, String scope, ResultCallback authorizedCheckCallback)
    {
        String debugKey = "[checkAuthorized][uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
        LogUtils.debug(TAG, debugKey + "] check authorized ...");
        Executor.execute(new AuthorizedCheckTask(this, debugKey, uid, appId, scope, debugKey, authorizedCheckCallback));
        return true;
    }

    /**
     * 获取授权访问令牌
     * 
     * @param uid                  用户uid
     * @param sid                  会话sid
     * @param appId                应用appId
     * @param appKey               应用appKey
     * @param scope                应用授权给开放应用的数据范围标识
     * @param accessTokenCallback  操作结果回调接口
     */
    public boolean getToken(String uid, String sid, String appId, String appKey, String scope,
            AccessTokenCallback accessTokenCallback)
    {
        String debugKey = "[uid:" + uid + "][sid:" + sid + "][appId:" + appId + "][appKey:***][scope:" + scope
                + "]";
        LogUtils.debug(TAG, debugKey + " get token ...");
        Executor.execute(new AuthTokenTask(this, debugKey, uid, sid, appId, scope, debugKey, appKey, accessTokenCallback));
        return true;
    }

    /**
     * 注册Phone，获取激活验证码
     * 
     * @param account              用户账号
     * @param appId                应用appId
     * @param activateCodeCallback 操作结果回调接口
     */
    public boolean getActivateCode(String account, String appId, ResultCallback activateCodeCallback)
    {
        String debugKey = "[phone:" + account + "][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " register phone get activate code ...");
        Executor.execute(new ActivateCodeTask(this, debugKey, account, appId, debugKey, activateCodeCallback));
        return true;
    }
    
    /**
     * 注册Phone
     * 
     * @param account              用户手机号码
     * @param validCode            激活验证码
     * @param password             用户密码
     * @param nickname             用户昵称
     * @param appId                应用appId
     * @param registerCallback         操作结果回调接口
     */
    public boolean registerPhone(String account, String validCode, String password, String nickname, String appId, RegisterCallback registerCallback)
    {
        password = EncryptUtils.encryptPassword(password);
        String debugKey = "[phone:" + account + "][activateCode:" + validCode + "][password:***][nickname:" + nickname + "][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " register phone ...");
        Executor.execute(new RegisterPhoneTask(this, debugKey, account, validCode, appId, password, nickname, debugKey, registerCallback));
        return true;
    }

    /**
     * 修改Password，获取验证码
     * 
     * @param account              用户账号
     * @param appId                应用appId
     * @param activateCodeCallback 操作结果回调接口
     */
    public boolean getFindPwdActivateCode(String account, String appId, ResultCallback activateCodeCallback)
    {
        String debugKey = "[phone:" + account + "][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " findpwd phone get activate code ...");
        Executor.execute(new FindPwdActivateCodeTask(this, debugKey, account, appId, debugKey, activateCodeCallback));
        return true;
    }
    
    /**
     * 修改Password，修改密码
     * 
     * @param account              用户手机号码
     * @param activateCode         验证码
     * @param password             用户密码
     * @param appId                应用appId
     * @param findpwdSetPasswordCallback 操作结果回调接口
     */
    public boolean setFindPwdPassword(String account, String activateCode, String password, String appId, ResultCallback findpwdSetPasswordCallback)
    {   
        password = EncryptUtils.encryptPassword(password);
        String debugKey = "[phone:" + account + "][activateCode:" + activateCode + "][password:***][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " findpwd phone set pwd ...");
        Executor.execute(new FindPwdSetPasswordTask(this, debugKey, account, activateCode, password, appId, debugKey, findpwdSetPasswordCallback));
        return true;
    }

    /**
     * 快速注册
     * 
     * @param appId                应用appId
     * @param quickRegisterCallback 操作结果回调接口
     */
    public boolean registerQuickly(String appId, QuickRegisterCallback quickRegisterCallback)
    {
        String debugKey = "[appId:" + appId  + "]";
        LogUtils.debug(TAG, debugKey + " register quickly ...");
        Executor.execute(new QuickRegisterTask(this, debugKey, appId, debugKey, quickRegisterCallback));
        return true;
    }

    /**
     * change password
     *  @param account         用户账号
     *  @param uid              用户UID
     *  @param oldPwd           旧账号密码
     *  @param newPwd           新密码
     *  @param appId            应用appId
     *  @param changePasswordCallback 返回结果集
     */
    public boolean changePassword(String account, String uid, String oldPwd, String newPwd, String appId, ResultCallback changePasswordCallback)
    {
        oldPwd = EncryptUtils.encryptPassword(oldPwd);
        newPwd = EncryptUtils.encryptPassword(newPwd);
        String debugKey = "[uid:" + uid + "][oldpwd:***][newpwd:***][appId:" + appId + "]";
        LogUtils.debug(TAG, debugKey + " change password ...");
        Executor.execute(new ChangePasswordTask(this, debugKey, account, uid, oldPwd, newPwd, appId, debugKey, changePasswordCallback));
        return true;
    }

    /**
     * get uac logo by url
     *  @param logoUrl         用户头像的url地址
     *  @param logoCallback     返回结果集
     */
    public boolean getUserLogo(String logoUrl, LogoCallback logoCallback)
    {

        String debugKey = "[logoUrl:" + logoUrl + "]";
        LogUtils.debug(TAG, debugKey + " get user logo ...");
        Executor.execute(new GetUserLogoTask(this, debugKey, logoUrl, debugKey, logoCallback));
        return true;
    }

    /**
     * get total score
     *  @param uid                      用户UID
     *  @param sid                      用户登陆后UAC返回的sid值,登陆后获取
     *  @param appId                    应用ID
     *  @param totalScoreCallback       返回结果集
     */
    public boolean getTotalScore(String uid, String sid, String appId, ScoreCallback totalScoreCallback)
    {

        String debugKey = "[uid:" + uid + "][sid:" + sid + "]";
        LogUtils.debug(TAG, debugKey + " get total score ...");
        Executor.execute(new GetTotalScoreTask(this, debugKey, uid, sid, appId, debugKey, totalScoreCallback));
        return true;
    }

    /**
     * get exchange records
     *  @param uid                      用户UID
     *  @param sid                      用户登陆后UAC返回的sid值,登陆后获取
     *  @param appId                    应用ID
     *  @param pageOffset               返回结果集的起始位置
     *  @param pageSize                 返回结果集的数量
     *  @param pageNum                  页数
     *  @param exchangeRecordsCallback  返回结果集
     */
    public boolean getExchangeRecords(String uid, String sid, String appId, int pageOffset, int pageSize, int pageNum, RecordsCallback exchangeRecordsCallback)
    {

        String debugKey = "[uid:" + uid + "][sid:" + sid + "][appId:" + appId + "][pageOffset:" + pageOffset + "][pageSize:" + pageSize + "][pageNum:" + pageNum + "]";
        LogUtils.debug(TAG, debugKey + " get exchange records ...");
        Executor.execute(new GetExchangeRecordsTask(this, debugKey, uid, sid, appId, pageOffset, pageSize, pageNum, debugKey, exchangeRecordsCallback));
        return true;
    }

    /**
     * get consume records
     *  @param uid                      用户UID
     *  @param sid                      用户登陆后UAC返回的sid值,登陆后获取
     *  @param appId                    应用ID
     *  @param pageOffset               返回结果集的起始位置
     *  @param pageSize                 返回结果集的数量
     *  @param pageNum                  页数
     *  @param consumeRecordsCallback   回调
     */
    public boolean getConsumeRecords(String uid, String sid, String appId, int pageOffset, int pageSize, int pageNum, RecordsCallback consumeRecordsCallback)
    {

        String debugKey = "[uid:" + uid + "][sid:" + sid + "][appId:" + appId + "][pageOffset:" + pageOffset + "][pageSize:" + pageSize + "][pageNum:" + pageNum + "]";
        LogUtils.debug(TAG, debugKey + " get consume records ...");
        Executor.execute(new GetConsumeRecordsTask(this, debugKey, uid, sid, appId, pageOffset, pageSize, pageNum, debugKey, consumeRecordsCallback));
        return true;
    }


}
