/*
 * Declares user info lookup as two asynchronous requests, basic and detail, that report through a
 * UserInfoCallback. It also defines UserInfoFields, a holder of string key names for user info
 * values such as nickname, address and bound accounts.
 */
package com.zalrelor.uac.android.api.userinfo;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

public interface UserInfoApi {
    /**
     * Gets one outcome per request in the listeners that serve it: a Bundle of user info on
     * success, or an ErrInfo on failure.
     */
    public static interface UserInfoCallback {
        void onSuccess(Bundle bundle);

        void onError(ErrInfo errinfo);
    }

    /**
     * Holds only constants, so its values can be used without an instance.
     */
    public static class UserInfoFields {

        public static final String NICKNAME = "nickname";
        public static final String SEX = "sex";
        public static final String BIRTHDAY = "birthday";
        public static final String FULLNAME = "fullname";
        public static final String AGE = "age";
        public static final String MOOD = "mood";

        /**
         * Two key names for image URLs, kept apart from the text profile fields.
         */
        public static final String HEAD_ICON_URL = "headIconUrl";
        public static final String HIGH_DEF_URL = "highDefUrl";

        public static final String EDUCATION = "education";
        public static final String GRADUATED_UNIVERSITY = "graduatedUniversity";

        public static final String CAREER = "career";
        public static final String COMPANY = "company";
        public static final String POSITION = "position";

        public static final String CITY = "city";
        public static final String ADDRESS = "address";
        public static final String POSTCODE = "postcode";

        public static final String PHONE_BINDED = "phoneBinded";
        public static final String EMAIL_BINDED = "emailBinded";
        public static final String QQ_BINDED = "qqBinded";
        public static final String SINA_WEIBO_BINDED = "sinaWeiboBinded";
        public static final String MSN_BINDED = "msnBinded";

        public UserInfoFields() {
        }
    }


    /**
     * Returns an int right away when the request starts; the user info itself arrives later
     * through usercallback.
     */
    public abstract int getBasicUserInfo(UserInfoCallback usercallback);

    /**
     * Same contract as getBasicUserInfo, for the detail data.
     */
    public abstract int getDetailUserInfo(UserInfoCallback usercallback);
	
}
