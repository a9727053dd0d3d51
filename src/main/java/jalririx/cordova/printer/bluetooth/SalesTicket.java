/*
 * Carries one sale's header, goods rows and amounts as strings, with getters only, so nothing here
 * sets its fields. goods starts as an empty list. PrintLabelUtil prints its vipName through
 * printVipInfo and each of its GoodsInfo rows through printGoods. The fields pay_amt and
 * change_amt keep their underscores and carry no SerializedName, so their JSON keys must use
 * exactly those names.
 */
package jalririx.cordova.printer.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * A sales ticket as PrintPosHelper prints it; the amounts are decimal strings.
 */
public class SalesTicket {
    private String storename;
    private String orderId;
    private String createtime;
    private String operator;
    private List<GoodsInfo> goods = new ArrayList<>();
    private String totalPrice;
    private String preferentialPrice;
    private String pay_amt;
    private String change_amt;
    private String accts;
    private String vipName;

    public String getStorename() {
        return storename;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getOperator() {
        return operator;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getPay_amt() {
        return pay_amt;
    }

    public String getChange_amt() {
        return change_amt;
    }

    public String getAccts() {
        return accts;
    }

    public String getVipName() {
        return vipName;
    }
}
