// Stand-in for the analytics SDK's breadcrumb source (events.AnalyticsBreadcrumbSource): keeps its
// handlers and turns each analytics event it receives into one breadcrumb for each.
package events;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;

public class AnalyticsBreadcrumbSource implements BreadcrumbSource {
    private final List<BreadcrumbHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        handlers.add(handler);
    }

    /** Called with each analytics event; the breadcrumb is the name followed by key=value pairs. */
    public void onEvent(String name, Bundle params) {
        StringBuilder breadcrumb = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                breadcrumb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        for (BreadcrumbHandler handler : handlers) {
            handler.handleBreadcrumb(breadcrumb.toString());
        }
    }
}
