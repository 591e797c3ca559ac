// A stand-in for Play services' AccountPicker (com.google.android.gms.common), called members only.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the account chooser intent. The host answers it with the extras
 * AccountManager.KEY_ACCOUNT_NAME and AccountManager.KEY_ACCOUNT_TYPE.
 */
public final class AccountPicker {

    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount,
                                                ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes,
                                                boolean alwaysPromptForAccount,
                                                String descriptionOverrideText,
                                                String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures,
                                                Bundle addAccountOptions) {
        // Only three of the eight arguments reach this intent. The Play services picker also
        // passes the allowed accounts, description text, token type, required features and
        // options.
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        if (selectedAccount != null) {
            intent.putExtra("selectedAccount", selectedAccount);
        }
        return intent;
    }
}
