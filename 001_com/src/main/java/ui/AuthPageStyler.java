/*
 * Adds views on top of the carrier's auth Activity. apply inflates an extension layout, fills its
 * privacy TextView with clickable links built from the model, and attaches the layout to the
 * window's decor view. buildTheme returns a fresh builder with nothing set on it.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.PrivacySpannableHolder;
import cn.m4399.login.union.main.PrivacyTextBuilder;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * Lays the project's return button, other-login button and privacy text over the carrier's auth
 * page. The views go on the decor view, so the page's own setContentView keeps them.
 */
public class AuthPageStyler implements PageStyler {

    /**
     * The model comes again with each call; the styler keeps no state.
     */
    public AuthPageStyler(LoginUiModel model) {
    }

    @Override
    public void apply(Activity activity, LoginUiModel model) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // attachToRoot is false, so the decor supplies the layout params, but the view is added
        // only further down, once its text is set.
        View extend = LayoutInflater.from(activity).inflate(R.layout.m4399_login_auth_extend, decor, false);
        TextView privacy = extend.findViewById(R.id.m4399_login_privacy_text);
        privacy.setText(new PrivacyTextBuilder() {
            @Override
            public Activity getHostActivity(View view) {
                Context context = view.getContext();
                // A view's context may be a ContextWrapper around the Activity, so base contexts
                // are unwrapped until an Activity turns up; the result is null when none does.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                return context instanceof Activity ? (Activity) context : null;
            }

            @Override
            protected void onPrivacyClick(Activity activity, PrivacySpannableHolder.Privacy pp) {
                // Opens the link's url in whatever app handles ACTION_VIEW; if no app does,
                // startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pp.url())));
            }
        }.buildPrivacyText(model));
        // Without LinkMovementMethod, the ClickableSpans are drawn but taps on them do nothing.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        decor.addView(extend);
    }

    @Override
    public GenAuthThemeConfig.Builder buildTheme(Activity activity, LoginUiModel model) {
        return new GenAuthThemeConfig.Builder();
    }
}
