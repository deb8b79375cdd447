/*
 * Checks the crash handler the login SDK installs. Every uncaught exception must be passed on to
 * the handler set before it, and a .crash file is written only when the stack's top frame is in
 * the SDK's classes. A later CrashHandler.install must report that file and remove it. setUp
 * installs a recording handler before the SDK init so it becomes the previous handler, and
 * tearDown restores the JVM's original.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.m4399.login.union.main.LoginTestSupport;

import common.SdkContext;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Captured when the test instance is built, before setUp replaces it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final AtomicReference<Throwable> previous = new AtomicReference<>();
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
        LoginTestSupport.setSim("46000");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void sdkCrashIsSavedChainedAndReportedOnNextInstall() throws Exception {
        LoginTestSupport.init();
        // After init, the default handler is the SDK's one, which wraps the recorder.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        File crashDir = new File(SdkContext.getOptions().getMainDir(), "crash");

        RuntimeException other = new RuntimeException("elsewhere");
        other.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.App", "run", "App.java", 1)});
        handler.uncaughtException(Thread.currentThread(), other);
        assertSame(other, previous.get());
        // A stack from outside the SDK is passed on but leaves no file.
        assertEquals(0, crashDir.listFiles().length);

        RuntimeException crash = new RuntimeException("boom");
        crash.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("cn.m4399.login.union.main.LoginUnionSdk", "login", "LoginUnionSdk.java", 1)});
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, previous.get());
        File[] files = crashDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".crash"));

        // Installing again is expected to report and delete the saved crash; the loop polls every
        // 10 ms for up to 10 s.
        CrashHandler.install();
        long deadline = System.currentTimeMillis() + 10000;
        while (files[0].exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(files[0].exists());
    }
}
