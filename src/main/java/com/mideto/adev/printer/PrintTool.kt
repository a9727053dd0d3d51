/*
 * Turns a JSON order object into a key/value data map, loads a JSON print template from res/raw,
 * and hands both to an ESC/POS printer, or returns the bytes it would send. Every print path and
 * getReceiptESCPOSByteData run the same steps: read "lineheight" (default 60), convert the data
 * with convert2DataSourceBase, read the template with getFromRaw, and build print items with
 * PrinterAbstract.convert2PrintItem. The transport is chosen by overload: a printer name or
 * network IP, a Bluetooth device, or a USB connection. The only shared state is the Gson instance
 * and the resources field, which the Context-free print overload needs to be set first.
 * Cash-drawer helpers open the drawer over the same three transports.
 */
package com.mideto.adev.printer

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import cn.jalririx.qinggan.industry.BuildConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.mideto.adev.printer.printer.escpos.BluetoothPrinter
import com.mideto.adev.printer.printer.escpos.ESCPOSPrinter
import com.mideto.adev.printer.printer.escpos.UsbPrinter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Hashtable

/*
*打印工具
* 打印模板为res/raw目录下的json文件
* */
class PrintTool {
    private val gson = Gson()
    /**
     * Only the print overload without a Context reads this, through !!, so it must be assigned
     * before that call or a NullPointerException is thrown.
     */
    var resources: Resources? = null;

    /**
     * 吊牌标签数据规整
     *
     * @param zgData 吊牌标签打印单据源数据
     */
    @Throws(WriterException::class)
    fun convertPriceTagDataSource(zgData: JsonObject): Map<String, Any> {
        // LinkedHashMap keeps the fields in JSON order; values other than "code" stay as raw
        // JsonElements rather than strings.
        val dataSource: MutableMap<String, Any> = LinkedHashMap()
        for (key in zgData.keySet()) { //字段名称
            val jsonElement = zgData[key] //值
            dataSource[key] = jsonElement
            if ("code" == key) {
                val value = zgData[key].asString
                val barcodeWriter = Code128Writer()
                val hints: MutableMap<EncodeHintType, Any> =
                    Hashtable()
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
                // The 90x30 size is a request. The writer can return a wider matrix when the
                // barcode needs more modules, so the bitmap size is read back from the matrix.
                val bitMatrix = barcodeWriter.encode(value, BarcodeFormat.CODE_128, 90, 30, hints)
                val w = bitMatrix.width
                val h = bitMatrix.height
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                for (x in 0 until w) {
                    for (y in 0 until h) {
                        bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                    }
                }
                // The "code" text is replaced by a black-and-white Bitmap, so a template must
                // treat this field as an image.
                dataSource[key] = bitmap
            }
        }
        return dataSource
    }

    private fun convert2DataSourceBase(zgData: JsonObject): MutableMap<String, Any> {
        val dataSource: MutableMap<String, Any> = LinkedHashMap()

        // 检查模板类型是否为购物小票
        if (zgData.has("template") && (zgData["template"].asString == "shopping_receipt_template" || zgData["template"].asString == "pc_shopping_receipt_template")) {
            return convertShoppingReceiptDataSource(zgData)
        }
        for (key in zgData.keySet()) { //字段名称
            val jsonElement = zgData[key]

            if (jsonElement is JsonArray) {
                // With Gson's default Object mapping, nested objects become maps and numbers
                // become Double.
                val groups: ArrayList<Any> = gson.fromJson(
                    jsonElement,
                    object : TypeToken<ArrayList<Any>?>() {}.type
                )

                dataSource[key] = groups
            } else {//普通字段
                // asString throws for nested objects or JSON null values, so flat fields must hold
                // primitives.
                val value = zgData[key].asString
                dataSource[key] = value
            }
        }
        return dataSource
    }

    private fun convertShoppingReceiptDataSource(zgData: JsonObject): MutableMap<String, Any> {
        val dataSource: MutableMap<String, Any> = LinkedHashMap()
        for (key in zgData.keySet()) { //字段名称
            val jsonElement = zgData[key]
            if ("groups" == key) { //条目
                val _dataSource = ArrayList<Any?>()
                // "groups" must be an object whose string values are lines, keyed "l_0", "l_1" and
                // so on. Its keys are visited in their JSON order.
                val groups = gson.fromJson(jsonElement.toString(), JsonObject::class.java)
                var jsonKeys: MutableList<String> = ArrayList()
                for (breakLine in groups.keySet()) {
                    val jsonValue = groups[breakLine].asString
                    // Splitting on single spaces and dropping empties makes runs of spaces act as
                    // one separator. For example, "tea  2   3.50" becomes [tea, 2, 3.50]. A value
                    // with an inner space therefore spills into the next column.
                    var iSplit = jsonValue.split(" ".toRegex()).toMutableList()
                    iSplit = iSplit.filter { it.isNotEmpty() }.toMutableList()
                    if (iSplit.isEmpty()) continue
                    // l_0 行为列名
                    if ("l_0" == breakLine) {
                        for (col in iSplit) {
                            if (col.isBlank() || col == "") continue
                            jsonKeys.add(col)
                        }
                        continue
                    }
                    // A line with fewer values than columns leaves its last columns empty.
                    val jsonObject = JsonObject()
                    // Only as many values as there are column names are read, so extra values on a
                    // line are dropped. With columns [name, qty, price], the line "tea 1 3 x"
                    // gives {name: tea, qty: 1, price: 3}.
                    for ((i, colKey) in jsonKeys.withIndex()) {
                        jsonObject.addProperty(colKey, iSplit.getOrElse(i) { "" })
                    }
                    _dataSource.add(jsonObject)
                }
                dataSource[key] = _dataSource
            } else { //普通字段
                val value = zgData[key].asString
                dataSource[key] = value
            }
        }

        // 处理logo字段
        if (dataSource.containsKey("logo")) {
            // The logo is given as a file path on the device and is decoded into a Bitmap here.
            val logoPath = dataSource["logo"].toString()
            if (logoPath.isNotEmpty()) {
                // 转换为bitmap
                val bitmap = android.graphics.BitmapFactory.decodeFile(logoPath)
                dataSource["logo"] = bitmap
            } else {
                // An empty path removes the key, so the template finds no logo at all.
                dataSource.remove("logo")
            }
        }

        // 处理qrcode字段
        if (dataSource.containsKey("qrcode")) {
            // Like logo, qrcode is a path to an image file, not text to encode.
            val qrcodePath = dataSource["qrcode"].toString()
            if (qrcodePath.isNotEmpty()) {
                // 转换为bitmap
                val bitmap = android.graphics.BitmapFactory.decodeFile(qrcodePath)
                dataSource["qrcode"] = bitmap
            } else {
                dataSource.remove("qrcode")
            }
        }

        return dataSource
    }

    /**
     * 打印普通ESCPOS打印单据
     *
     * @param printerName 打印机名称
     */
    fun printCommonReceiptESCPOS(
        dataSource: JsonObject,
        templateName: String,
        printerName: String,

    ) {
        ESCPOSPrinter().apply {
            // The template is looked up through the resources field under
            // BuildConfig.APPLICATION_ID, not through a Context.
            val template = getFromRaw(resources!!, BuildConfig.APPLICATION_ID, templateName)
            val lineheightElement = dataSource.get("lineheight")
            this.dataSource = convert2DataSourceBase(dataSource)
            printItems = PrinterAbstract.convert2PrintItem(gson.fromJson(template, Array<JsonObject>::class.java).toList())
            lineHeight = if (lineheightElement == null || lineheightElement.isJsonNull) 60 else lineheightElement.asInt
            // This overload always prints one copy, by printer name.
            print(printerName, 1)
        }
    }

    /**
     * 打印普通ESCPOS打印单据
     *
     * @param printerName 打印机名称
     * @param printCount  打印份数
     */
    @Throws(IOException::class)
    fun printCommonReceiptESCPOS(
        dataSource: JsonObject,
        templateName: String,
        printerName: String,
        printCount: Int = 1,
        context: Context
    ) {
        // With no "ip", the job goes to the named printer. The port, defaulting to "9100", is used
        // only for network printing.
        val ip: String
        val port: String
        val lineheight: String
        val ipElement = dataSource.get("ip")
        val portElement = dataSource.get("port")
        val lineheightElement = dataSource.get("lineheight")

        if (ipElement == null || ipElement.isJsonNull) {
            ip = ""
        } else {
            ip = ipElement.asString
        }
        if (portElement == null || portElement.isJsonNull) {
            port = "9100"
        } else {
            port = portElement.asString
        }
        if (lineheightElement == null || lineheightElement.isJsonNull) {
            lineheight = "60"
        } else {
            lineheight = lineheightElement.asString
        }
        val dataSourceBase = convert2DataSourceBase(dataSource)

        val template = getFromRaw(context, templateName)
        val lines = gson.fromJson<Array<JsonObject>>(template, Array<JsonObject>::class.java).toList()

        val escposPrinter = ESCPOSPrinter()
        escposPrinter.dataSource = dataSourceBase
        escposPrinter.printItems = PrinterAbstract.convert2PrintItem(lines)
        // parseInt throws NumberFormatException for a value such as "60.5", or for an empty
        // string.
        escposPrinter.lineHeight = Integer.parseInt(lineheight)
        if ("" == ip) {
            escposPrinter.print(printerName, printCount)
        } else {//网络打印
            // Port is parsed only on this path, so an invalid port fails only for network
            // printing.
            escposPrinter.netPrint(ip, printCount, port = Integer.parseInt(port))
        }
    }

    /**
     * 打印蓝牙ESCPOS打印单据
     *
     * @param dataSource   打印数据
     * @param templateName 模板名称,打印模板放在res/raw目录下
     * @param device       蓝牙设备
     * @param printCount   打印份数
     */
    @Throws(IOException::class)
    fun printCommonReceiptESCPOS(
        dataSource: JsonObject,
        templateName: String,
        device: BluetoothDevice,
        printCount: Int = 1,
        context: Context
    ) {
        val lineheightElement = dataSource.get("lineheight")
        val lineheight: String
        if (lineheightElement == null || lineheightElement.isJsonNull) {
            lineheight = "60"
        } else {
            lineheight = lineheightElement.asString
        }
        val dataSourceBase = convert2DataSourceBase(dataSource)

        val template = getFromRaw(context, templateName)
        val lines = gson.fromJson<Array<JsonObject>>(template, Array<JsonObject>::class.java).toList()
        // The GB18030 charset name is passed to the Bluetooth printer, and the device is given
        // only when printing.
        val escposPrinter = BluetoothPrinter("GB18030")
        escposPrinter.dataSource = dataSourceBase
        escposPrinter.printItems = PrinterAbstract.convert2PrintItem(lines)
        escposPrinter.lineHeight = Integer.parseInt(lineheight)
        escposPrinter.print(device, printCount)
    }

    /**
     * 打印USB ESCPOS打印单据
     *
     * @param printCount 打印份数
     */
    @Throws(IOException::class)
    fun printCommonReceiptESCPOS(
        dataSource: JsonObject,
        templateName: String,
        device: UsbDeviceConnection,
        usbEndpoint: UsbEndpoint,
        printCount: Int = 1,
        context: Context
    ) {
        val lineheightElement = dataSource.get("lineheight")
        val lineheight: String
        if (lineheightElement == null || lineheightElement.isJsonNull) {
            lineheight = "60"
        } else {
            lineheight = lineheightElement.asString
        }

        val dataSourceBase = convert2DataSourceBase(dataSource)

        val template = getFromRaw(context, templateName)
        val lines = gson.fromJson<Array<JsonObject>>(template, Array<JsonObject>::class.java).toList()
        // The USB printer takes the endpoint when it is built and the open connection when it
        // prints.
        val escposPrinter = UsbPrinter("GB18030", usbEndpoint)
        escposPrinter.dataSource = dataSourceBase
        escposPrinter.printItems = PrinterAbstract.convert2PrintItem(lines)
        escposPrinter.lineHeight = Integer.parseInt(lineheight)
        escposPrinter.print(device, printCount)
    }

    /**
     * 打开钱箱
     */
    fun openCashBox(ipAddress: String) {
        // No port is passed for the network cash box, so the port is left to ESCPOSPrinter.
        ESCPOSPrinter().openCashBox(ipAddress)
    }

    /**
     * 打开钱箱
     *
     * @param device
     */
    fun openCashBox(device: BluetoothDevice) {
        BluetoothPrinter("GB18030").openCashBox(device)
    }

    /**
     * 打开钱箱 (USB方式)
     *
     * @param usbDevice
     * @param usbEndpoint
     */
    fun openCashBox(usbDevice: UsbDeviceConnection, usbEndpoint: UsbEndpoint) {
        UsbPrinter("GB18030", usbEndpoint).openCashBox(usbDevice)
    }


    /**
     * 获取res/raw目录下的json模板
     *
     * @param context      上下文
     * @param templateName 模板名称
     * @return json模板
     */
    @Throws(IOException::class)
    fun getFromRaw(context: Context, templateName: String): String {
        return getFromRaw(context.resources, context.packageName, templateName)
    }

    @Throws(IOException::class)
    private fun getFromRaw(resources: Resources, packageName: String, templateName: String): String {
        // templateName is the resource name without its extension. getIdentifier returns 0 when
        // there is no match, and openRawResource then throws Resources.NotFoundException.
        val resId = resources.getIdentifier(templateName, "raw", packageName)

        val `is` = resources.openRawResource(resId)
        val reader = BufferedReader(
            InputStreamReader(
                `is`,
                "UTF-8"
            )
        )
        var line: String? =""
        var res =""
        // use closes the reader, and with it the raw resource stream, even if reading throws.
        reader.use {
            // readLine strips line breaks, so lines are joined with no separator. JSON still
            // parses because tokens need no whitespace between them, but a string literal split
            // across lines would be joined.
            while ((reader.readLine().also { line = it })!=null) {
                res += line
            }
        }
        return res;

    }

    /**
     * Builds the same item and data setup as the Bluetooth path, with the GB18030 charset.
     * printCount is passed to getByteData.
     */
    @Throws(IOException::class)
    fun getReceiptESCPOSByteData(
        dataSource: JsonObject,
        templateName: String,
        printCount: Int = 1,
        context: Context
    ): ByteArray {
        val lineheightElement = dataSource.get("lineheight")
        val lineheight: String
        if (lineheightElement == null || lineheightElement.isJsonNull) {
            lineheight = "60"
        } else {
            lineheight = lineheightElement.asString
        }
        val dataSourceBase = convert2DataSourceBase(dataSource)

        val template = getFromRaw(context, templateName)
        val lines = gson.fromJson<Array<JsonObject>>(template, Array<JsonObject>::class.java).toList()

        // 使用BluetoothPrinter来生成ByteArray，它继承自PrinterAbstract
        val printer = BluetoothPrinter("GB18030")
        printer.dataSource = dataSourceBase
        printer.printItems = PrinterAbstract.convert2PrintItem(lines)
        printer.lineHeight = Integer.parseInt(lineheight)

        // 获取ByteArray但不实际打印
        return printer.getByteData(printCount)
    }
}
