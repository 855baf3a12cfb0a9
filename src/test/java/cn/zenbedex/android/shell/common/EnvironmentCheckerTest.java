/*
 * Robolectric tests of EnvironmentChecker.validate against the test application. The sandbox
 * environment with the app's own package name must pass without an exception. An environment name
 * the checker does not accept, or a package name other than the app's, must throw FMException.
 */
package cn.zenbedex.android.shell.common;

import android.app.Application;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.exception.FMException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is configured, so the tests run without any app class of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentCheckerTest {

    @Test
    public void acceptsAKnownEnvironmentForThisPackage() throws FMException {
        Application app = RuntimeEnvironment.getApplication();
        // Passes when validate returns normally; the second argument is null in each test here.
        new EnvironmentChecker(app).validate(FMAgent.ENV_SANDBOX, null, "partner", app.getPackageName());
    }

    @Test(expected = FMException.class)
    public void rejectsAnUnknownEnvironment() throws FMException {
        // "staging" is passed as the environment name, and validate must reject it with
        // FMException.
        new EnvironmentChecker(RuntimeEnvironment.getApplication()).validate("staging", null, "partner", null);
    }

    @Test(expected = FMException.class)
    public void rejectsAnotherPackage() throws FMException {
        // The package name differs from the one the test application reports, and validate must
        // throw.
        new EnvironmentChecker(RuntimeEnvironment.getApplication()).validate(FMAgent.ENV_PRODUCTION, null, "partner", "other.app");
    }
}
