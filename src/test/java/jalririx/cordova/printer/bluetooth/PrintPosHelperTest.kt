/*
 * Checks that PrintPosHelper writes a sales ticket as text. A Gson-parsed SalesTicket is printed
 * into an in-memory stream, decoded as GBK, and searched for expected lines.
 */
package jalririx.cordova.printer.bluetooth

import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

class PrintPosHelperTest {
    /**
     * Only vipName varies, so the same ticket can be printed with and without a member.
     */
    private fun ticket(vipName: String) = Gson().fromJson(
        """{"storename":"青柑百货","orderId":"SO1","createtime":"2026-12-16 10:30","operator":"张三",
           "goods":[{"name":"苹果","number":"2","price":"3.00","amount":"6.00"},{"name":"香蕉","number":"1","price":"4.50","amount":"4.50"}],
           "totalPrice":"10.50","preferentialPrice":"0.00","pay_amt":"100.00","change_amt":"89.50","accts":"现金","vipName":"$vipName"}""",
        SalesTicket::class.java
    )

    private fun print(vipName: String): String {
        val out = ByteArrayOutputStream()
        PrintPosHelper().print(out, ticket(vipName))
        // The Chinese assertions match only if the helper wrote GBK bytes.
        return String(out.toByteArray(), Charset.forName("GBK"))
    }

    @Test
    fun ticketHoldsStoreGoodsAndAmountDue() {
        val text = print("李四")
        assertTrue(text.contains("青柑百货\n"))
        // Each goods row holds the name, quantity, unit price and amount in fixed space-padded
        // columns.
        assertTrue(text.contains("苹果          2     3.00  6.00\n"))
        assertTrue(text.contains("香蕉          1     4.50  4.50\n"))
        // 10.50 is the sum of the two amounts, 6.00 + 4.50.
        assertTrue(text.contains("应付:10.50\n"))
        assertTrue(text.contains("会员:李四\n"))
        // With preferentialPrice at 0.00, no 其他优惠 line is expected.
        assertFalse(text.contains("其他优惠"))
        // An empty vipName drops the member line entirely.
        assertFalse(print("").contains("会员:"))
    }
}
