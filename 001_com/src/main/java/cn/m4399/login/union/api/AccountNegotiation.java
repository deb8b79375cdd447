/*
 * Declares a single callback that receives a phone number together with the list of its candidate
 * accounts.
 */
package cn.m4399.login.union.api;

import java.util.List;

/**
 * Asked when one phone holds several accounts. The app lets the user choose, then calls
 * LoginUnionSdk.onAccountSelected with the chosen candidate.
 */
public interface AccountNegotiation {
    void onMultiAccount(String phone, List<AccountCandidate> candidates);
}
