package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

/**
 * Stand-in for the China Mobile SDK's auth page: the masked phone number and a login button.
 */
public class GenLoginAuthActivity extends Activity {
    private static GenLoginAuthActivity current;
    private GenAuthnHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        helper = GenAuthnHelper.getInstance(this);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(mask(helper.phoneNumber()));
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> helper.finishAuth(GenAuthnHelper.SUCCESS));
        content.addView(number);
        content.addView(login);
        setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (null != helper.pageInListener()) {
            helper.pageInListener().onLoginPageInComplete("200087", new JSONObject());
        }
    }

    @Override
    public void onBackPressed() {
        helper.finishAuth(GenAuthnHelper.USER_BACK);
        finish();
    }

    public static void quit() {
        if (null != current) {
            current.finish();
            current = null;
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
