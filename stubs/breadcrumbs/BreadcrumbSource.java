// Stand-in for the analytics SDK's breadcrumb source (breadcrumbs.BreadcrumbSource).
package breadcrumbs;

public interface BreadcrumbSource {
    void registerBreadcrumbHandler(BreadcrumbHandler handler);
}
