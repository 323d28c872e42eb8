/*
 * A shared Closeable whose close does nothing, for callers that need a Closeable but hold no
 * resource.
 */
package app.io;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {
  public static final NoOpCloseable INSTANCE = new NoOpCloseable();

  @Override
  public final void close() {}
}
