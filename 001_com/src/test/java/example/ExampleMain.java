package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs a start under Robolectric: "login" (the login SDK's example app).
 */
public class ExampleMain {
    public static void main(String[] args) {
        Class<?> start = LoginExample.class;
        Result result = new JUnitCore().run(start);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
