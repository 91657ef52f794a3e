/*
 * Implements the Android account authenticator whose binder AuthenticationService hands out,
 * answering AccountManager requests for the app's account type. Only addAccount and hasFeatures
 * produce a result. addAccount returns an intent that opens the prologue screen when no account of
 * the type exists yet and the personal center otherwise. hasFeatures always reports false, and the
 * remaining callbacks log their arguments and throw UnsupportedOperationException.
 */
package com.zalrelor.uac.android.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelor.uac.android.common.AppConstants;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.view.PersonalCenterActivity;
import com.zalrelor.uac.android.view.PrologueActivity;

class Authenticator extends AbstractAccountAuthenticator {
	
	private static final String TAG = "Authenticator";
	
	/**
	 * The context, AccountManager and login store are all taken once in the constructor from the
	 * context AuthenticationService passes in.
	 */
	private final Context context;
	
	private final AccountManager accountManager;
	private LoginStore accountStore;
	
	
	public Authenticator(Context context) {
		super(context);
		
		this.context = context;
		this.accountManager = AccountManager.get(context);
		this.accountStore = CompositePersistence.getInstance(context);
	}


	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType, String[] requiredFeatures,
			Bundle options) {
		LogUtils.info(TAG, "[accountType:" + accountType + "][authTokenType:" + authTokenType + "] add account ...");
		
		accountStore.getDefaultLoginInfo();
		// The number of accounts of this type, not the login store, decides which screen is
		// returned.
		Account[] accounts = accountManager.getAccountsByType(accountType);
		Intent intent;
		
		// A null array and an empty array are both treated as having no account yet.
		if (accounts == null || accounts.length == 0) {
			LogUtils.info(TAG, "[accountType:" + accountType + "] return prologue activity ...");
			intent = new Intent(context, PrologueActivity.class);
			// Puts STYLE_PROLOGUE (101) under the "style" extra; the personal-center path below
			// sets no style.
			intent.putExtra(AppConstants.EXTRA_STYLE, AppConstants.STYLE_PROLOGUE);
			// The response travels inside the intent so that the launched activity can deliver the
			// final result back to AccountManager.
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			
			Bundle bundle = new Bundle();
			// A bundle holding KEY_INTENT tells AccountManager to start that activity rather than
			// finish the request at once.
			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		}
		
		LogUtils.info(TAG, "[accountType:" + accountType + "][accounts:" + accounts.length + "] return personal center activity ...");
		
		intent = new Intent(context, PersonalCenterActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		// account.name is read before the throw, so a null account raises NullPointerException
		// instead.
		LogUtils.info(TAG, "[name:" + account.name + "][type:" + account.type + "] confirm credentials ...");
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		LogUtils.info(TAG, "[accountType:" + accountType + "] edit properties ...");
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException {
		LogUtils.info(TAG, "[name:" + account.name + "][type:" + account.type + "][authTokenType:" + authTokenType + "] get auth token ...");
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		LogUtils.info(TAG, "[authTokenType:" + authTokenType + "] get auth token label...");
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		LogUtils.info(TAG, "[name:" + account.name + "][type:" + account.type + "] has features ...");
		final Bundle result = new Bundle();
        // Every feature query gets false, whatever features array is passed.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		LogUtils.info(TAG, "[name:" + account.name + "][type:" + account.type + "][authTokenType:" + authTokenType + "] update credentials ...");
		throw new UnsupportedOperationException();
	}

}
