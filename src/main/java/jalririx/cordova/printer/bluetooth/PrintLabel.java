/*
 * Holds one label's data as Gson parses it from the app's JSON: annotated fields take the
 * snake_case keys, and the others take their own field names. It has only getters, so nothing here
 * sets the values. items starts as an empty list, so JSON without an "items" key gives an empty
 * list rather than null; unset strings stay null.
 */
package jalririx.cordova.printer.bluetooth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods label; the fixed layouts print its fields, the clothing label its items.
 */
public class PrintLabel {
    private String name;
    private String code;
    /**
     * Only the key sale_price fills this field; a key named salePrice is ignored.
     */
    @SerializedName("sale_price")
    private String salePrice;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("sale_name")
    private String saleName;
    @SerializedName("vip_name")
    private String vipName;
    @SerializedName("vip_price")
    private String vipPrice;
    private String local;
    @SerializedName("unit_name")
    private String unitName;
    private String spec;
    private String level;
    private String commodityDate;
    private String commodityEndDate;
    /**
     * Example: {"name":"苹果"} leaves items empty and every other string null.
     */
    private List<PrintLabelItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getLocal() {
        return local;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getSpec() {
        return spec;
    }

    public String getLevel() {
        return level;
    }

    public String getCommodityDate() {
        return commodityDate;
    }

    public String getCommodityEndDate() {
        return commodityEndDate;
    }

    public List<PrintLabelItem> getItems() {
        return items;
    }
}
