/*
 * Turns a list of receipt elements (text lines, commands, goods tables, images) into an ESC/POS
 * byte buffer through the shared EscPos builder `_command`. createPrintByteData walks printItems
 * against dataSource and dispatches each element by its contentType to a print method. It then
 * feeds four lines, cuts the paper and stores the bytes in `_buffer`. Each print method reads its
 * values from dataSource by the element's data member and sets alignment, bold and width on
 * `_command` before appending. `_command` must be initialised and dicSeparator filled before
 * printing, because both are used without checks.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.gson.JsonObject
import com.mideto.adev.printer.PrinterAbstract
import com.mideto.adev.printer.model.Font
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.model.enum_.EnumReceiptPaperSize
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos

abstract class ESCPosPrinterAbstract : PrinterAbstract() {
    protected lateinit var _command: EscPos
    /**
     * Replaced only at the end of createPrintByteData, so it keeps the previous job's bytes until
     * a new job completes.
     */
    protected var _buffer: ByteArray = byteArrayOf()
    protected var _codePage: String = "GB18030"

    /**
     * Maps a paper column count to the separator length passed to `_command.separator`; lookups
     * use `!!`, so a count with no entry throws NullPointerException.
     */
    protected var dicSeparator: HashMap<Int, Int> = HashMap()

    /**
     * Clearing first makes every call build a fresh job; the line height is set once here and set
     * again after every image element.
     */
    protected open fun createPrintByteData() {
        _command.clear()
        setDefaultTextSetting()
        _command.setLineHeight(lineHeight.toByte())
        for (element in printItems) {

            // Types are tested one by one rather than in a when; an element whose contentType
            // matches none of the four is skipped silently.
            if (element.contentType == EnumContentType.COMMAND.value) {
                printCmd(element as PrintElementCommand, dataSource)
            }

            if (element.contentType == EnumContentType.GOODS_TABLE.value) {
                setDefaultTextSetting()
                printGoodsTable(element as PrintElementGoodsDataTable, dataSource)
            }

            if (element.contentType == EnumContentType.IMAGE.value) {
                printImg(element as PrintElementImage, dataSource)
                _command.setLineHeight(super.lineHeight.toByte())
            }

            if (element.contentType == EnumContentType.STRING.value) {
                printStringLine(element as PrintElementString, dataSource)
            }
        }
        // Four blank lines are fed before the partial cut.
        _command.newLines(4)
        _command.partialPaperCut()
        _buffer = _command.printContent
    }

    /**
     * print single text line
     */
    protected fun printStringLine(item: PrintElementString, dataSource: Map<String, Any>) {
        setDefaultTextSetting()
        // Missing content, or a missing data key without default content, prints nothing, but the
        // default text settings above are still applied.
        if (item.content == null || !dataSource.containsKey(item.dataMember) && item.defaultContent.isEmpty()) {
            return
        }
        // "{0}" becomes %s, so format "Total: {0}" with value 12.5 gives "Total: 12.5". A missing
        // or empty value is replaced by the default content.
        val value = dataSource[item.dataMember]?.toString()
        val strLine = String.format(
            item.format.replace("{0}", "%s"),
            if (value.isNullOrEmpty()) item.defaultContent else value
        )
        // `first` throws NoSuchElementException if textAlign matches no EnumTextAlign value.
        EnumTextAlign.values().first { it.value == item.textAlign }.let {
            setAlign(it)
        }
        // contentFont must be non-null or `!!` throws.
        setFont(Font.createInstance(item.contentFont!!))
        // The line is split on commas and each non-empty piece is appended as a separate call, so
        // the commas themselves are not sent.
        strLine.split(',').forEach {
            if(it.isNotEmpty()){
                _command.append(it)
            }
        }
    }

    /**
     * The gray pass works on a mutable copy, so the caller's bitmap is left unchanged.
     */
    protected fun printImg(img: Bitmap) {
        //转灰度图
        val bt = img.copy(Bitmap.Config.ARGB_8888, true)
        val bmp = bitMap2Gray(bt)
        //转1bpp黑白图
        val oneBpp = convertTo1Bpp(bmp)

        _command.image(oneBpp)
    }

    protected fun printImg(item: PrintElementImage, dataSource: Map<String, Any>) {
        // Nothing prints when the key is absent. A non-Bitmap value is treated as a file path and
        // decoded, and a path that fails to decode gives null, which also prints nothing.
        if (!dataSource.containsKey((item.dataMember))) return
        var bitMap: Bitmap? = null
        val data = dataSource[item.dataMember]
        if (data is Bitmap) {
            bitMap = data
        } else {
            bitMap = BitmapFactory.decodeFile(data.toString())
        }
        if (bitMap == null) return
        bitMap.let {
            val bitmap = it.copy(Bitmap.Config.ARGB_8888, true)
            bitMap2Gray(bitmap)
            //转1bpp黑白图
            val normalBitmap = convertTo1Bpp(it)
            // Center alignment stays in effect afterwards; string and goods elements reset it,
            // command elements do not.
            _command.alignCenter()
            _command.image(normalBitmap)
        }
    }

    /**
     * Rewrites every pixel in place as opaque gray using weights 0.3/0.59/0.11. For example,
     * (200,100,50) gives 60+59+5.5 = 124.5, truncated to 124.
     */
    private fun bitMap2Gray(bmp: Bitmap): Bitmap {
        val w: Int = bmp.getWidth()
        val h: Int = bmp.getHeight()
        var gs: Int
        for (i in 0 until w) {
            for (j in 0 until h) {
                val color: Int = bmp.getPixel(i, j)
                val r: Int = Color.red(color)
                val g: Int = Color.green(color)
                val b: Int = Color.blue(color)
                gs = (r * 0.3 + g * 0.59 + b * 0.11).toInt()
                bmp.setPixel(i, j, Color.argb(255, gs, gs, gs))
            }
        }
        return bmp
    }

    private fun convertTo1Bpp(bm: Bitmap): Bitmap {
        val width = bm.width
        val height = bm.height
        val bmpGrayData1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val intGrayData = IntArray(width * height)
        val intGrayData1 = IntArray(width * height)
        bm.getPixels(intGrayData, 0, width, 0, 0, width, height)
        for (i in intGrayData.indices) {
            val clr: Int = intGrayData[i]
            val red: Int = Color.red(clr)
            val green: Int = Color.green(clr)
            val blue: Int = Color.blue(clr)
            val alpha: Int = Color.alpha(clr)
            // Pure red (255,0,0) gives 76 and becomes black; (240,235,230) gives about 235 and
            // becomes white, since only gray of 230 or more passes the 229.5 threshold.
            val gray = (red.toDouble() * 0.299 + green.toDouble() * 0.587 + blue.toDouble() * 0.114).toInt()
            // 亮色及全零像素(如透明色)转为白色,其余转为黑色
            val grayColor =
                if (gray > 229.5 || clr == 0) 255 else 0
            intGrayData1[i] = Color.argb(255, grayColor, grayColor, grayColor)
        }
        bmpGrayData1.setPixels(intGrayData1, 0, width, 0, 0, width, height)
        return bmpGrayData1
    }

    /**
     * cols must be stored in dataSource as a String, since it is cast and then parsed. The content
     * must be an Int, and command values other than the two handled are ignored.
     */
    protected fun printCmd(item: PrintElementCommand, dataSource: Map<String, Any>) {
        val cols: Int = (dataSource["cols"] as String).toInt()
        when (item.content as Int) {
            EnumPrintCommand.ADD_SEPARATOR_LINE.value -> {
                _command.append(_command.separator(dicSeparator[cols]!!))
            }
            EnumPrintCommand.ADD_EMPTY_LINE.value -> {
                _command.newLine()
            }
        }
    }

    //打印商品列表
    protected fun printGoodsTable(item: PrintElementGoodsDataTable, dataSource: Map<String, Any>) {
        //当前值
        val cols: Int = dataSource["cols"].toString().toInt()

        // cols2 always equals cols; the lookup only rejects a value that is not an
        // EnumReceiptPaperSize, throwing NoSuchElementException.
        val cols2: Int = EnumReceiptPaperSize.values().first { it.value == cols }.value


        //所有列字段
        val dataStruct: ArrayList<JsonObject> = item.dataStruct

        // With the key absent, neither header nor rows print.
        if (!dataSource.containsKey((item.dataMember))) return
        //商品列表
        val goodsList: ArrayList<JsonObject> = dataSource[item.dataMember] as ArrayList<JsonObject>

        //打印-行头
        if (item.printHead) {
            // Single-line columns are left out of the header. Each title is padded to col_width
            // percent of cols2, so 50 at 48 columns gives 24 characters; padEnd never truncates
            // longer titles, and titles are joined with tabs.
            val hTitles = dataStruct.filter {
                val isPrint: Boolean = it["col_isPrint"].asBoolean
                val singleLine: Boolean = it["col_singleLine"].asBoolean
                isPrint && singleLine == false
            }.map {
                (it["col_width"].asInt * cols2 / 100).let { w ->
                    it["col_head"].asString.padEnd(w, ' ')
                }
            }.joinToString("\t")

            _command.append(hTitles)
            if (item.printSeparatorLine) {
                val separator = dicSeparator[cols2]
                // The separator length for cols2 comes from dicSeparator and is drawn with '-'.
                _command.append(_command.separator(separator!!, '-'))
            }
        }

        //写入内容
        setFont(Font.createInstance(item.bodyFont!!))
        //逐行打印商品明细

        for (goods in goodsList) {

            // A single-line column's value is appended on its own, ahead of the row, and yields
            // "". That and empty or missing values are filtered out, so later columns shift left
            // instead of leaving a gap.
            val row = dataStruct.filter { it["col_isPrint"].asBoolean }.map {
                val singleLine: Boolean = it["col_singleLine"].asBoolean
                var dataMember: String = it["col_dataMember"].asString
                if (goods.has(dataMember)) {
                    val content = goods[dataMember].asString
                    if (content.isNotEmpty()) {
                        if (singleLine) {
                            _command.append(content)
                            ""
                        } else {
                            (it["col_width"].asInt * cols2 / 100).let { w ->
                                content.padEnd(w, ' ')
                            }
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }.filter {
                it.length > 0
            }.joinToString("\t")
            _command.append(row)
        }
    }

    abstract fun openCashBox(printerName: Any?)

    /**
     * Init default text setting
     */
    protected fun setDefaultTextSetting() {
        // Besides alignment and width, this is where bold is turned off, since setFont only ever
        // turns bold on; callers rely on it running before setFont.
        _command.alignLeft()
        _command.boldMode(EnumPrinterModeState.OFF)
        _command.normalWidth()
    }

    /**
     * Set text align
     */
    private fun setAlign(enumTextAlign: EnumTextAlign) {
        when (enumTextAlign) {
            EnumTextAlign.LEFT -> _command.alignLeft()
            EnumTextAlign.CENTER -> _command.alignCenter()
            EnumTextAlign.RIGHT -> _command.alignRight()
        }
    }

    /**
     * Set text font
     */
    private fun setFont(font: Font) {
        if (font.bold) {
            _command.boldMode(EnumPrinterModeState.ON)
        }
        // Width is chosen by size band: 20 or more is doubleWidth3, 12 to below 20 is doubleWidth2
        // (14 falls here), and anything smaller is normal.
        if (font.size >= 20f) {
            _command.doubleWidth3()
        } else if (font.size >= 12f) {
            _command.doubleWidth2()
        } else {
            _command.normalWidth()
        }
    }
}
