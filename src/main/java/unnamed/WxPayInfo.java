/*
 * WeChat Pay payment fields, filled from JSON.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 *  微信支付相关信息
 *
 */
public class WxPayInfo extends BaseModel {

    public static final long serialVersionUID = -444453226922372617L;

    public String partnerid;

    public String prepayid;

    public String noncestr;

    public long timestamp;

    /**
     * Gson reads the JSON key "package" into this field, because package is a reserved word in
     * Java.
     */
    @SerializedName("package")
    public String packagevalue;

    public String sign;

}
