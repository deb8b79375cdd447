/*
 * Leaves multi-account results unhandled; TokenExchanger checks for this type and reports such a
 * response as a login failure instead.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;

import java.util.List;

class DefaultAccountNegotiation implements AccountNegotiation {
    @Override
    public void onMultiAccount(String phone, List<AccountCandidate> candidates) {

    }
}
