/*
 * Tests three parts of the BLE link the screens share: a connect that comes before the connection
 * exists, the command loop when the card drops out, and the retries of the configuration request.
 * The first test sets BleInteraction's fields directly. The second runs the app component against
 * a FakeShutter. The third overrides sendGetConfiguration so that it fails.
 */
package com.talmenia.lib.aero.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.talmenia.app.TalmeniaApplication;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.utils.PresenterHelperKt;
import com.talmenia.lib.aero.model.ShutterSettings;
import com.talmenia.stubs.host.AppHost;
import com.talmenia.stubs.shutter.FakeShutter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The link to the card as the screens share it: connecting, the command loop, the configuration request. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
  private static final String MAC = "C0:FF:EE:00:00:09";

  @Test
  public void aConnectWhileTheFirstIsStillBeingSetUpWaitsForItsConnection() throws Exception {
    BleInteraction ble = new BleInteraction(RuntimeEnvironment.getApplication());
    ble.activeDevice = new ShutterSettings(MAC, "1234", "Pool", null, false, null, null);
    // With a connection observable that never emits and no connection field, connect() has nothing
    // to return yet.
    ble.connectionObservable = Observable.never();
    TestObserver<RxBleConnection> second = ble.connect().test();
    Thread.sleep(1500);
    second.assertNoErrors().assertNoValues();

    // A proxy whose every method returns null is enough, as only its identity is compared.
    RxBleConnection connection = (RxBleConnection) Proxy.newProxyInstance(RxBleConnection.class.getClassLoader(),
        new Class<?>[]{RxBleConnection.class}, (proxy, method, args) -> null);
    // The observable never emits, so the value that arrives must come from setting this field, and
    // it is the same object.
    ble.connection = connection;
    assertTrue(second.awaitTerminalEvent(3, TimeUnit.SECONDS));
    second.assertValue(connection).assertComplete();
  }

  @Test
  public void aDroppedLinkEndsTheCommandLoopWithItsError() {
    FakeShutter.enableBluetooth();
    FakeShutter shutter = new FakeShutter(MAC, "1234", "a", "02").putInRange();
    TalmeniaApplication app = TalmeniaApplication.get(RuntimeEnvironment.getApplication());
    app.getComponent().bleService().setActiveDevice(new ShutterSettings(MAC, "1234", "Pool", null, false, null, null))
        .blockingAwait();
    PhysicalShutterService service = app.getComponent().physicalShutterService();
    AtomicBoolean ready = new AtomicBoolean();
    // Subscribing sets up the connection; the callback sets ready once a configuration has come
    // in.
    TestObserver<?> notifications = service.registerForConfigurationChange(() -> ready.set(true)).test();
    assertTrue(AppHost.waitFor(ready::get, 5000));
    // subscribeOn io keeps the loop off the test thread, which must keep idling the main looper in
    // waitFor.
    TestObserver<String> loop = service.loopSendingCommand().subscribeOn(Schedulers.io()).test();
    // More than three frames shows the loop is sending before the drop.
    assertTrue(AppHost.waitFor(() -> shutter.getReceivedFrames().size() > 3, 5000));

    shutter.dropConnection();

    assertTrue(AppHost.waitFor(() -> !loop.errors().isEmpty(), 3000));
    assertTrue(loop.errors().get(0) instanceof BleDisconnectedException);
    notifications.dispose();
  }

  @Test
  public void aConfigurationRequestThatKeepsFailingReachesTheErrorCallbackAfterTwoRetries() {
    AtomicInteger attempts = new AtomicInteger();
    // null is passed because the overridden method needs no card.
    PhysicalShutterService outOfRange = new PhysicalShutterService(null) {
      @Override
      public Single<byte[]> sendGetConfiguration() {
        // doOnSubscribe counts every subscription, retries included.
        return Single.<byte[]>error(new IllegalStateException("out of range")).doOnSubscribe(d -> attempts.incrementAndGet());
      }
    };
    AtomicBoolean failed = new AtomicBoolean();
    PresenterHelperKt.getConfiguration(outOfRange, () -> Unit.INSTANCE, () -> {
      failed.set(true);
      return Unit.INSTANCE;
    });

    assertTrue(AppHost.waitFor(failed::get, 3000));
    // The first try and two retries, then the error callback.
    assertEquals(3, attempts.get());
  }
}
