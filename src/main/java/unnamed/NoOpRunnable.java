/*
 * Runnable whose run does nothing, for callers that require a task.
 */
package unnamed;

class NoOpRunnable
  implements Runnable
{
  @Override
  public void run()
  {
  }
}
