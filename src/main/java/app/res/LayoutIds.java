/*
 * Holds one layout resource id as a compile-time integer constant.
 */
package app.res;

public abstract class LayoutIds {
    public static final int GRID_ITEM_LAYOUT = 2131558440;
}
