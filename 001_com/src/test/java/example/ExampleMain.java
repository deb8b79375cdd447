/*
 * Picks an example class from the first argument, runs it with JUnit, prints each failure's trace,
 * and exits with 0 on success or 1 otherwise.
 */
package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs a start under Robolectric: "login" (the login SDK's example app) or "tools" (the host of
 * the tool plug-ins).
 */
public class ExampleMain {
    public static void main(String[] args) {
        // Any argument other than tools, or no argument, runs LoginExample.
        Class<?> start = args.length > 0 && "tools".equals(args[0]) ? ToolsExample.class : LoginExample.class;
        Result result = new JUnitCore().run(start);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
