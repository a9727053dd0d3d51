/*
 * Runs the Cordova plugin registered as BluetoothPrinter the way Cordova would: its class is read
 * from config.xml, created by reflection and initialized with the activity. The printer SDK's
 * PrinterService is bound through Robolectric, and a paired classic Bluetooth printer records what
 * it receives. Each action's bytes can then be compared with those PrintTool, BluetoothPrinterUtil
 * or CustomLabelPrinter build. Results sent to the callback are collected as a status ordinal and
 * a message, where the message is the JSON form of the value, so strings keep their quotes.
 */
package jalririx.cordova.printer.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mideto.adev.printer.PrintTool
import com.mideto.adev.printer.TestPrinters
import net.posprinter.service.PrinterService
import org.apache.cordova.CallbackContext
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BluetoothPrinterPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
    private val results = mutableListOf<Pair<Int, String>>()
    /**
     * Records each result instead of delivering it to a web view; none is given.
     */
    private val callbackContext = object : CallbackContext("BluetoothPrinter1", null) {
        override fun sendPluginResult(pluginResult: PluginResult) {
            results.add(pluginResult.status to pluginResult.message)
        }
    }
    private val received = ByteArrayOutputStream()
    /**
     * The paired printer, made fresh for each test.
     */
    private lateinit var printer: BluetoothDevice
    private lateinit var plugin: CordovaPlugin

    /**
     * Two entries, so two labels are sent in one job.
     */
    private val labels = """{"paperSize":"40mm,30mm","printNum":1,"printContent":[{"name":"苹果","sale_price":"3.50","code":"690123"},
        {"name":"香蕉","sale_price":"4.50","code":"690124"}]}"""
    /**
     * Carries no ip or port; the printer is chosen by the address argument.
     */
    private val receipt = """{"template":"shopping_receipt_template","cols":"32","storename":"青柑百货","orderno":"SO1",
        "saletime":"2026-12-16 10:30","cashier":"张三","groups":{"l_0":"name qty price amount","l_1":"苹果 2 3.00 6.00"},
        "total":"6.00","paid":"10.00","change":"4.00"}"""

    @Before
    fun startPlugin() {
        // Android's part: the printer SDK's service answers the bind, and a printer is paired
        printer = TestPrinters.bluetoothPrinter(received)
        val service = Robolectric.setupService(PrinterService::class.java)
        // Robolectric hands the service's own binder to whoever binds PrinterService, including
        // the plugin.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PrinterService::class.java), service.onBind(null))
        shadowOf(printer).setName("Printer")
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        // Cordova's part: config.xml names the class, which is created and initialized
        val config = ConfigXmlParser().apply { parse(activity) }
        val entry = config.pluginEntries.first { it.service == "BluetoothPrinter" }
        // If config.xml has no BluetoothPrinter entry, first throws and every test fails here.
        plugin = Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance() as CordovaPlugin
        plugin.privateInitialize(entry.service, CordovaInterfaceImpl(activity), null, config.preferences)
        // Runs work posted to the main looper during initialization before a test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Passes the arguments as a JSONArray and returns execute's Boolean.
     */
    private fun execute(action: String, vararg args: String) = plugin.execute(action, JSONArray(args), callbackContext)

    @Test
    fun listBTGivesNameAddressAndTypeOfEachPairedDevice() {
        execute("listBT")
        // One bonded device yields one OK result holding its name, address and type, where 1 is
        // DEVICE_TYPE_CLASSIC as set above.
        assertEquals(listOf(PluginResult.Status.OK.ordinal to """["Printer","${TestPrinters.ADDRESS}",1]"""), results)

        results.clear()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf())
        execute("listBT")
        // With no bonded devices, the result is an error instead.
        assertEquals(listOf(PluginResult.Status.ERROR.ordinal to "\"NO BLUETOOTH DEVICE FOUND\""), results)
        // execute returns false for scanBT.
        assertFalse(execute("scanBT"))
    }

    @Test
    fun printLabelSendsOneLabelPerEntry() {
        execute("printLabel", TestPrinters.ADDRESS, labels)
        val print = Gson().fromJson(labels, Print::class.java)
        val util = BluetoothPrinterUtil.getInstance()
        // Each entry is turned into label bytes with the shared print settings, and the entries
        // arrive in order.
        assertArrayEquals(
            util.getLabelByte(print, print.printContent[0]) + util.getLabelByte(print, print.printContent[1]),
            received.toByteArray()
        )
        assertEquals(listOf(PluginResult.Status.OK.ordinal to "\"Data Sent\""), results)
    }

    @Test
    fun printReceiptSendsTheReceiptOfItsTemplate() {
        execute("printReceipt", TestPrinters.ADDRESS, receipt)
        val bytes = PrintTool().getReceiptESCPOSByteData(JsonParser.parseString(receipt).asJsonObject, "shopping_receipt_template", 1, app)
        // The receipt is preceded by the bytes of printChangeModeReceipt.
        assertArrayEquals(CustomLabelPrinter.printChangeModeReceipt() + bytes, received.toByteArray())
        assertEquals(listOf(PluginResult.Status.OK.ordinal to "\"Data Sent\""), results)
    }

    @Test
    fun refusedConnectionIsReported() {
        // Robolectric's socket refuses a connection once it is closed
        TestPrinters.bluetoothSocket(printer).close()
        execute("printReceipt", TestPrinters.ADDRESS, receipt)
        execute("printLabel", TestPrinters.ADDRESS, labels)
        assertEquals(0, received.size())
        // Each action reports the failed connection once and sends nothing.
        assertEquals(List(2) { PluginResult.Status.ERROR.ordinal to "\"ConnectBtPort  false\"" }, results)
    }
}
