/*
 * Holds a privacy holder that is fixed at construction, plus a mutable map of extra arguments.
 */
package cn.m4399.login.union.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app gives the auth page: the privacy text, and extra parameters that go along with
 * the login request.
 */
public class LoginUiModel {
    private final PrivacySpannableHolder privacySpannableHolder;
    /**
     * Starts empty and extraArg() returns this very map, not a copy, so callers add their entries
     * directly to it.
     */
    private final Map<String, String> extraArg = new HashMap<>();

    public LoginUiModel(PrivacySpannableHolder privacySpannableHolder) {
        this.privacySpannableHolder = privacySpannableHolder;
    }

    public PrivacySpannableHolder privacySpannableHolder() {
        return privacySpannableHolder;
    }

    public Map<String, String> extraArg() {
        return extraArg;
    }
}
