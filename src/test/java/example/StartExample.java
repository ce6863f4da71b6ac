/*
 * Calls init on the core singleton with an app id from the appId system property, defaulting to
 * "app-1", and prints any RuntimeException with its top stack frame instead of failing. It then
 * prints the singleton's state and the current default crash handler; with no assertions, it
 * passes whatever init does short of an Error.
 */
package example;

import android.content.Context;

import com.tornerel.tax.core.TorneRelAdsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, with Robolectric standing in for the device: start the SDK and print what
 * happened. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // A -DappId=... option on the test JVM picks another id.
        String appId = System.getProperty("appId", "app-1");
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        try {
            core.init(context, appId);
        } catch (RuntimeException e) {
            System.out.println("init stopped: " + e + " at " + e.getStackTrace()[0]);
        }
        System.out.println("initialized: " + core.isInitialized());
        System.out.println("app id: " + core.getAppId());
        System.out.println("tracker: " + core.getDataFlyer());
        // Shows whether init got as far as replacing the default uncaught-exception handler.
        System.out.println("crash handler: " + Thread.getDefaultUncaughtExceptionHandler());
    }
}
