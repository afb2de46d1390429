/*
 * Runs a test class under Robolectric against one app's manifest and resource package: the app
 * whose package holds the test class, or else the app named by the system property "app".
 */
package com.unitybridge;

import java.io.File;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        String app = getTestClass().getJavaClass().getPackage().getName();
        if (!new File("src/main/apps/" + app).isDirectory()) {
            app = System.getProperty("app");
        }
        if (app == null || !new File("src/main/apps/" + app).isDirectory()) {
            throw new IllegalArgumentException("no app " + app + ": name one of src/main/apps/com.* with -Dapp=");
        }
        Properties properties = new Properties();
        properties.setProperty("android_merged_manifest", "src/main/apps/" + app + "/AndroidManifest.xml");
        properties.setProperty("android_resource_apk", "target/apps/" + app + ".ap_");
        properties.setProperty("android_merged_assets", "src/main/apps/" + app + "/assets");
        return properties;
    }
}
