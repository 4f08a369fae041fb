/*
 * Holds a single integer constant, exposed as the static field id.
 */
package app.resources.ids;

public final class LayoutRes {
  public static final int id = 2130903239;
}
