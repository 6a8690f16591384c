// Stand-in for the analytics SDK's breadcrumb handler (breadcrumbs.BreadcrumbHandler).
package breadcrumbs;

public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
