/*
 * Tests PrintTool's receipt building and its delivery to network, Bluetooth and USB printers,
 * along with the cash-drawer command, bitmap printing, price-tag conversion and the JSON form of
 * print elements. A receipt is built from a template name plus a JSON data object. oneCopy gives
 * the reference bytes of one copy, and each delivery test expects exactly that many copies
 * concatenated. Network printers are local server sockets from TestPrinters, Bluetooth printers
 * record into a byte stream, and USB transfers are read back from Robolectric's connection pipe on
 * a second thread. Failures are expected to reach the caller as exceptions.
 */
package com.mideto.adev.printer

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mideto.adev.printer.model.enum_.EnumPrintCommand
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter
import com.mideto.adev.printer.printer.escpos.ESCPOSPrinter
import com.mideto.adev.printer.printer.escpos.UsbPrinter
import com.mideto.adev.printer.printer.escpos.bytes
import com.mideto.adev.printer.printer.escpos.epsoncommands.Image
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.ServerSocket
import java.nio.charset.Charset
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PrintToolTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A template resource name; an unknown name makes getReceiptESCPOSByteData throw
     * Resources.NotFoundException, as failuresReachTheCaller shows.
     */
    private val template = "shopping_receipt_template"
    /**
     * What openCashBox sends on every printer kind: the same bytes EscPos produces for clear()
     * followed by openDrawer().
     */
    private val drawer = bytes(0x1B, 0x40, 0x1B, 0x70, 0x00, 0x19, 0xFA)

    /**
     * Builds the receipt data: a 32-column shopping receipt whose groups hold a header line l_0
     * and one line per item.
     */
    private fun receipt(vararg extra: Pair<String, Any>): JsonObject {
        val data = JsonParser.parseString(
            """{"template":"$template","cols":"32","storename":"青柑百货","orderno":"SO1","saletime":"2026-12-16 10:30",
               "cashier":"张三","groups":{"l_0":"name qty price amount","l_1":"苹果 2 3.00 6.00","l_2":"香蕉 1 4.50 4.50"},
               "total":"10.50","paid":"20.00","change":"9.50","logo":"","qrcode":""}"""
        ).asJsonObject
        // Each extra is stored in its string form, so a port Int such as 9100 becomes "9100", and
        // a key already present, like logo, is replaced.
        extra.forEach { (key, value) -> data.addProperty(key, value.toString()) }
        return data
    }

    /**
     * Reference bytes of a single copy, built the same way each time, that the delivery tests
     * compare against.
     */
    private fun oneCopy() = PrintTool().getReceiptESCPOSByteData(receipt(), template, 1, context)

    private fun usbPrinter(): Pair<UsbDeviceConnection, UsbEndpoint> {
        val connection = Shadow.newInstanceOf(UsbDeviceConnection::class.java)
        connection.claimInterface(null, true)
        return connection to UsbEndpoint(1, 2, 64, 0)
    }

    /** Reads what the USB printer receives while the job runs; its pipe holds only 1 KB. */
    private fun usbReceived(connection: UsbDeviceConnection, size: Int, job: () -> Unit): ByteArray {
        val pipe = shadowOf(connection).outgoingDataStream
        // Reading runs on its own thread while the job writes, so a job larger than the pipe does
        // not block; readFully waits for exactly size bytes.
        val read = Executors.newSingleThreadExecutor().submit<ByteArray> { ByteArray(size).also { DataInputStream(pipe).readFully(it) } }
        job()
        // Waits at most 10 s, and requires that no bytes are left over beyond size.
        return read.get(10, TimeUnit.SECONDS).also { assertEquals(0, pipe.available()) }
    }

    /**
     * Naive subarray search that tries every start position; when part is longer than data the
     * range is empty and the result is false.
     */
    private fun contains(data: ByteArray, part: ByteArray) =
        (0..data.size - part.size).any { i -> part.indices.all { data[i + it] == part[it] } }

    @Test
    fun receiptBytesHoldTheGoodsAndTheCutForEachCopy() {
        val copy = oneCopy()
        val gb18030 = Charset.forName("GB18030")
        assertTrue(contains(copy, "苹果".toByteArray(gb18030)))
        assertTrue(contains(copy, "香蕉".toByteArray(gb18030)))
        assertTrue(contains(copy, "合计:10.50\n".toByteArray(gb18030)))
        // The copy ends with four 0x0A bytes, followed by the same bytes EscPos's partialPaperCut
        // produces.
        assertArrayEquals(bytes(0x0A, 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01), copy.copyOfRange(copy.size - 7, copy.size))
        // Two copies are the one-copy bytes twice, with nothing between them.
        assertArrayEquals(copy + copy, PrintTool().getReceiptESCPOSByteData(receipt(), template, 2, context))
    }

    @Test
    fun networkReceiptGoesToTheIpAndPortPrintCountTimes() {
        val (port, received) = TestPrinters.networkPrinter()
        // The ip and port in the data choose the printer, so the printer name argument goes
        // unused; both copies come over one connection, since the server accepts only one.
        PrintTool().printCommonReceiptESCPOS(receipt("ip" to "127.0.0.1", "port" to port), template, "unused", 2, context)
        assertArrayEquals(oneCopy() + oneCopy(), received.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun networkReceiptByPrinterNameReadsTheTemplateThroughResources() {
        val (_, received) = TestPrinters.networkPrinter(9100)
        // With no ip or port in the data, the name is used as the host and the bytes reach port
        // 9100. With only resources set and no context passed, the template is still found.
        PrintTool().apply { resources = context.resources }.printCommonReceiptESCPOS(receipt(), template, "127.0.0.1")
        assertArrayEquals(oneCopy(), received.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun bluetoothReceiptGoesThroughTheDevicesSocket() {
        val received = ByteArrayOutputStream()
        val device = TestPrinters.bluetoothPrinter(received)
        // A different template, pc_shopping_receipt_template, is built and sent twice through the
        // device's RFCOMM socket.
        PrintTool().printCommonReceiptESCPOS(receipt(), "pc_shopping_receipt_template", device, 2, context)
        val copy = PrintTool().getReceiptESCPOSByteData(receipt(), "pc_shopping_receipt_template", 1, context)
        assertArrayEquals(copy + copy, received.toByteArray())
    }

    @Test
    fun usbReceiptGoesAsBulkTransfers() {
        val (connection, endpoint) = usbPrinter()
        val copy = oneCopy()
        // Reads exactly two copies' worth of bytes while the print runs.
        val received = usbReceived(connection, copy.size * 2) {
            PrintTool().printCommonReceiptESCPOS(receipt(), template, connection, endpoint, 2, context)
        }
        assertArrayEquals(copy + copy, received)
    }

    @Test
    fun receiptPrintsTheLogoImage() {
        // a pure black logo keeps its dark dots
        val file = java.io.File.createTempFile("logo", ".png")
        val black = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        file.outputStream().use { black.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // 0x1B 0x61 0x01 is the same prefix alignCenter() writes in EscPosCommandsTest.
        val image = bytes(0x1B, 0x61, 0x01) + Image().Print(black)
        val withLogo = PrintTool().getReceiptESCPOSByteData(receipt("logo" to file.path), template, 1, context)
        // after the job's initialize and default settings, the logo comes centred
        assertArrayEquals(image, withLogo.copyOfRange(14, 14 + image.size))
        // Everything after the logo matches the receipt without one, so the logo only inserts
        // bytes.
        assertArrayEquals(oneCopy().copyOfRange(14, oneCopy().size), withLogo.copyOfRange(14 + image.size, withLogo.size))
    }

    @Test
    fun missingValuesAndHiddenColumns() {
        val gb18030 = Charset.forName("GB18030")
        // a goods line shorter than the header leaves its last columns empty
        val shortLine = receipt().apply { getAsJsonObject("groups").addProperty("l_3", "梨 1") }
        // "梨 1" has two fields against the header's four, and its name still prints.
        assertTrue(contains(PrintTool().getReceiptESCPOSByteData(shortLine, template, 1, context), "梨".toByteArray(gb18030)))

        // a string without its value prints its default content; a column not to print stays out of the rows
        val columns = """[{"col_head":"品名","col_dataMember":"name","col_width":40,"col_isPrint":true,"col_singleLine":false},
            {"col_head":"进价","col_dataMember":"cost","col_width":20,"col_isPrint":false,"col_singleLine":false}]"""
        // printhead and printseparatorline are off, so only body rows come out.
        val table = JsonParser.parseString("""{"index":1,"contenttype":3,"headtextalign":0,"bodytextalign":0,"printhead":false,
            "printseparatorline":false,"headfont":"宋体, 9pt","bodyfont":"宋体, 9pt","datamember":"groups"}""").asJsonObject
        // config is added as a JSON string holding the column array, not as a nested array.
        table.addProperty("config", columns)
        val string = JsonParser.parseString("""{"index":0,"contenttype":0,"textalign":0,"contentfont":"宋体, 9pt","datamember":"orderno",
            "content":"orderno","format":"单号:{0}","defaultcontent":"无"}""").asJsonObject
        // The printer is set up directly: dataSource lacks orderno, and its groups list has one
        // row whose cost belongs to the hidden column.
        val printer = BluetoothPrinter("GB18030").apply {
            dataSource = mapOf("cols" to "32", "groups" to arrayListOf(JsonParser.parseString("""{"name":"苹果","cost":"2.10"}""").asJsonObject))
            printItems = PrinterAbstract.convert2PrintItem(listOf(string, table))
        }
        val data = printer.getByteData(1)
        // orderno has no value, so the default content 无 fills {0} in the format.
        assertTrue(contains(data, "单号:无".toByteArray(gb18030)))
        assertTrue(contains(data, "苹果".toByteArray(gb18030)))
        assertFalse(contains(data, "2.10".toByteArray(gb18030)))
    }

    @Test
    fun failuresReachTheCaller() {
        assertThrows(Resources.NotFoundException::class.java) {
            PrintTool().getReceiptESCPOSByteData(receipt(), "no_such_template", 1, context)
        }
        // Binds a free port and closes it at once, leaving a port with nothing listening.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertThrows(IOException::class.java) {
            PrintTool().printCommonReceiptESCPOS(receipt("ip" to "127.0.0.1", "port" to closedPort), template, "", 1, context)
        }
    }

    @Test
    fun cashDrawerOpensOnEachPrinter() {
        val (_, network) = TestPrinters.networkPrinter(9100)
        // Given only a host, the drawer command goes to port 9100 of that host.
        PrintTool().openCashBox("127.0.0.1")
        assertArrayEquals(drawer, network.get(10, TimeUnit.SECONDS))

        val bluetooth = ByteArrayOutputStream()
        PrintTool().openCashBox(TestPrinters.bluetoothPrinter(bluetooth))
        assertArrayEquals(drawer, bluetooth.toByteArray())

        val (connection, endpoint) = usbPrinter()
        PrintTool().openCashBox(connection, endpoint)
        // openCashBox has already written, so the job is empty; the seven bytes fit in the 1 KB
        // pipe and wait there.
        assertArrayEquals(drawer, usbReceived(connection, drawer.size) {})
    }

    @Test
    fun printBitMapSendsTheImageToEachPrinter() {
        // a dark grey square prints black; the network and Bluetooth printers first make it 1 bpp
        val grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(16, 16, 16)) }
        val black = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // 0x1B 0x40, the same bytes EscPos.clear() leaves, then the image of the black square; the
        // dark grey input must produce exactly this.
        val expected = bytes(0x1B, 0x40) + Image().Print(black)

        val (_, network) = TestPrinters.networkPrinter(9100)
        ESCPOSPrinter().printBitMap("127.0.0.1", grey, 1)
        assertArrayEquals(expected, network.get(10, TimeUnit.SECONDS))

        val bluetooth = ByteArrayOutputStream()
        // A count of 2 sends the image twice.
        BluetoothPrinter("GB18030").printBitMap(TestPrinters.bluetoothPrinter(bluetooth), grey, 2)
        assertArrayEquals(expected + expected, bluetooth.toByteArray())

        val (connection, endpoint) = usbPrinter()
        // The USB printer is given the black bitmap directly.
        assertArrayEquals(expected, usbReceived(connection, expected.size) { UsbPrinter("GB18030", endpoint).printBitMap(connection, black, 1) })
    }

    @Test
    fun priceTagCodeBecomesABarcodeBitmap() {
        // Only the code field is turned into a Bitmap; the other fields keep their JsonElement
        // value.
        val tag = PrintTool().convertPriceTagDataSource(JsonParser.parseString("""{"name":"苹果","code":"6901234567890"}""").asJsonObject)
        val code = tag["code"] as Bitmap
        assertTrue(code.width >= 90)
        // For this 13-digit code, the barcode bitmap is 30 pixels high and at least 90 wide.
        assertEquals(30, code.height)
        assertEquals("苹果", (tag["name"] as com.google.gson.JsonElement).asString)
    }

    @Test
    fun elementsConvertToJsonAndBack() {
        val string = PrintElementString(2, "orderno", "宋体, 9pt", EnumTextAlign.RIGHT).apply { dataMember = "orderno"; format = "单号:{0}" }
        val image = PrintElementImage().apply { index = 0; dataMember = "logo" }
        val command = PrintElementCommand(1, EnumPrintCommand.ADD_EMPTY_LINE, mapOf("lines" to "1"))
        val config = arrayListOf(JsonParser.parseString("""{"col_head":"品名","col_dataMember":"name","col_width":50}""").asJsonObject)
        // Arguments: index 3, an empty list, the column config, a flag, then the head font and
        // alignment and the body font and alignment.
        val table = PrintElementGoodsDataTable(3, arrayListOf(), config, true, "宋体, 9pt", EnumTextAlign.CENTER, "宋体, 8pt", EnumTextAlign.RIGHT)
            .apply { dataMember = "groups" }

        // Each element is turned into its JSON object and parsed back. The result is ordered by
        // index, so inputs with indices 2, 0, 1, 3 come back as image, command, string, table.
        val items = PrinterAbstract.convert2PrintItem(listOf(string, image, command, table).map { it.ToJObject() })

        assertEquals(listOf(0, 1, 2, 3), items.map { it.index })
        assertEquals("logo", (items[0] as PrintElementImage).dataMember)
        // A command element keeps its command's enum value as its content.
        assertEquals(EnumPrintCommand.ADD_EMPTY_LINE.value, items[1].content)
        assertEquals(mapOf("lines" to "1"), command.commandParameter)
        with(items[2] as PrintElementString) {
            assertEquals(listOf("orderno", "orderno", "单号:{0}", "宋体, 9pt"), listOf(content, dataMember, format, contentFont))
            // The string element's textAlign comes back as the int value, while the table's
            // bodyTextAlign is the enum itself.
            assertEquals(EnumTextAlign.RIGHT.value, textAlign)
        }
        with(items[3] as PrintElementGoodsDataTable) {
            assertEquals(listOf("groups", "宋体, 9pt", "宋体, 8pt"), listOf(dataMember, headFont, bodyFont))
            assertEquals(EnumTextAlign.RIGHT, bodyTextAlign)
            assertEquals(config, dataStruct)
        }
    }
}
