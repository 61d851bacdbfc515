/*
 * Test helpers that run the main looper while Glide decodes elsewhere. until polls up to 500 times
 * with 10 ms sleeps, about five seconds plus idling, and returns the condition's last value
 * instead of throwing; untilGlideIsIdle reads Glide's private engine and its jobs map by
 * reflection and waits for that map to empty.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.bumptech.glide.Glide;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Runs the main looper until the condition holds: Glide decodes on real background threads. */
final class Idle {
  static boolean until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checked once more, so a condition met in the last round still passes.
    return condition.getAsBoolean();
  }

  /**
   * Runs the main looper until Glide has no load in flight. Glide outlives a test, but Robolectric
   * clears the main looper after it: a result dropped there would leave its load in Glide's engine
   * for good, and a later test's request for the same photo would wait on it forever.
   */
  static void untilGlideIsIdle() throws Exception {
    Object engine = field(Glide.get(RuntimeEnvironment.getApplication()), "engine");
    Map<?, ?> jobs = (Map<?, ?>) field(engine, "jobs");
    until(jobs::isEmpty);
  }

  private static Object field(Object owner, String name) throws ReflectiveOperationException {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }
}
