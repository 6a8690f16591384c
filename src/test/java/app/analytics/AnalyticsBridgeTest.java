/*
 * Checks AnalyticsBridge against a connector that arrives later through a Deferred. The tests
 * expect events logged before the connector arrives to be dropped, and breadcrumb handlers
 * registered early to take effect once it arrives. They also expect the bridge's own events to go
 * out under origin clx, and origin crash to be accepted when clx is refused. When both origins are
 * refused, nothing is registered or logged.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import connector.AnalyticsConnector;

import inject.Deferred;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

  /** A connector that accepts the given origins and reports each logged event to its listeners. */
  private static class TestConnector implements AnalyticsConnector {
    final List<String> acceptedOrigins;
    final List<AnalyticsConnectorListener> listeners = new ArrayList<>();
    final List<String> logged = new ArrayList<>();

    TestConnector(String... acceptedOrigins) {
      this.acceptedOrigins = Arrays.asList(acceptedOrigins);
    }

    @Override
    public Handle registerListener(String origin, AnalyticsConnectorListener listener) {
      // A refused origin gets null. An accepted origin gets a handle, and its listener joins the
      // list.
      if (!acceptedOrigins.contains(origin)) {
        return null;
      }
      listeners.add(listener);
      return new Handle() {};
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
      // Every event is recorded as origin:name before any listener runs, so the assertions see the
      // bridge's own events as well as simulated ones.
      logged.add(origin + ":" + name);
      for (AnalyticsConnectorListener listener : listeners) {
        listener.onEvent(origin, name, params);
      }
    }
  }

  /** A Deferred whose connector arrives when the test provides it. */
  private static class TestDeferred implements Deferred {
    DeferredHandler handler;

    @Override
    public void whenAvailable(DeferredHandler handler) {
      this.handler = handler;
    }

    /**
     * Hands the stored handler a provider of the connector, so whenAvailable must have been called
     * first.
     */
    void provide(AnalyticsConnector connector) {
      handler.handle(() -> connector);
    }
  }

  /**
   * Declared before bridge so it exists when the bridge is built. JUnit makes a new instance per
   * test, so each test starts with no connector.
   */
  private final TestDeferred deferred = new TestDeferred();
  private final AnalyticsBridge bridge = new AnalyticsBridge(deferred);
  private final List<String> breadcrumbs = new ArrayList<>();

  private static Bundle params(String key, String value) {
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    return bundle;
  }

  @Test
  public void eventsAndEarlyHandlersReachTheConnectorOnceItArrives() {
    // Logged while no connector exists; the first assertion shows it is not replayed later.
    bridge.getEventLogger().logEvent("early", params("k", "v"));
    bridge.getAnalyticsListener().registerBreadcrumbHandler(breadcrumbs::add);
    TestConnector connector = new TestConnector("clx");
    deferred.provide(connector);

    bridge.getEventLogger().logEvent("late", params("k", "v"));
    // Simulates an event from another origin reaching the bridge's listener.
    connector.logEvent("app", "level_done", params("level", "3"));

    assertEquals(Arrays.asList("clx:late", "app:level_done"), connector.logged);
    // A breadcrumb is the event name followed by key=value for its parameters, and the bridge's
    // own late event produces none.
    assertEquals(Arrays.asList("level_done level=3"), breadcrumbs);
  }

  @Test
  public void refusedOriginsKeepTheUnavailableLogger() {
    TestConnector connector = new TestConnector();
    deferred.provide(connector);

    bridge.getEventLogger().logEvent("event", params("k", "v"));

    assertTrue(connector.listeners.isEmpty());
    assertTrue(connector.logged.isEmpty());
  }

  @Test
  public void crashOriginIsTheFallback() {
    TestConnector connector = new TestConnector("crash");
    deferred.provide(connector);
    bridge.getAnalyticsListener().registerBreadcrumbHandler(breadcrumbs::add);

    bridge.getEventLogger().logEvent("event", params("k", "v"));
    // With null parameters the breadcrumb is the name alone.
    connector.logEvent("app", "tap", null);

    // Although only crash was accepted for listening, the bridge still logs under clx.
    assertEquals(Arrays.asList("clx:event", "app:tap"), connector.logged);
    assertEquals(Arrays.asList("tap"), breadcrumbs);
  }
}
