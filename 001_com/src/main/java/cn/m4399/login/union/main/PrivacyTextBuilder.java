/*
 * Builds the privacy notice text for the login UI. The holder's format string, or its format
 * resource, is filled with each content item's name. Then the first occurrence of each name is
 * coloured, and for Privacy items it is made clickable. Subclasses supply how to find the host
 * activity of a clicked view and what a click does. Exceptions during span setup or clicks are
 * printed and swallowed.
 */
package cn.m4399.login.union.main;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;

import common.ActivityUtils;
import common.ResUtils;

public abstract class PrivacyTextBuilder {
    public SpannableStringBuilder buildPrivacyText(final LoginUiModel uiModel) {
        PrivacySpannableHolder holder = uiModel.privacySpannableHolder();
        String formatted = formatContentText(holder);
        SpannableStringBuilder spannable = new SpannableStringBuilder(formatted);
        try {
            for (PrivacySpannableHolder.Content pc : holder.contentHolders()) {
                String name = pc.name();
                // Only the first occurrence of a name is styled. If a name is not found, indexOf
                // gives -1 and setSpan throws; the catch below then ends styling, so later items
                // stay plain.
                int start = formatted.indexOf(name);
                // A colour of 0 means no colour span is added.
                if (pc.color() != 0) {
                    spannable.setSpan(new ForegroundColorSpan(pc.color()),
                            start, start + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (pc instanceof PrivacySpannableHolder.Privacy) {
                    PrivacySpannableHolder.Privacy item = (PrivacySpannableHolder.Privacy) pc;
                    spannable.setSpan(createPrivacyClickSpan(item),
                            start, start + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    private PrivacyClickSpan createPrivacyClickSpan(final PrivacySpannableHolder.Privacy item) {
        return new PrivacyClickSpan() {
            @Override
            public void onClick(View widget) {
                Activity activity = getHostActivity(widget);
                // Clicks are ignored when the host activity is gone or finishing.
                if (ActivityUtils.isActivityAlive(activity)) {
                    try {
                        onPrivacyClick(activity, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private String formatContentText(PrivacySpannableHolder holder) {
        PrivacySpannableHolder.Content[] contents = holder.contentHolders();
        String[] names = new String[contents.length];
        for (int i = 0; i < contents.length; ++i) names[i] = contents[i].name();
        // A non-null fmtValue takes priority over fmtId; the names fill the placeholders in order,
        // e.g. "%1$s and %2$s" with two items.
        return null != holder.fmtValue() ? String.format(holder.fmtValue(), (Object[]) names)
                : ResUtils.getString(holder.fmtId(), (Object[]) names);
    }

    public abstract Activity getHostActivity(View view);

    protected abstract void onPrivacyClick(Activity activity,
                                           PrivacySpannableHolder.Privacy pp);

    /**
     * Clickable span without the default underline.
     */
    private static abstract class PrivacyClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }
    }
}
