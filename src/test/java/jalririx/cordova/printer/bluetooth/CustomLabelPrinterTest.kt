/*
 * Tests that label printing turns a product described in JSON into TSPL command lines for each
 * paper size. Each case parses a Print with Gson and asks BluetoothPrinterUtil for the bytes of
 * its first label. It then checks that those bytes start with CustomLabelPrinter's mode-change
 * prefix, decodes the rest with tspl, and compares the result with lines built by the head, text
 * and barcode helpers. Tests run under Robolectric's runner.
 */
package jalririx.cordova.printer.bluetooth

import com.google.gson.Gson
import com.mideto.adev.printer.printer.escpos.tspl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomLabelPrinterTest {
    /**
     * In the expected output, store_name, sale_name, local, unit_name, spec and level appear only
     * in the 70mm,38mm layout. The items list appears only in the 50mm,30mm layout.
     */
    private val label = """{"name":"苹果","sale_price":"3.50","code":"690123","commodityDate":"2026-12-01","commodityEndDate":"30",
        "store_name":"青柑百货","sale_name":"零售价","local":"A1","unit_name":"斤","spec":"500g","level":"一级",
        "items":[{"keyName":"品名","keyValue":"衬衫","fontSize":10},{"keyName":"code","keyValue":"690123"}]}"""

    /**
     * The six header commands are expected in this order. Direction defaults to 0, and only the
     * 70mm,38mm case expects 1.
     */
    private fun head(size: String, direction: Int = 0) =
        listOf("SIZE $size", "GAP 2mm,0mm", "DIRECTION $direction", "DENSITY 10", "REFERENCE 0,0", "CLS")

    /**
     * The font is fixed. Rotation defaults to 0 and both multipliers default to 1, so a
     * double-height line passes ym = 2.
     */
    private fun text(x: Int, y: Int, text: String, rotation: Int = 0, xm: Int = 1, ym: Int = 1) =
        "TEXT $x,$y,\"TSS24.BF2\",$rotation,$xm,$ym,\"$text\""

    /**
     * The barcode is Code 128 of 690123, shown as text (1), with both narrow and wide bar widths
     * set to 2.
     */
    private fun barcode(x: Int, y: Int, height: Int, rotation: Int = 0) = "BARCODE $x,$y,\"128\",$height,1,$rotation,2,2,\"690123\""

    /**
     * printNum 2 makes every expected list end with "PRINT 2". The copyOf pads with zeros when
     * data is shorter than the prefix, so a short result fails the assertion instead of throwing.
     */
    private fun labelOf(paperSize: String, printLabel: String = label): List<String> {
        val print = Gson().fromJson("""{"paperSize":"$paperSize","printNum":2,"printContent":[$printLabel]}""", Print::class.java)
        val data = BluetoothPrinterUtil.getInstance().getLabelByte(print, print.printContent[0])
        val mode = CustomLabelPrinter.printChangeModeLabel()
        assertArrayEquals(mode, data.copyOf(mode.size))
        return tspl(data.copyOfRange(mode.size, data.size))
    }

    @Test
    fun eachPaperSizeGetsItsLayout() {
        assertEquals(
            head("60mm,40mm") + listOf(text(20, 20, "苹果"), text(20, 60, "售价:3.50"), barcode(100, 100, 100),
                text(20, 240, "生产日期:2026-12-01"), text(280, 240, "保质期:30天"), "PRINT 2"),
            labelOf("60mm,40mm")
        )
        // Rotated 90, the lines step leftward in x (290, then 250), where the 60mm,40mm layout
        // steps down in y by 40 (20, then 60).
        assertEquals(
            head("40mm,60mm") + listOf(text(290, 20, "苹果", 90), text(250, 20, "售价:3.50", 90), barcode(210, 100, 100, 90),
                text(70, 20, "生产日期:2026-12-01", 90), text(70, 270, "保质期:30天", 90), "PRINT 2"),
            labelOf("40mm,60mm")
        )
        // The smaller label uses a 36 step (10 to 46), a barcode 80 high and no date lines.
        assertEquals(
            head("40mm,30mm") + listOf(text(10, 10, "苹果"), text(10, 46, "售价:3.50"), barcode(10, 86, 80), "PRINT 2"),
            labelOf("40mm,30mm")
        )
        assertEquals(
            head("70mm,38mm", 1) + listOf(text(20, 30, "青柑百货"), text(90, 70, "苹果", 0, 1, 2), barcode(70, 200, 30),
                text(340, 180, "零售价"), text(370, 210, "3.50", 0, 2, 2),
                text(90, 135, "A1"), text(220, 135, "斤"), text(90, 165, "500g"), text(220, 165, "一级"), "PRINT 2"),
            labelOf("70mm,38mm")
        )
        // The item with fontSize 10 prints as key and value joined by a full-width colon at double
        // height. The code item yields the barcode instead of text.
        assertEquals(
            head("50mm,30mm") + listOf(text(20, 20, "品名：衬衫", 0, 1, 2), barcode(40, 68, 100), "PRINT 2"),
            labelOf("50mm,30mm")
        )
    }

    @Test
    fun longNameIsSplitOverLines() {
        val name = "商".repeat(40)
        assertEquals(
            listOf(text(20, 20, "商".repeat(18)), text(20, 60, "商".repeat(18)), text(20, 100, "商".repeat(4)), text(20, 140, "售价:3.50")),
            labelOf("60mm,40mm", """{"name":"$name","sale_price":"3.50"}""").subList(6, 10)
        )
    }

    @Test
    fun commonLabelStepsByItsLineHeight() {
        val common = Gson().fromJson(
            """{"labelType":"50mm,30mm","rotation":0,"barCodeCenter":30,"high":24,"printNum":3,"items":[
               {"keyName":"品名","keyValue":"衬衫","fontSize":10},{"keyName":"code","keyValue":"690123","fontSize":1},
               {"keyName":"价格","keyValue":"99","fontSize":12}]}""",
            CommonPrintLabel::class.java
        )
        // The first text sits at 10,10, the same as the two 10 arguments. The barcode comes 48
        // below it, twice high (24), and the last text at 188 is 130 below the barcode. labelType
        // gives the SIZE and printNum 3 gives PRINT 3.
        assertEquals(
            head("50mm,30mm") + listOf(text(10, 10, "衬衫", 0, 1, 2), barcode(40, 58, 100), text(10, 188, "99", 0, 2, 2), "PRINT 3"),
            tspl(CustomLabelPrinter.CommonPrintLabel(common, 10, 10))
        )
    }
}
