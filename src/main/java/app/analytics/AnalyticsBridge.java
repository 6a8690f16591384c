package app.analytics;

import android.os.Bundle;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.DisabledBreadcrumbSource;

import connector.AnalyticsConnector;

import events.AnalyticsBreadcrumbSource;
import events.AnalyticsEventLogger;
import events.BlockingEventLogger;
import events.ConnectorEventLogger;
import events.UnavailableEventLogger;

import inject.Deferred;
import inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import log.Logger;

/** Bridge for handling Firebase Analytics */
public class AnalyticsBridge {
  /** Receives breadcrumb handlers; disabled until the AnalyticsConnector is available. */
  private volatile BreadcrumbSource breadcrumbSource;

  /**
   * Handlers added while the source is still disabled, so that they can be passed on once the
   * AnalyticsConnector becomes available.
   */
  private final List<BreadcrumbHandler> pendingHandlers;

  /** Receives analytics events; replaced once the AnalyticsConnector is available. */
  private volatile AnalyticsEventLogger eventLogger;

  private final Deferred connector;

  /**
   * Constructs a bridge that waits for the AnalyticsConnector and forwards analytics events to it.
   */
  public AnalyticsBridge(Deferred analyticsConnector) {
    // Until the connector arrives, handlers are only recorded and events go to an unavailable
    // logger.
    this(analyticsConnector, new DisabledBreadcrumbSource(), new UnavailableEventLogger());
  }

  public AnalyticsBridge(
          Deferred connector,
          BreadcrumbSource defaultBreadcrumbSource,
          AnalyticsEventLogger defaultEventLogger) {
    this.connector = connector;
    this.breadcrumbSource = defaultBreadcrumbSource;
    this.pendingHandlers = new ArrayList<>();
    this.eventLogger = defaultEventLogger;
    subscribeToConnector();
  }

  private void subscribeToConnector() {
    // The callback may run later on another thread, which is why the swapped fields are volatile
    // and the swap is synchronized.
    connector.whenAvailable(AnalyticsBridge.this::onConnectorReady);
  }
  /** Invoked when the AnalyticsConnector becomes available. */
  private void onConnectorReady(Provider connectorProvider) {
    Logger.getLogger().debug("AnalyticsConnector now available.");
    // The provider yields an untyped object, so it is cast to the connector type expected here.
    AnalyticsConnector analyticsConnector = (AnalyticsConnector) connectorProvider.get();
    ConnectorEventLogger wrapper = new ConnectorEventLogger(analyticsConnector);

    AnalyticsListener crashlyticsListener = new AnalyticsListener();
    AnalyticsConnector.Handle registerResult =
        registerCrashlyticsListener(analyticsConnector, crashlyticsListener);

    // A null handle means neither origin accepted the listener. In that case the default source
    // and logger stay in place for good.
    if (registerResult != null) {
      Logger.getLogger().debug("Registered Firebase Analytics listener.");
      AnalyticsBreadcrumbSource newBreadcrumbSource = new AnalyticsBreadcrumbSource();

      // Events are forwarded to the connector through a wrapper that is given a 500 millisecond
      // limit.
      BlockingEventLogger newLogger =
          new BlockingEventLogger(
              wrapper,
              500,
              TimeUnit.MILLISECONDS);

      // This holds the same monitor as addListener, so no handler can be added between replaying
      // the pending list and swapping the source.
      synchronized (AnalyticsBridge.this) {
        // Handlers recorded while the source was disabled are replayed here so they are not lost.
        for (BreadcrumbHandler pendingHandler : pendingHandlers) {
          newBreadcrumbSource.registerBreadcrumbHandler(pendingHandler);
        }
        crashlyticsListener.setBreadcrumbReceiver(newBreadcrumbSource);
        crashlyticsListener.setEventReceiver(newLogger);
        // The fields are published only after the new source holds every pending handler and the
        // listener has been wired to both receivers.
        breadcrumbSource = newBreadcrumbSource;
        eventLogger = newLogger;
      }
    } else {
      Logger.getLogger()
          .warn(
              "Could not register Firebase Analytics listener; a listener is already registered.");
    }
  }

  /**
   * Registers the listener under the "clx" origin, falling back to the "crash" origin.
   */
  private static AnalyticsConnector.Handle registerCrashlyticsListener(
      AnalyticsConnector analyticsConnector,
      AnalyticsListener listener) {
    AnalyticsConnector.Handle result =
        analyticsConnector.registerListener("clx", listener);
    // A null result from registerListener means this origin was refused, so the older origin is
    // tried next.
    if (result == null) {
      Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      result = analyticsConnector.registerListener("crash", listener);
      if (result != null) {
        Logger.getLogger()
            .warn(
                "A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, please update to "
                    + "the latest version.");
      }
    }
    return result;
  }

  /** Gets the delegate for Firebase Analytics event logging. */
  public AnalyticsEventLogger getEventLogger() {
    // The delegate reads the volatile field on every call, so a logger obtained early still
    // reaches the connector once it is ready.
    return AnalyticsBridge.this::logEvent;
  }

  /*
   * Log Firebase Analytics event.
   *
   * @param name: event name
   * @param params: event params to log with event
   */
  private void logEvent(String name, Bundle params) {
    eventLogger.logEvent(name, params);
  }


  /**
   * Gets the delegate for handling Firebase Analytics events.
   */
  public BreadcrumbSource getAnalyticsListener() {
    // The delegate goes through addListener, so handlers added before the connector is ready are
    // kept for later replay.
    return AnalyticsBridge.this::addListener;
  }
  /**
   * Adds a listener if possible.
   *
   * <p>If AnalyticsConnector has not been initialized, the listener will be stored and added once
   * Crashlytics is ready for it.
   */
  private void addListener(BreadcrumbHandler listener) {
    synchronized (AnalyticsBridge.this) {
      // While the source is disabled, the handler is also kept so onConnectorReady can hand it to
      // the real source.
      if (this.breadcrumbSource instanceof DisabledBreadcrumbSource) {
        pendingHandlers.add(listener);
      }
      // The handler is registered with the current source in both cases.
      this.breadcrumbSource.registerBreadcrumbHandler(listener);
    }
  }
}
