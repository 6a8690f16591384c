// Stand-in for the analytics SDK's disabled breadcrumb source (breadcrumbs.DisabledBreadcrumbSource),
// used until analytics is available.
package breadcrumbs;

public class DisabledBreadcrumbSource implements BreadcrumbSource {
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        // Breadcrumbs are disabled: the handler is not kept.
    }
}
