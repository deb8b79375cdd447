/*
 * Starts a local LoginServer, points the SDK at it, and logs in twice through the example activity
 * by clicking the auth page's button, waiting each time for one more user.
 */
package example;

import static org.junit.Assert.assertEquals;

import cn.m4399.login.union.main.ApiUtils;
import cn.m4399.login.union.main.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginServer;

/**
 * The login SDK's start: the stand-in server, a China Mobile SIM, and the example app, whose auth
 * page login button is pressed as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port, and baseUrl gives the address it chose.
        LoginServer server = LoginServer.start(0);
        System.setProperty(ApiUtils.BASE_URL_KEY, server.baseUrl());
        LoginTestSupport.setPhone("13800000001");

        LoginExampleActivity app = Robolectric.buildActivity(LoginExampleActivity.class).setup().get();
        LoginTestSupport.openAuthPage().findViewById(android.R.id.button1).performClick();
        // await polls until the lambda returns non-null, which here means the first user has
        // arrived.
        LoginTestSupport.await(() -> app.users.size() == 1 ? app.users : null);

        LoginTestSupport.setPhone("13800000002");
        // Changing the phone number first gives this second login its own number.
        app.loginWithSecondAccount();
        LoginTestSupport.openAuthPage().findViewById(android.R.id.button1).performClick();
        LoginTestSupport.await(() -> app.users.size() == 2 ? app.users : null);

        assertEquals(2, app.users.size());
        System.out.println("first user: " + app.users.get(0));
        System.out.println("second user: " + app.users.get(1));
        server.stop();
    }
}
