/*
 * Builds TSPL label-printer byte streams for three fixed label layouts from product data. Each
 * method creates a fresh TsplPrinter and sets the size from the matching EnumLabelType value, a
 * 2mm/0mm gap, direction and a reference origin. It then clears the buffer with CLS, places text
 * and barcodes at fixed coordinates and returns finish(printCount). Setup comes before CLS and
 * drawing, and finish comes last.
 */
package com.mideto.adev.printer.printer.escpos

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.PrintLabelItem
import com.mideto.adev.printer.model.enum_.EnumLabelType

class LabelPrinter {

    /**
     * The same gap pair is sent by all three layouts.
     */
    private val gapDefaultM = "2mm"
    private val gapDefaultN = "0mm"

    fun printLabelNormal(
        item: PrintLabelItem,
        printCount: Int = 1,
        startX: Int = 40,
    ): ByteArray {
        var printer: TsplPrinter = TsplPrinter()
        //设置打印尺寸
        val sizeParams = EnumLabelType.LABLE_NORAML.value.split(",")
        printer.setSIZE(sizeParams[0], sizeParams[1])
        printer.setGAP(gapDefaultM, gapDefaultN)

        //设置打印方向
        printer.setDIRECTION(0)
        printer.setREFERENCE(0, 0)


        //清除打印缓冲区
        printer.CLS()

        //打印内容
        item.name?.let {
            // A null field is skipped and leaves its row blank; the y positions 20, 70 and 100 are
            // fixed, and only x comes from startX.
            printer.printText(startX, 20, it)
        }

        item.sale_price?.let {
            printer.printText(startX, 70, "商品售价:￥$it")
        }
        item.code?.let {
            printer.printBarCode(
                startX,
                100,
                100,
                "128",
                0, it
            )
        }
        return printer.finish(printCount);
    }


    fun printLabelLarge(
        item: PrintLabelItem,
        printCount: Int = 1
    ): ByteArray {
        var printer: TsplPrinter = TsplPrinter()
        //设置打印尺寸
        val sizeParams = EnumLabelType.LABLE_LARGE.value.split(",")
        printer.setSIZE(sizeParams[0], sizeParams[1])
        printer.setGAP(gapDefaultM, gapDefaultN)

        //设置打印方向
        printer.setDIRECTION(0)
        printer.setREFERENCE(0, 0)
        //清除打印缓冲区
        printer.CLS()

        // curX starts at 400 and moves left for each field present, so missing fields leave no
        // gap. With name and price but no code, name sits at 400, price at 350 and both dates at
        // 300.
        var curX:Int = 400
        //打印内容
        item.name?.let {
            printer.printText(curX, 50, it,90,1,2)
            curX -= 50
        }
        item.sale_price?.let {
            printer.printText(curX, 50, "商品售价:￥$it",90,1,2)
            curX -= 50
        }
        item.code?.let {
            printer.printBarCode(
                curX,
                140,
                100,
                "128",
                90, it
            )
            // The barcode column takes 150 units in total, against 50 for a text column.
            curX -= 100
            curX -= 50
        }
        item.commodityDate?.let {
            // Both dates share the final curX and are kept apart by y (50 and 310).
            printer.printText(curX, 50, "生产日期:$it",90)
        }
        item.commodityEndDate?.let {
            printer.printText(curX, 310, "保质期:$it",90)
        }
        return printer.finish(printCount);
    }

    fun printTip(
        data: JsonObject,
        printCount: Int = 1
    ): ByteArray {
        var printer: TsplPrinter = TsplPrinter()
        //设置打印尺寸
        val sizeParams = EnumLabelType.TIP_NORMAL.value.split(",")
        printer.setSIZE(sizeParams[0], sizeParams[1])
        printer.setGAP(gapDefaultM, gapDefaultN)

        //设置打印方向
        printer.setDIRECTION(1)
        printer.setREFERENCE(0, 0)
        //清除打印缓冲区
        printer.CLS()
        //打印内容
        //店铺
        val storeName = data.get("store_name").asString
        printer.printText(20, 40, storeName)

        //商品名称
        val commodityName = data.get("name").asString
        printer.printText(70, 80, commodityName,0,1,2)
        //商品条码
        val code = data.get("code").asString
        printer.printBarCode(50, 220, 30, "128", 0, code)

        //售价及会员价格
        val salePrice: String = jObjElementStrValue(data, "sale_price")
        val tipName: String = jObjElementStrValue(data, "sale_name")
        val vipName: String = jObjElementStrValue(data, "vip_name")
        val vipPrice: String = jObjElementStrValue(data, "vip_price")
        // With a member name, the sale line is printed small and the member price large; otherwise
        // the sale price itself is printed large.
        if (vipName.isNotEmpty()) {
            printer.printText(320, 170, "$tipName:  $salePrice")
            printer.printText(320, 200, "$vipName:")
            printer.printText(380, 230, vipPrice, 0,2,2)
        } else {
            printer.printText(350, 200, "$tipName:")
            printer.printText(380, 230, salePrice, 0,2,2)
        }

        // Shelf and unit share the row at y 150; spec and level go on the row 30 below, at 180.
        var y = 150
        //货架
        val local: String = jObjElementStrValue(data, "local")
        printer.printText(70, y, local)
        //单位
        val unitName = jObjElementStrValue(data, "unit_name")
        printer.printText(200, y, unitName)
        //规格
        val spec = jObjElementStrValue(data, "spec")
        y += 30
        printer.printText(70, y, spec)
        //等级
        val levelName = jObjElementStrValue(data, "level")
        printer.printText(200, y, levelName)

        return printer.finish(printCount)
    }

    /**
     * Returns "" for a missing key or a JSON null, so optional fields never throw for absence.
     */
    private fun jObjElementStrValue(obj: JsonObject, key: String): String {
        return if (obj.has(key) && !obj.get(key).isJsonNull) obj.get(key).asString else ""
    }
}
