/*
 * Turns a list of JSON layout objects into typed print elements, and holds the printer state that
 * concrete printers use. convert2PrintItem reads each object's contenttype, passes it to the
 * matching private converter, and returns the elements ordered by their index. Subclasses supply
 * the three print methods. lineHeight, dataSource and printItems are mutable state shared with
 * them.
 */
package com.mideto.adev.printer

import android.graphics.Bitmap

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign
import com.mideto.adev.printer.model.printelment.PrintElementAbstract
import com.mideto.adev.printer.model.printelment.PrintElementCommand
import com.mideto.adev.printer.model.printelment.PrintElementGoodsDataTable
import com.mideto.adev.printer.model.printelment.PrintElementImage
import com.mideto.adev.printer.model.printelment.PrintElementString

abstract class PrinterAbstract {

    /**
     * Concrete printers implement printing of the stored elements, of a bitmap, or of a raw byte
     * buffer. printerName is Any?, so each subclass decides what identifies its target.
     */
    abstract fun print(printerName: Any?, printCount: Int, isTag:Boolean = false)
    abstract fun printBitMap(printerName: Any?, img: Bitmap?, printCount:Int = 1)
    abstract fun print(printerName: Any?, printCount: Int, buffer: ByteArray?)
    //行高
    var lineHeight: Int = 30
    //数据源
    var dataSource: Map<String, Any> = mapOf()
    //输出打印元素
    var printItems: ArrayList<PrintElementAbstract> = arrayListOf()

    companion object {
        private val gson = Gson()
        // An object whose contenttype matches none of the four enum values is skipped without
        // notice. An absent key makes its asInt read throw, because JsonObject returns null for
        // missing members.
        fun convert2PrintItem(data: List<JsonObject>): ArrayList<PrintElementAbstract> {
            val printItems = ArrayList<PrintElementAbstract>()
            for (item in data) {
                val contentType = item["contenttype"].asInt
                if (contentType == EnumContentType.STRING.value) {
                    printItems.add(convertString(item))
                    continue
                }

                if (contentType == EnumContentType.IMAGE.value) {
                    printItems.add(convertImg(item))
                    continue
                }
                if (contentType == EnumContentType.COMMAND.value) {
                    printItems.add(convertCmd(item))
                    continue
                }
                if (contentType == EnumContentType.GOODS_TABLE.value) {
                    printItems.add(convertGoodsTable(item))
                    continue
                }
            }
            // sortBy is stable, so elements with an equal index keep their input order. For
            // example, input indexes 2, 1, 2 come out as 1, 2, 2, and the two 2s keep their
            // relative order.
            if (printItems.size > 1) {
                printItems.sortBy { it.index }
            }
            return printItems
        }

        // Every key read here must be present. textalign must equal some EnumTextAlign value, or
        // first throws NoSuchElementException. The table converter instead falls back to LEFT.
        private fun convertString(item: JsonObject): PrintElementAbstract {
            val index = item["index"].asInt
            val textAlign = item["textalign"].asInt
            val contentFont = item["contentfont"].asString
            val dataMember = item["datamember"].asString
            val content = item["content"].asString
            val format = item["format"].asString
            val defaultContent = item["defaultcontent"].asString
            val align = EnumTextAlign.values().first { it.value == textAlign }
            val string = PrintElementString(index, content,contentFont, align, true)
            string.dataMember = dataMember
            string.format = format
            string.defaultContent = defaultContent
            // wordwarp is optional. When it is absent or JSON null, the element keeps its own
            // wordWrap default.
            if (item.has("wordwarp") && !item["wordwarp"].isJsonNull){
                string.wordWrap = item["wordwarp"].asBoolean
            }
            return string
        }

        private fun convertImg(item: JsonObject): PrintElementAbstract {
            // Gson fills the element from the whole object first. dataMember and index are then
            // set again directly from the JSON keys.
            val img = gson.fromJson(item.toString(), PrintElementImage::class.java)
            img.dataMember = item["datamember"].asString
            img.index = item["index"].asInt
            return img
        }

        private fun convertCmd(item: JsonObject): PrintElementAbstract {
            // After Gson fills the element, contenttype, content and index are reassigned from the
            // object, with content read as an integer.
            val cmd = gson.fromJson(item.toString(), PrintElementCommand::class.java)
            cmd.contentType = item["contenttype"].asInt
            cmd.content = item["content"].asInt
            cmd.index = item["index"].asInt
            return cmd
        }

        private fun convertGoodsTable(item: JsonObject): PrintElementAbstract {
            val index = item["index"].asInt
            val headTextAlign = item["headtextalign"].asInt
            val textAlign = item["bodytextalign"].asInt
            val printHead = item["printhead"].asBoolean
            val printSeparatorLine = item["printseparatorline"].asBoolean
            // Double-quote characters are removed from the font strings, so a value stored with
            // surrounding quotes loses them.
            val headFont = item["headfont"].asString.replace("\"", "")
            val bodyFont = item["bodyfont"].asString.replace("\"", "")
            val dataMember = item["datamember"].asString
            // config holds a JSON array encoded as a string, so it is parsed a second time. Each
            // array element must be an object, or asJsonObject throws.
            val headAndColumnConfig = gson.fromJson(item["config"].asString, JsonArray::class.java)
                    .map { it.asJsonObject }.toCollection(ArrayList())
            // The alignments and flags passed here are overwritten by the parsed values just
            // below. The body data list starts empty.
            val printItem = PrintElementGoodsDataTable(
                index,
                ArrayList<JsonObject>(),
                headAndColumnConfig,
                false,
                null,
                EnumTextAlign.CENTER,
                null,
                EnumTextAlign.LEFT
            )
            printItem.dataMember = dataMember
            printItem.headFont = headFont
            printItem.bodyFont = bodyFont
            printItem.headTextAlign = convertInt2EnumTextAlign(headTextAlign)
            printItem.bodyTextAlign = convertInt2EnumTextAlign(textAlign)
            printItem.printHead = printHead
            printItem.printSeparatorLine = printSeparatorLine
            return printItem
        }

        // Unknown values map to LEFT. For example, a headtextalign that matches no enum value
        // yields left-aligned headers.
        private fun convertInt2EnumTextAlign(value: Int): EnumTextAlign {
            return EnumTextAlign.values().firstOrNull() {
                it.value == value
            } ?: EnumTextAlign.LEFT
        }
    }

}
