/*
 * Holds one view id constant for the lifecycle runtime library's resources.
 */
package androidx.lifecycle.runtime;

public final class R$id {
   public static final int view_tree_lifecycle_owner = 2131296915;
}
