/*
 * Holds a single integer constant, exposed as the static field id.
 */
package app.resources.ids;

public final class StringRes {
  public static final int id = 2131624464;
}
