// Stand-in for the BLE shutter (a device, not rebuilt): a plain fake card on Robolectric's Bluetooth
// shadows. It advertises as "Cover", offers the service the app uses, reads the frames the app writes
// and answers with the notifications lib/aero parses. Its protocol is inferred from the app's code.
package com.talmenia.stubs.shutter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.talmenia.app.injection.Constants;
import com.talmenia.lib.aero.interaction.BleInteraction;
import com.talmenia.lib.aero.model.CoverState;
import com.talmenia.lib.aero.model.ElectrolyseurState;
import com.talmenia.lib.aero.model.INTERACTION_ACTIONS;
import com.talmenia.lib.aero.model.MotorState;
import com.talmenia.lib.aero.model.NOTIFICATION_TYPE;
import com.talmenia.lib.aero.model.ShutterInteraction;
import com.talmenia.lib.aero.model.WaterLevelState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A shutter card. Create it, then {@link #putInRange()}; the app finds it by scanning and connects
 * through RxAndroidBle as usual.
 * <p>
 * Requests carry the key; a wrong key gets an 'E' frame for the configuration request (COMMANDE "8")
 * and is ignored otherwise. USINE takes its frame's key as the new code and its data as the brand.
 * Notifications are START, key, type, payload, then 4 trailer bytes (END, checksum, CR, LF). They are
 * sent from the stand-in's own thread, never from the caller's, so the Robolectric main looper must be
 * idled by the caller as for any RxAndroidBle result.
 */
public class FakeShutter {

    public static final UUID SERVICE_UUID = UUID.fromString(Constants.UUID_BLE);
    public static final UUID WRITE_UUID = BleInteraction.writeCharacteristicUuid;
    public static final UUID NOTIFY_UUID = BleInteraction.notifyCharacteristicUuid;
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Programme slots 1..MAX_SLOTS; a new programme (slot 99) takes the first free one. */
    public static final int MAX_SLOTS = 10;
    static final int NEW_PROGRAMME_SLOT = 99;
    /** One movement step every TICK_MS while the motor runs. */
    static final long TICK_MS = 150;
    /** Time a card takes to answer a request. */
    static final long REPLY_MS = 30;
    /** How long a self test runs before its results are reported. */
    static final long AUTO_TEST_MS = 1000;

    private final String mac;
    private final String cardType;
    private String code;
    private String brand;
    private String cardVersion = "01";
    private String operatingMode = ShutterInteraction.Companion.getMODE_STD();

    private CoverState coverState = CoverState.OK;
    /** 0 closed .. 100 open; reported as 999 while the card is not initialised. */
    private int position = 0;
    private MotorState motor = MotorState.OFF;
    private String openTime = "003";
    private String closeTime = "003";
    private String openingCurrent = "000";
    private String closingCurrent = "000";
    private String retainingCurrent = "000";
    private String maxOperatingTime = "060";
    private ElectrolyseurState electrolyser = ElectrolyseurState.OFF;
    private WaterLevelState waterLevel = WaterLevelState.OFF;
    private boolean openLimitLearned;
    private boolean closeLimitLearned;
    private int selfTests;

    /** Slot 0 is the current light; 1..MAX_SLOTS are the programmes. */
    private final Map<Integer, LightProgramme> programmes = new TreeMap<>();
    private String time = "";
    private int timerMinutes;
    private long timerSetAt;

    private final List<ReceivedFrame> received = new ArrayList<>();
    private final List<byte[]> sent = new ArrayList<>();

    private final ScheduledExecutorService worker;
    private ScheduledFuture<?> movement;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * @param mac      address the card advertises
     * @param code     4-digit code (the key the app must send)
     * @param brand    brand letter as the 'P' frame carries it
     * @param cardType 2-digit card type as the 'P' frame carries it, e.g. "02" Immeo, "04" ambiance,
     *                 "13" both
     */
    public FakeShutter(String mac, String code, String brand, String cardType) {
        this.mac = mac;
        this.code = code;
        this.brand = brand;
        this.cardType = cardType;
        LightProgramme current = new LightProgramme(0);
        current.brightness = 100;
        current.colours.add(new int[]{255, 255, 255, 255});
        programmes.put(0, current);
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "FakeShutter-" + mac);
            t.setDaemon(true);
            return t;
        });
    }

    //region Initial state
    public synchronized FakeShutter setCoverState(CoverState coverState) {
        this.coverState = coverState;
        return this;
    }

    /** Same as setCoverState(NOT_INITIALIZED): the limits are still to be learned. */
    public synchronized FakeShutter notInitialised() {
        return setCoverState(CoverState.NOT_INITIALIZED);
    }

    /** ShutterInteraction.MODE_STD, MODE_IMPULSIONNEL or MODE_MAINTENU. */
    public synchronized FakeShutter setOperatingMode(String operatingMode) {
        this.operatingMode = operatingMode;
        return this;
    }

    public synchronized FakeShutter setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
        return this;
    }

    public synchronized FakeShutter setPosition(int position) {
        this.position = position;
        return this;
    }

    public synchronized FakeShutter setWaterLevel(WaterLevelState waterLevel) {
        this.waterLevel = waterLevel;
        return this;
    }

    public synchronized FakeShutter setElectrolyser(ElectrolyseurState electrolyser) {
        this.electrolyser = electrolyser;
        return this;
    }
    //endregion

    //region Radio
    /**
     * Grants the app the Bluetooth and location permissions and switches location and the Bluetooth
     * adapter on: what a scan needs on the phone side.
     */
    public static void enableBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(adapter()).setEnabled(true);
    }

    private static BluetoothAdapter adapter() {
        Application app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Advertises the card: scans started later find it, and so do scans already running. Connections
     * to its MAC reach this stand-in from now on. The adapter must be on (see enableBluetooth).
     */
    public FakeShutter putInRange() {
        BluetoothAdapter adapter = adapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(Constants.ShutterBleName);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);

        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Stored results reach scans started later; running scans get it here.
        scanner.addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /** Flags, then the complete local name. */
    private static byte[] advertisement() {
        byte[] name = Constants.ShutterBleName.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    /** Called by Robolectric for each connectGatt to this MAC. */
    private void onNewGattConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // RxAndroidBle sets the value, then writes the characteristic: the frame is read here.
            @Override
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                if (value != null) {
                    onFrame(value.clone());
                }
                return set;
            }
        };
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);

        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notify);
        notifyCharacteristic = notify;
        gatt = newGatt;
        shadowOf(newGatt).notifyConnection(mac);
    }

    /** Drops the link, as when the card goes out of range: the app is told it is disconnected. */
    public void dropConnection() {
        BluetoothGatt target = gatt;
        if (target != null) {
            shadowOf(target).notifyDisconnection(mac);
        }
    }
    //endregion

    //region Requests
    private void onFrame(byte[] raw) {
        ReceivedFrame frame = decode(raw);
        synchronized (this) {
            received.add(frame);
            if (!frame.checksumOk || frame.mode == null) {
                return;
            }
            if (frame.mode == INTERACTION_ACTIONS.USINE) {
                code = frame.key;
                brand = frame.data;
                return;
            }
            if (!frame.key.equals(code)) {
                if (frame.mode == INTERACTION_ACTIONS.COMMANDE
                        && frame.data.equals(ShutterInteraction.Companion.getPARAMETRE())) {
                    send(NOTIFICATION_TYPE.ERROR.getValue(), "");
                }
                return;
            }
            try {
                handle(frame.mode, frame.data);
            } catch (RuntimeException e) {
                // a frame too short for its mode is dropped, as a card would
            }
        }
    }

    private static ReceivedFrame decode(byte[] raw) {
        int start = INTERACTION_ACTIONS.START.getValue().length;
        int end = INTERACTION_ACTIONS.END.getValue().length;
        String key = "";
        INTERACTION_ACTIONS mode = null;
        String data = "";
        if (raw.length >= start + 4 + 1 + end + 1) {
            key = new String(raw, start, 4, StandardCharsets.ISO_8859_1);
            int modeAt = start + 4;
            for (INTERACTION_ACTIONS action : INTERACTION_ACTIONS.values()) {
                byte[] value = action.getValue();
                if (action != INTERACTION_ACTIONS.START && action != INTERACTION_ACTIONS.END
                        && modeAt + value.length <= raw.length - end - 1
                        && Arrays.equals(Arrays.copyOfRange(raw, modeAt, modeAt + value.length), value)) {
                    mode = action;
                    data = new String(raw, modeAt + value.length, raw.length - end - 1 - modeAt - value.length,
                            StandardCharsets.ISO_8859_1);
                    break;
                }
            }
        }
        byte crc = (byte) 0xff;
        for (int i = 0; i < raw.length - 1; i++) {
            crc ^= raw[i];
        }
        boolean checksumOk = raw.length > 0 && raw[raw.length - 1] == crc;
        return new ReceivedFrame(key, mode, data, checksumOk, raw);
    }

    private void handle(INTERACTION_ACTIONS mode, String data) {
        switch (mode) {
            case COMMANDE:
                command(data);
                break;
            case SETTINGS: {
                // RRRGGGBBBAAA then brightness
                LightProgramme current = programme(0);
                current.colours.clear();
                current.colours.add(new int[]{
                        number(data, 0, 3), number(data, 3, 6), number(data, 6, 9), number(data, 9, 12)});
                current.brightness = number(data, 12, data.length());
                pushParameters();
                break;
            }
            case AMBIANCE: {
                int slot = number(data, 0, 2);
                readLight(data.substring(2), programme(slot));
                if (slot == 0) {
                    // Reported back as the programme 0 detail ('B'), which carries the mode the app shows.
                    handle(INTERACTION_ACTIONS.AMBIANCE_GET_ONE_CONFIGURATION, "00");
                }
                break;
            }
            case AMBIANCE_SET_CONFIGURATION_PLANIFICATION: {
                int slot = number(data, 0, 2);
                if (slot == NEW_PROGRAMME_SLOT) {
                    slot = freeSlot();
                    if (slot < 0) {
                        break;
                    }
                }
                LightProgramme programme = new LightProgramme(slot);
                programme.state = data.charAt(2) == '1';
                programme.days = data.substring(3, 10);
                programme.start = data.substring(10, 14);
                programme.end = data.substring(14, 18);
                programme.name = data.substring(18, 28).replace("\u0000", "");
                readLight(data.substring(28), programme);
                programmes.put(slot, programme);
                break;
            }
            case AMBIANCE_GET_ALL_CONFIGURATION:
                // Every slot is listed, a free one with no day on.
                for (int slot = 1; slot <= MAX_SLOTS; slot++) {
                    LightProgramme programme = programmes.getOrDefault(slot, new LightProgramme(slot));
                    send(NOTIFICATION_TYPE.AMBIANCE_PLANIFICATION.getValue(), String.format("%02d", programme.slot)
                            + (programme.state ? "1" : "0") + programme.days + programme.start + programme.end
                            + programme.name);
                }
                break;
            case AMBIANCE_GET_ONE_CONFIGURATION: {
                LightProgramme programme = programme(number(data, 0, 2));
                StringBuilder payload = new StringBuilder(String.format("%02d", programme.slot))
                        .append(programme.mode.length() == 1 ? programme.mode : "0")
                        .append(String.format("%03d%03d%03d", programme.duration, programme.brightness,
                                programme.colours.size()));
                for (int[] colour : programme.colours) {
                    payload.append(String.format("%03d%03d%03d%03d", colour[0], colour[1], colour[2], colour[3]));
                }
                send(NOTIFICATION_TYPE.AMBIANCE_PROGRAMME.getValue(), payload.toString());
                break;
            }
            case AMBIANCE_SET_PLANIFICATION_STATE:
                programme(number(data, 0, 2)).state = data.charAt(2) == '1';
                break;
            case AMBIANCE_TIME:
                time = data;
                break;
            case AMBIANCE_TIMER:
                // hours (any width) then minutes (2)
                timerMinutes = number(data, 0, data.length() - 2) * 60 + number(data, data.length() - 2, data.length());
                timerSetAt = SystemClock.elapsedRealtime();
                break;
            case AMBIANCE_GET_TIMER_STATUS: {
                int remaining = Math.max(0, timerMinutes - (int) ((SystemClock.elapsedRealtime() - timerSetAt) / 60000));
                send(NOTIFICATION_TYPE.TIMER.getValue(), hmm(timerMinutes) + hmm(remaining));
                break;
            }
            default:
                break;
        }
    }

    /** Light part: mode, duration (3), brightness (3), colour count (3), 12 digits per colour. */
    private static void readLight(String light, LightProgramme into) {
        int modeLength = light.startsWith("-") ? 2 : 1;
        into.mode = light.substring(0, modeLength);
        int at = modeLength;
        into.duration = number(light, at, at + 3);
        into.brightness = number(light, at + 3, at + 6);
        int count = number(light, at + 6, at + 9);
        at += 9;
        into.colours.clear();
        for (int i = 0; i < count && at + 12 <= light.length(); i++, at += 12) {
            into.colours.add(new int[]{number(light, at, at + 3), number(light, at + 3, at + 6),
                    number(light, at + 6, at + 9), number(light, at + 9, at + 12)});
        }
    }

    private void command(String action) {
        ShutterInteraction.Companion c = ShutterInteraction.Companion;
        String mode = operatingMode;
        // Which buttons act on a press (impulse) rather than while held, as the app reads the mode.
        boolean openImpulse = mode.equals(c.getMODE_STD()) || mode.equals(c.getMODE_IMPULSIONNEL());
        boolean closeImpulse = mode.equals(c.getMODE_IMPULSIONNEL());

        if (action.equals(c.getPARAMETRE())) {
            pushParameters();
        } else if (action.equals(c.getBP1_ON())) {
            press(MotorState.OPENING, openImpulse);
        } else if (action.equals(c.getBP1_OFF())) {
            release(openImpulse);
        } else if (action.equals(c.getBP2_ON())) {
            press(MotorState.CLOSING, closeImpulse);
        } else if (action.equals(c.getBP2_OFF())) {
            release(closeImpulse);
        } else if (action.equals(c.getBP1_ON_FITTER()) || action.equals(c.getBP1_ON_FITTER_FORCAGE())) {
            press(MotorState.OPENING, false);
        } else if (action.equals(c.getBP2_ON_FITTER()) || action.equals(c.getBP2_ON_FITTER_FORCAGE())) {
            press(MotorState.CLOSING, false);
        } else if (action.equals(c.getBP1_OFF_FITTER()) || action.equals(c.getBP1_OFF_FITTER_FORCAGE())
                || action.equals(c.getBP2_OFF_FITTER()) || action.equals(c.getBP2_OFF_FITTER_FORCAGE())) {
            release(false);
        } else if (action.equals(c.getLIMIT_LEARNING_OPEN_VALIDATION())) {
            stop();
            openLimitLearned = true;
            position = 100;
            limitsLearned();
        } else if (action.equals(c.getLIMIT_LEARNING_CLOSE_VALIDATION())) {
            stop();
            closeLimitLearned = true;
            position = 0;
            limitsLearned();
        } else if (action.equals(c.getREQUEST_AUTO_TEST())) {
            selfTests++;
            openingCurrent = "025";
            closingCurrent = "027";
            retainingCurrent = "012";
            // The test runs the cover for a while: its results come in the 'P' frame sent at its end.
            worker.schedule(this::pushParameters, AUTO_TEST_MS, TimeUnit.MILLISECONDS);
        } else if (action.equals(c.getENABLE_ELECTROLYZER()) || action.equals(c.getDISABLE_ELECTROLYZER())) {
            electrolyser = action.equals(c.getENABLE_ELECTROLYZER()) ? ElectrolyseurState.ON : ElectrolyseurState.OFF;
            pushParameters();
        } else if (action.equals(c.getENABLE_WATER_LEVEL()) || action.equals(c.getDISABLE_WATER_LEVEL())) {
            waterLevel = action.equals(c.getENABLE_WATER_LEVEL()) ? WaterLevelState.OK : WaterLevelState.OFF;
            pushParameters();
        }
        // BOITIER_ALLUME (idle), the BIS keep-alives and CLIGNOTEMENT change nothing.
    }

    private void limitsLearned() {
        if (openLimitLearned && closeLimitLearned && coverState == CoverState.NOT_INITIALIZED) {
            coverState = CoverState.OK;
        }
        pushParameters();
    }
    //endregion

    //region Cover movement
    private void press(MotorState direction, boolean impulse) {
        if (motor != MotorState.OFF && impulse) {
            stop();
        } else if (motor != direction) {
            stop();
            if (direction == MotorState.OPENING ? position < 100 : position > 0) {
                motor = direction;
                movement = worker.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
                pushParameters();
            }
        }
    }

    private void release(boolean impulse) {
        if (!impulse) {
            stop();
        }
    }

    private void stop() {
        if (movement != null) {
            movement.cancel(false);
            movement = null;
        }
        if (motor != MotorState.OFF) {
            motor = MotorState.OFF;
            pushParameters();
        }
    }

    /** A full travel takes the open (or close) time, in seconds. */
    private synchronized void tick() {
        if (motor == MotorState.OFF) {
            return;
        }
        int seconds = Math.max(1, number(motor == MotorState.OPENING ? openTime : closeTime, 0, 3));
        int step = (int) Math.max(1, Math.round(100.0 * TICK_MS / (seconds * 1000.0)));
        position = Math.max(0, Math.min(100, position + (motor == MotorState.OPENING ? step : -step)));
        if (position == 0 || position == 100) {
            stop();
        } else {
            pushParameters();
        }
    }
    //endregion

    //region Notifications
    /** Sends a 'P' frame with the current state. */
    public synchronized void pushParameters() {
        LightProgramme current = programme(0);
        int[] colour = current.colours.isEmpty() ? new int[]{255, 255, 255, 255} : current.colours.get(0);
        String payload = cardVersion
                + operatingMode
                + String.format("%03d%03d%03d%03d%03d", colour[0], colour[1], colour[2], colour[3], current.brightness)
                + cardType
                + brand
                + electrolyser.getValue()
                + waterLevel.getValue()
                + coverState.getValue()
                + openTime + closeTime + openingCurrent + closingCurrent + retainingCurrent
                + String.format("%03d", coverState == CoverState.NOT_INITIALIZED ? 999 : position)
                + motor.getValue()
                + maxOperatingTime;
        send(NOTIFICATION_TYPE.PARAMETER.getValue(), payload);
    }

    /** Builds the frame now and notifies it REPLY_MS later, from the stand-in's thread. */
    private void send(String type, String payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(INTERACTION_ACTIONS.START.getValue());
        out.writeBytes((code + type + payload).getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(INTERACTION_ACTIONS.END.getValue());
        byte crc = (byte) 0xff;
        for (byte b : out.toByteArray()) {
            crc ^= b;
        }
        out.write(crc);
        out.write('\r');
        out.write('\n');
        byte[] frame = out.toByteArray();
        // A card answers after the app has had the write's acknowledgement, as a real link orders them.
        worker.schedule(() -> notifyApp(frame), REPLY_MS, TimeUnit.MILLISECONDS);
    }

    private void notifyApp(byte[] frame) {
        BluetoothGatt target = gatt;
        BluetoothGattCharacteristic characteristic = notifyCharacteristic;
        if (target == null || characteristic == null) {
            return;
        }
        synchronized (this) {
            sent.add(frame);
        }
        characteristic.setValue(frame);
        shadowOf(target).getGattCallback().onCharacteristicChanged(target, characteristic);
    }
    //endregion

    //region Helpers
    private LightProgramme programme(int slot) {
        LightProgramme programme = programmes.get(slot);
        if (programme == null) {
            programme = new LightProgramme(slot);
            programmes.put(slot, programme);
        }
        return programme;
    }

    private int freeSlot() {
        for (int slot = 1; slot <= MAX_SLOTS; slot++) {
            LightProgramme programme = programmes.get(slot);
            if (programme == null || programme.isFree()) {
                return slot;
            }
        }
        return -1;
    }

    /** Digits of text[from, to); 0 when they are not a number. */
    private static int number(String text, int from, int to) {
        try {
            return Integer.parseInt(text.substring(from, Math.min(to, text.length())));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Minutes as h + mm, the hour capped at 9. */
    private static String hmm(int minutes) {
        return String.format("%01d%02d", Math.min(9, minutes / 60), minutes % 60);
    }
    //endregion

    //region Reading
    public String getMac() {
        return mac;
    }

    public synchronized String getCode() {
        return code;
    }

    public synchronized String getBrand() {
        return brand;
    }

    public String getCardType() {
        return cardType;
    }

    public synchronized String getOperatingMode() {
        return operatingMode;
    }

    public synchronized CoverState getCoverState() {
        return coverState;
    }

    public synchronized int getPosition() {
        return position;
    }

    public synchronized MotorState getMotor() {
        return motor;
    }

    public synchronized ElectrolyseurState getElectrolyser() {
        return electrolyser;
    }

    public synchronized WaterLevelState getWaterLevel() {
        return waterLevel;
    }

    public synchronized boolean isOpenLimitLearned() {
        return openLimitLearned;
    }

    public synchronized boolean isCloseLimitLearned() {
        return closeLimitLearned;
    }

    public synchronized int getSelfTests() {
        return selfTests;
    }

    /** The light shown now (slot 0). */
    public synchronized LightProgramme getCurrentLight() {
        return programme(0);
    }

    /** Programme slots 1..MAX_SLOTS that were written, by slot. */
    public synchronized Map<Integer, LightProgramme> getProgrammes() {
        Map<Integer, LightProgramme> copy = new TreeMap<>(programmes);
        copy.remove(0);
        return copy;
    }

    /** Last AMBIANCE_TIME payload, "HHMMSSd". */
    public synchronized String getTime() {
        return time;
    }

    public synchronized int getTimerMinutes() {
        return timerMinutes;
    }

    /** Every frame written to the card, in order, the idle command loop included. */
    public synchronized List<ReceivedFrame> getReceivedFrames() {
        return new ArrayList<>(received);
    }

    /** Received frames of one mode. */
    public synchronized List<ReceivedFrame> getReceivedFrames(INTERACTION_ACTIONS mode) {
        List<ReceivedFrame> frames = new ArrayList<>();
        for (ReceivedFrame frame : received) {
            if (frame.mode == mode) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** Every notification delivered to the app, as bytes. */
    public synchronized List<byte[]> getSentNotifications() {
        return new ArrayList<>(sent);
    }

    /** True once the app has connected to the card. */
    public boolean isConnected() {
        return gatt != null;
    }
    //endregion
}
