/*
 * Checks what PhysicalShutterInteraction puts in its commandQueue while a button is held for 200
 * ms: opening gives 1, 2, 3, and closing gives 4, 5, 6, with enqueueAction appending 4 after them.
 */
package com.talmenia.lib.aero.interaction;

import static org.junit.Assert.assertEquals;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;

import org.junit.Test;

public class CommandQueueTest {

  @Test
  public void aHeldButtonQueuesOnThenOneBisAtATimeThenOff() throws Exception {
    PhysicalShutterInteraction interaction = new PhysicalShutterInteraction(null);

    Disposable opening = interaction.sendOpening(false, false).subscribe();
    Thread.sleep(200);
    opening.dispose();
    assertEquals(Arrays.asList("1", "2", "3"), interaction.commandQueue);

    // Cleared so the closing list is compared on its own.
    interaction.commandQueue.clear();
    Disposable closing = interaction.sendClosing(false, false).subscribe();
    Thread.sleep(200);
    closing.dispose();
    interaction.enqueueAction("4");
    assertEquals(Arrays.asList("4", "5", "6", "4"), interaction.commandQueue);
  }
}
