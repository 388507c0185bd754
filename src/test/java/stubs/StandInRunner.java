package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the stand-in servers started once per JVM, before any application
 * exists, and the panel setting pointed at them. The stubs package stays outside Robolectric's
 * class loaders, so every test sees the same servers.
 */
public class StandInRunner extends RobolectricTestRunner {
    public static StubServers servers;

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (StandInRunner.class) {
            if (servers == null) {
                try {
                    servers = StubServers.start();
                } catch (java.io.IOException e) {
                    throw new InitializationError(e);
                }
                System.setProperty("lanvefen.panel.url", servers.panelUrl());
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs").build();
    }
}
