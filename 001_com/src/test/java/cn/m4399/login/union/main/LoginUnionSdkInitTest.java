/*
 * Checks the SDK's init and pre-login answers under Robolectric against the local login server.
 * Each test starts from cleared SDK state and a SIM with operator 46000. The cases cover success,
 * a config without cmKey, a stopped server, a SIM from another carrier, and preLogin and
 * preLoginStatus before and after init.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.support.network.UserAgentProvider;

import common.ResUtils;
import common.SdkContext;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginUnionSdkInitTest {
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
        // Only the operator is set, with no phone permissions or number, and the success test
        // shows that init passes without them.
        LoginTestSupport.setSim("46000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWithChinaMobileSimSucceeds() {
        LoginTestSupport.Result result = LoginTestSupport.init();
        // Code 0 is success; the message is passed as the assertion's label so a failure shows the
        // reason.
        assertEquals(result.message, 0, result.code);
        // The SDK's files and its requests' user agent carry its name and version.
        assertTrue(SdkContext.getOptions().getMainDir().endsWith(File.separator + "LoginUnion"));
        assertTrue(UserAgentProvider.userAgent().startsWith("LoginUnion/" + LoginUnionSdk.getVersion() + " ("));
    }

    @Test
    public void initWithConfigLackingCmKeyGives180() throws Exception {
        // Editing the server's data before init gives this client a config that lacks cmKey.
        server.data.getJSONObject("clients").getJSONObject(LoginTestSupport.CLIENT_ID).remove("cmKey");
        LoginTestSupport.Result result = LoginTestSupport.init();
        // init answers 180 for that config, with the config-miss string as its message, and a
        // second init gives 180 again.
        assertEquals(180, result.code);
        assertEquals(ResUtils.getString(R.string.m4399_login_error_config_miss), result.message);
        // The impl that failed its init is not reused as if it had succeeded.
        assertEquals(180, LoginTestSupport.init().code);
    }

    @Test
    public void initWithServerDownGivesNetworkFailure() {
        server.stop();
        // With the server stopped, init's request fails and init answers LoginCodes.FAILED with a
        // message that starts with "network error".
        LoginTestSupport.Result result = LoginTestSupport.init();
        assertEquals(LoginCodes.FAILED, result.code);
        assertTrue(result.message, result.message.startsWith("network error"));
    }

    @Test
    public void initWithOtherCarrierGivesOverLimit() {
        // Operator 46001 makes init answer ERROR_OVER_LIMIT along with the over-limit string.
        LoginTestSupport.setSim("46001");
        LoginTestSupport.Result result = LoginTestSupport.init();
        assertEquals(LoginCodes.ERROR_OVER_LIMIT, result.code);
        assertEquals(ResUtils.getString(R.string.m4399_login_error_over_limit), result.message);
    }

    @Test
    public void preLoginBeforeInitGivesNotInit() {
        // Options read before init keep the context that the message needs.
        SdkContext.getOptions();
        LoginTestSupport.Result result = new LoginTestSupport.Result();
        // preLogin before any init answers ERROR_NOT_INIT with the not-init string.
        LoginUnionSdk.getInstance().preLogin(result);
        assertEquals(LoginCodes.ERROR_NOT_INIT, result.await().code);
        assertEquals(ResUtils.getString(R.string.m4399_login_error_not_init), result.message);
    }

    @Test
    public void preLoginAfterInitSucceeds() {
        assertEquals(0, LoginTestSupport.init().code);
        LoginTestSupport.Result result = new LoginTestSupport.Result();
        LoginUnionSdk.getInstance().preLogin(result);
        assertEquals(result.await().message, 0, result.code);
    }

    @Test
    public void preLoginStatusFollowsTheImpl() {
        // Read right after startServer has cleared the current impl: before init it reports
        // ERROR_NOT_INIT and carrier "UN", and after a successful init it reports 0 and "CM".
        PreLoginStatus before = LoginUnionSdk.getInstance().preLoginStatus();
        assertEquals(LoginCodes.ERROR_NOT_INIT, before.code());
        assertEquals("UN", before.carrier());

        assertEquals(0, LoginTestSupport.init().code);
        PreLoginStatus after = LoginUnionSdk.getInstance().preLoginStatus();
        assertEquals(0, after.code());
        assertEquals("CM", after.carrier());
    }
}
