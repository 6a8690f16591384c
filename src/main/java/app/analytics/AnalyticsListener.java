package app.analytics;

import android.os.Bundle;

import connector.AnalyticsConnector;

import events.AnalyticsBreadcrumbSource;
import events.BlockingEventLogger;

/**
 * Receives the analytics events that the connector reports: the bridge's own ("clx") events go to
 * the event receiver, all others become breadcrumbs.
 */
class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
  /**
   * Events whose origin equals this tag go to the event receiver; any other origin, including
   * null, becomes a breadcrumb.
   */
  static final String CRASHLYTICS_ORIGIN = "clx";

  /**
   * Volatile because the setters and onEvent may run on different threads.
   */
  private volatile AnalyticsBreadcrumbSource breadcrumbReceiver;
  private volatile BlockingEventLogger eventReceiver;

  void setBreadcrumbReceiver(AnalyticsBreadcrumbSource receiver) {
    this.breadcrumbReceiver = receiver;
  }

  void setEventReceiver(BlockingEventLogger receiver) {
    this.eventReceiver = receiver;
  }

  @Override
  public void onEvent(String origin, String name, Bundle params) {
    // Events reported before the receivers are set are dropped.
    if (CRASHLYTICS_ORIGIN.equals(origin)) {
      // Read once into a local, so the null check and the call see the same receiver.
      BlockingEventLogger receiver = eventReceiver;
      if (receiver != null) {
        receiver.onEvent(name, params);
      }
    } else {
      AnalyticsBreadcrumbSource receiver = breadcrumbReceiver;
      if (receiver != null) {
        receiver.onEvent(name, params);
      }
    }
  }
}
