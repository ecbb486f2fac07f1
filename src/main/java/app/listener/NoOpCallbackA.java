package app.listener;

import app.callback.Callback;

/**
 * Callback implementation whose run() returns without any effect.
 */
public final class NoOpCallbackA
  implements Callback
{
  @Override
  public final void run()
  {
  }
}
