/*
 * Describes the auth page's privacy text as either a literal format string or a string id, plus
 * the contents whose names fill that format. Each constructor sets exactly one form: the string
 * form leaves fmtId at 0, and the id form leaves fmtValue null. validate() then checks that at
 * least one linked Privacy entry names the carrier's own terms.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.R;

import common.ResUtils;

/**
 * The privacy text of the auth page: a format (text or string id) whose arguments are the names
 * of its contents, in order. A Privacy content is a link to its target.
 */
public class PrivacySpannableHolder {
    private final String fmtValue;
    private final int fmtId;
    private final Content[] contents;

    public PrivacySpannableHolder(String fmtValue, Content... contents) {
        this.fmtValue = fmtValue;
        this.fmtId = 0;
        this.contents = contents;
    }

    public PrivacySpannableHolder(int fmtId, Content... contents) {
        this.fmtValue = null;
        this.fmtId = fmtId;
        this.contents = contents;
    }

    /**
     * Returns the array itself, in the order given to the constructor.
     */
    public Content[] contentHolders() {
        return contents;
    }

    public String fmtValue() {
        return fmtValue;
    }

    public int fmtId() {
        return fmtId;
    }

    /**
     * 0 when a Privacy item names the carrier's own terms, else the id of the string that says
     * they are missing.
     */
    public int validate() {
        // The carrier terms' name is looked up through ResUtils on every call. A name passes when
        // it contains this text anywhere, even with other words around it.
        String terms = ResUtils.getString(R.string.m4399_login_cm_privacy_name);
        for (Content content : contents) {
            // A plain Content never passes, even when its name matches. Only a Privacy, which
            // carries a url, counts.
            if (content instanceof Privacy && content.name().contains(terms)) {
                return 0;
            }
        }
        // Also returned when contents is empty.
        return R.string.m4399_login_error_no_operator_privacy;
    }

    public static class Content {
        private final String name;
        private final int color;

        /**
         * @param color 0 leaves the name in the text's own color
         */
        public Content(String name, int color) {
            this.name = name;
            this.color = color;
        }

        public String name() {
            return name;
        }

        public int color() {
            return color;
        }
    }

    public static class Privacy extends Content {
        private final String url;

        public Privacy(String name, int color, String url) {
            super(name, color);
            this.url = url;
        }

        public String url() {
            return url;
        }
    }
}
