// A stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth), called members only.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

/**
 * Hands out tokens of the agreed form "stub-token:" + account name, from which the backend
 * stand-in tells the account.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final String TOKEN_PREFIX = "stub-token:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || account.name == null) {
            throw new GoogleAuthException("No account");
        }
        return TOKEN_PREFIX + account.name;
    }
}
