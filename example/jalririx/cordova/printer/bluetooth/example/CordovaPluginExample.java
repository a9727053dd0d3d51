/*
 * Example: the BluetoothPrinter plug-in run as Cordova runs it, on Robolectric as the Android host,
 * with a paired stand-in printer that keeps what it receives. Each step is a fresh start of the app.
 * Run: mvn -q test -Dtest=CordovaPluginExample
 */
package jalririx.cordova.printer.bluetooth.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import net.posprinter.service.PrinterService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * NAME_ASCENDING makes JUnit run the tests in name order, so the step1, step2 and step3 prefixes
 * set their order; JUnit also makes a new instance for each test, so received starts empty in each
 * step.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CordovaPluginExample {
    /**
     * The address that startApp pairs as the only bonded device, and that each print step passes
     * as args[0].
     */
    private static final String PRINTER = "00:11:22:33:44:55";
    /**
     * Label job JSON, parsed into the Print and PrintLabel fields: paperSize "40mm,30mm", one
     * copy, and two goods whose name, sale_price and code fill each label; printLabel gets it as
     * args[1].
     */
    private static final String LABELS = "{\"paperSize\":\"40mm,30mm\",\"printNum\":1,\"printContent\":["
            + "{\"name\":\"苹果\",\"sale_price\":\"3.50\",\"code\":\"6901234567890\"},"
            + "{\"name\":\"香蕉\",\"sale_price\":\"4.50\",\"code\":\"6901234567891\"}]}";
    /**
     * Receipt JSON; BluetoothPrinterReceiptUtil reads its "template" key to choose the template,
     * and the other keys are the data that the template prints; cols 32 is the column count of
     * PAPER_58MM.
     */
    private static final String RECEIPT = "{\"template\":\"shopping_receipt_template\",\"cols\":\"32\","
            + "\"storename\":\"青柑百货\",\"orderno\":\"SO20261216001\",\"saletime\":\"2026-12-16 10:30\",\"cashier\":\"张三\","
            + "\"groups\":{\"l_0\":\"name qty price amount\",\"l_1\":\"苹果 2 3.00 6.00\",\"l_2\":\"香蕉 1 4.50 4.50\"},"
            + "\"total\":\"10.50\",\"paid\":\"20.00\",\"change\":\"9.50\"}";

    /**
     * Collects every byte written to the printer socket's output stream, and call reads it back
     * after each action.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Set only if config.xml has a feature named BluetoothPrinter; otherwise it stays null and
     * call throws NullPointerException.
     */
    private CordovaPlugin plugin;

    @Before
    public void startApp() throws Exception {
        // Android's part: a paired printer, and the printer SDK's service answering a bind
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("Label and receipt printer");
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The two write overloads are overridden so that single bytes and array slices written to
        // this socket both land in received rather than in a pipe.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                received.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                received.write(b, off, len);
            }
        });
        // Binding PrinterService is answered with this binder, so the plug-in's onServiceConnected
        // sets BluetoothPrinter.myBinder once the main looper runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PrinterService.class),
                Robolectric.setupService(PrinterService.class).onBind(null));

        // Cordova's part: the feature that config.xml names is created and initialized
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        for (PluginEntry entry : config.getPluginEntries()) {
            if ("BluetoothPrinter".equals(entry.service)) {
                // The class comes by reflection from config.xml, as Cordova does, so the feature
                // mapping is tested too; it needs a public no-argument constructor.
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
                // privateInitialize calls initialize, which binds the printer service; the plug-in
                // passes the null web view only to its superclass.
                plugin.privateInitialize(entry.service, new CordovaInterfaceImpl(activity), null, config.getPreferences());
            }
        }
        // Runs the queued main-thread work, the service connection callback among it, so myBinder
        // is set before any step calls execute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one action as the JavaScript bridge would and prints each result sent; charset is only
     * the encoding used to read back the bytes that the printer received.
     */
    private void call(String action, String charset, String... args) throws Exception {
        CallbackContext callbackContext = new CallbackContext(action, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Every status other than OK, NO_RESULT among them, is printed as error.
                String status = result.getStatus() == PluginResult.Status.OK.ordinal() ? "success" : "error";
                System.out.println(action + " -> " + status + ": " + result.getMessage());
            }
        };
        // Each argument becomes a string element, so args[0] is the address and args[1] is the
        // JSON text.
        plugin.execute(action, new JSONArray(Arrays.asList(args)), callbackContext);
        if (received.size() > 0) {
            System.out.println("The printer received:");
            // the text of each line, without its ESC/POS commands (ESC 3 n sets the line height)
            for (String line : new String(received.toByteArray(), Charset.forName(charset)).split("\n")) {
                // The first alternative drops ESC 3 and its one parameter byte, the second drops
                // ESC, GS or US with the byte after it, and the third drops any control character
                // left except tab; for example ESC a 0x01 "Total" loses ESC a to the second and
                // 0x01 to the third, leaving "Total".
                line = line.replaceAll("\u001B3.|[\u001B\u001D\u001F].|[\\p{Cntrl}&&[^\t]]", "");
                // Rows of one visible character or none, such as command leftovers, are not
                // printed.
                if (line.trim().length() > 1) {
                    System.out.println("  " + line);
                }
            }
        }
    }

    @Test
    public void step1_listBT() throws Exception {
        // Sends no arguments; the charset matters only if bytes reach the printer.
        call("listBT", "UTF-8");
    }

    @Test
    public void step2_printLabel() throws Exception {
        // The label bytes are read back as GB2312.
        call("printLabel", "GB2312", PRINTER, LABELS);
    }

    @Test
    public void step3_printReceipt() throws Exception {
        // The receipt bytes are read back as GB18030.
        call("printReceipt", "GB18030", PRINTER, RECEIPT);
    }
}
