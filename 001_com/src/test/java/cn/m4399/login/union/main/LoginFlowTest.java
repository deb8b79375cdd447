/*
 * Runs the SDK's login end to end under Robolectric against a local login server. Each test inits
 * the SDK, calls login or startLogin, opens the auth page the SDK started and clicks on it, then
 * reads the answer that Finished captured. setUp sets the server, the phone and a fresh Activity
 * for each test, and tearDown stops the server. The tests cover one user, argument checks,
 * choosing among several accounts, the default failure when there are several, and the page's
 * buttons and privacy link.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.PrivacySpannableHolder;
import cn.m4399.login.union.api.User;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The only privacy entry with a url; the link test checks that the opened Intent carries it
     * unchanged.
     */
    private static final String TERMS_URL = "https://terms.example/cm";
    private LoginServer server;
    private Activity activity;
    /**
     * One listener serves every call in a test, so tests that call login more than once use take
     * to reset it between calls.
     */
    private final Finished finished = new Finished();

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
        LoginTestSupport.setPhone("13800000001");
        // setup drives the Activity through create to resumed, so login gets a live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * withCarrierTerms picks the first privacy title; only the carrier terms title passes login's
     * check, as the ERROR_NO_OPERATOR_PRIVACY case shows.
     */
    private static LoginUiModel model(boolean withCarrierTerms) {
        // %1$s takes the Privacy's title and %2$s the Content's; only the Privacy has a url, which
        // is why the link test finds exactly one ClickableSpan.
        return new LoginUiModel(new PrivacySpannableHolder("同意%1$s和%2$s",
                new PrivacySpannableHolder.Privacy(withCarrierTerms ? "《中国移动认证服务条款》" : "《服务条款》",
                        Color.BLUE, TERMS_URL),
                new PrivacySpannableHolder.Content("《用户协议》", 0)));
    }

    @Test
    public void loginGivesTheServersUser() {
        assertEquals(0, LoginTestSupport.init().code);
        LoginUnionSdk.getInstance().login(activity, finished, model(true));
        // Clicking button1 on the page the SDK started is what carries the login on to the server.
        LoginTestSupport.openAuthPage().findViewById(android.R.id.button1).performClick();

        // The number set in setUp maps on the server to one account, uid 1000001, whose register
        // flag is false.
        User user = finished.await().user;
        // The message is passed as the assertion's label, so a failure shows the SDK's reason.
        assertEquals(finished.message, 0, finished.code);
        assertEquals("1000001", user.uid());
        assertFalse(user.register());
    }

    @Test
    public void loginArgumentsAreChecked() {
        LoginUnionSdk sdk = LoginUnionSdk.getInstance();
        // Before init, login answers ERROR_NOT_INIT; take both waits for that answer and clears it
        // for the next check.
        sdk.login(activity, finished, model(true));
        assertEquals(LoginCodes.ERROR_NOT_INIT, finished.take().code);

        assertEquals(0, LoginTestSupport.init().code);
        // startLogin with a null negotiation listener is refused with ERROR_INVALID_NEGOTIATION.
        sdk.startLogin(activity, finished, null, model(true));
        assertEquals(LoginCodes.ERROR_INVALID_NEGOTIATION, finished.take().code);

        // Without the carrier terms title, login refuses, and the message is the SDK's own string
        // resource.
        sdk.login(activity, finished, model(false));
        assertEquals(LoginCodes.ERROR_NO_OPERATOR_PRIVACY, finished.take().code);
        assertEquals(activity.getString(R.string.m4399_login_error_no_operator_privacy), finished.message);

        // A finishing Activity is refused as a host with ERROR_INVALID_ACTIVITY.
        activity.finish();
        sdk.login(activity, finished, model(true));
        assertEquals(LoginCodes.ERROR_INVALID_ACTIVITY, finished.take().code);
    }

    @Test
    public void negotiationChoosesOneOfSeveralAccounts() {
        // This number has two accounts on the server, so the login has to choose between them.
        LoginTestSupport.setPhone("13800000002");
        assertEquals(0, LoginTestSupport.init().code);
        final AtomicReference<List<AccountCandidate>> candidates = new AtomicReference<>();
        final AtomicReference<String> phone = new AtomicReference<>();
        // The listener only records the masked phone and the candidates and does not choose, so
        // the login stays open.
        LoginUnionSdk.getInstance().startLogin(activity, finished, (p, list) -> {
            phone.set(p);
            candidates.set(list);
        }, model(true));
        LoginTestSupport.openAuthPage().findViewById(android.R.id.button1).performClick();

        // The test waits until the listener has fired; the main looper has to run for the server's
        // reply to arrive.
        assertEquals(2, LoginTestSupport.await(candidates::get).size());
        // The phone reaches the listener masked, keeping the first three and the last four digits.
        assertEquals("138****0002", phone.get());
        // No answer comes until an account is picked.
        assertNull(finished.done.get());
        // Picking the second candidate finishes the login as that account, uid 1000003.
        LoginUnionSdk.getInstance().onAccountSelected(candidates.get().get(1));
        assertEquals("1000003", finished.await().user.uid());
    }

    @Test
    public void defaultNegotiationFailsOnSeveralAccounts() {
        LoginTestSupport.setPhone("13800000002");
        assertEquals(0, LoginTestSupport.init().code);
        // login has no listener to choose with, so two accounts end in ERROR_MULTI_USER with no
        // user.
        LoginUnionSdk.getInstance().login(activity, finished, model(true));
        LoginTestSupport.openAuthPage().findViewById(android.R.id.button1).performClick();

        assertEquals(LoginCodes.ERROR_MULTI_USER, finished.await().code);
        assertNull(finished.user);
    }

    @Test
    public void authPageButtonsAndPrivacyLinks() {
        assertEquals(0, LoginTestSupport.init().code);
        LoginUnionSdk.getInstance().login(activity, finished, model(true));
        GenLoginAuthActivity page = LoginTestSupport.openAuthPage();

        TextView privacy = page.findViewById(R.id.m4399_login_privacy_text);
        // Both placeholders are filled with the two titles in order.
        assertEquals("同意《中国移动认证服务条款》和《用户协议》", privacy.getText().toString());
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Clicking the span starts an ACTION_VIEW Intent for the Privacy's url, which the shadow's
        // record of started activities then shows.
        links[0].onClick(privacy);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(TERMS_URL, view.getDataString());

        // The return button answers CODE_USER_CANCELLED and finishes the page.
        page.findViewById(R.id.ct_account_nav_return).performClick();
        assertEquals(LoginCodes.CODE_USER_CANCELLED, finished.take().code);
        assertTrue(page.isFinishing());

        // The cancel ended the previous login, so a new login is started and its page opened
        // again.
        LoginUnionSdk.getInstance().login(activity, finished, model(true));
        page = LoginTestSupport.openAuthPage();
        // The other-login button answers CODE_METHOD_CHANGED and also finishes the page.
        page.findViewById(R.id.ct_account_other_login_way).performClick();
        assertEquals(LoginCodes.CODE_METHOD_CHANGED, finished.take().code);
        assertTrue(page.isFinishing());
    }

    /**
     * Keeps the last login answer.
     */
    static class Finished implements OnLoginFinishedListener {
        /**
         * Set last in onLoginFinished, and an AtomicReference write is seen before any later read
         * of it, so a waiter that sees this also sees code, message and user.
         */
        final AtomicReference<Finished> done = new AtomicReference<>();
        long code;
        String message;
        User user;

        @Override
        public void onLoginFinished(long code, String message, User user) {
            this.code = code;
            this.message = message;
            this.user = user;
            done.set(this);
        }

        /**
         * Waits up to the helper's 10 s and fails the test if no answer came; the answer is not
         * cleared.
         */
        Finished await() {
            if (LoginTestSupport.await(done::get) == null) {
                throw new AssertionError("no login answer");
            }
            return this;
        }

        /**
         * The answer that has come, cleared for the next call.
         */
        Finished take() {
            await();
            done.set(null);
            return this;
        }
    }
}
