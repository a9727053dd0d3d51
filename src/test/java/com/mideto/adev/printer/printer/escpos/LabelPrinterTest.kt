/*
 * Tests LabelPrinter's TSPL output as text lines: a normal 40×30 mm label, a large 40×60 mm label
 * whose fields shift when one is missing, and a 70×38 mm tip label that puts the member or sale
 * price in a large slot. The normal and large labels share the setup lines in head, while the tip
 * label differs in its direction line; every label ends with PRINT and the copy count.
 */
package com.mideto.adev.printer.printer.escpos

import com.google.gson.JsonParser
import com.mideto.adev.printer.model.PrintLabelItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.nio.charset.Charset

/** The TSPL text of a label, one command a line. */
fun tspl(label: ByteArray) = String(label, Charset.forName("gb2312")).split("\r\n").dropLast(1)

class LabelPrinterTest {
    // Setup lines that follow SIZE on the normal and large labels.
    private val head = listOf("GAP 2mm,0mm", "DIRECTION 0", "REFERENCE 0,0", "CLS")
    private val item = PrintLabelItem("苹果", "3.50", "690123", "2026-12-01", "30")

    @Test
    fun normalLabel() {
        // A count of 2 ends the label with PRINT 2; the text sits at x 40 and the barcode below
        // the price.
        assertEquals(
            listOf("SIZE 40mm,30mm") + head + listOf(
                "TEXT 40,20,\"TSS24.BF2\",0,1,1,\"苹果\"",
                "TEXT 40,70,\"TSS24.BF2\",0,1,1,\"商品售价:￥3.50\"",
                "BARCODE 40,100,\"128\",100,1,0,2,2,\"690123\"",
                "PRINT 2"
            ),
            tspl(LabelPrinter().printLabelNormal(item, 2))
        )
    }

    @Test
    fun largeLabelMovesLaterFieldsUpForAMissingOne() {
        assertEquals(
            listOf("SIZE 40mm,60mm") + head + listOf(
                "TEXT 400,50,\"TSS24.BF2\",90,1,2,\"苹果\"",
                "TEXT 350,50,\"TSS24.BF2\",90,1,2,\"商品售价:￥3.50\"",
                "BARCODE 300,140,\"128\",100,1,90,2,2,\"690123\"",
                "TEXT 150,50,\"TSS24.BF2\",90,1,1,\"生产日期:2026-12-01\"",
                "TEXT 150,310,\"TSS24.BF2\",90,1,1,\"保质期:30\"",
                "PRINT 1"
            ),
            tspl(LabelPrinter().printLabelLarge(item))
        )
        // Without a name, the barcode moves from x 300 to 350. Index 6 is the barcode line, after
        // SIZE, the four head lines and the price.
        assertEquals(
            "BARCODE 350,140,\"128\",100,1,90,2,2,\"690123\"",
            tspl(LabelPrinter().printLabelLarge(PrintLabelItem(sale_price = "3.50", code = "690123")))[6]
        )
    }

    @Test
    fun tipPutsTheMemberPriceInTheLargeSlot() {
        val data = JsonParser.parseString(
            """{"store_name":"青柑百货","name":"苹果","code":"690123","sale_price":"3.50","sale_name":"零售价",
               "vip_name":"会员价","vip_price":"3.00","local":"A1","unit_name":"斤","spec":"500g","level":"一级"}"""
        ).asJsonObject
        // With vip_name present, the sale price sits on a small line and the member price 3.00
        // goes in the double-size slot at 380,230.
        assertEquals(
            listOf("SIZE 70mm,38mm", "GAP 2mm,0mm", "DIRECTION 1", "REFERENCE 0,0", "CLS",
                "TEXT 20,40,\"TSS24.BF2\",0,1,1,\"青柑百货\"",
                "TEXT 70,80,\"TSS24.BF2\",0,1,2,\"苹果\"",
                "BARCODE 50,220,\"128\",30,1,0,2,2,\"690123\"",
                "TEXT 320,170,\"TSS24.BF2\",0,1,1,\"零售价:  3.50\"",
                "TEXT 320,200,\"TSS24.BF2\",0,1,1,\"会员价:\"",
                "TEXT 380,230,\"TSS24.BF2\",0,2,2,\"3.00\"",
                "TEXT 70,150,\"TSS24.BF2\",0,1,1,\"A1\"",
                "TEXT 200,150,\"TSS24.BF2\",0,1,1,\"斤\"",
                "TEXT 70,180,\"TSS24.BF2\",0,1,1,\"500g\"",
                "TEXT 200,180,\"TSS24.BF2\",0,1,1,\"一级\"",
                "PRINT 1"
            ),
            tspl(LabelPrinter().printTip(data))
        )
        // Without vip_name, the sale name moves to x 350 and the sale price takes the large slot.
        // Indexes 8 and 9 follow five setup lines, the store name, the name and the barcode.
        data.remove("vip_name")
        assertEquals(
            listOf("TEXT 350,200,\"TSS24.BF2\",0,1,1,\"零售价:\"", "TEXT 380,230,\"TSS24.BF2\",0,2,2,\"3.50\""),
            tspl(LabelPrinter().printTip(data)).subList(8, 10)
        )
        data.remove("store_name")
        // store_name is required: without it, printTip throws NullPointerException.
        assertThrows(NullPointerException::class.java) { LabelPrinter().printTip(data) }
    }
}
