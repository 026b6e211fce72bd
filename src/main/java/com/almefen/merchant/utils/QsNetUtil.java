/*
 * Builds JSON request strings for the app's SOAP service and sends them through AbSoapUtil. The
 * request methods pass a method name and a JSON parameter string as arg0 and arg1 of the remote
 * operation "call" at Constants.URL, and results go to the AbSoapListener. The builder methods
 * take values from WXStorageModule, DataConfig or their arguments and return the JSON text, or an
 * empty string when JSON building or package lookup throws.
 */
package com.almefen.merchant.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapParams;
import com.ab.soap.AbSoapUtil;
import com.ab.util.AbStrUtil;
import com.almefen.merchant.module.WXStorageModule;

import org.json.JSONException;
import org.json.JSONObject;

public class QsNetUtil {
    /**
     * Log tags; each request method logs the method name and parameters under LOG_REQUEST at error
     * level.
     */
    public static String LOG_REQUEST = "REQUEST_CONTENT";
    public static String LOG_RESPONSE = "RESPONSE";

    /**
     * 接口默认构建
     * @param context
     * @param method
     * @param params
     * @param listener
     */
    public static void requestDate(Context context, String method, String params, AbSoapListener listener) {
        // The three request methods run the same steps with the same settings, so identical
        // arguments produce identical requests.
        AbSoapUtil soap = AbSoapUtil.getInstance(context);
        Log.e(LOG_REQUEST, method + "-----" + params);
        AbSoapParams jabSoapParams = new AbSoapParams();
        jabSoapParams.put("arg0", method); //调用方法名
        jabSoapParams.put("arg1", params); //参数
        // setDotNet(false) and the timeout, 150 * 1000 = 150000, are applied to the instance from
        // getInstance before every call.
        soap.setDotNet(false);
        soap.setTimeout(150 * 1000);
        // The remote operation is always "call"; the business method travels in arg0, so this one
        // operation serves all three request methods.
        soap.call(Constants.URL, Constants.NAME_SPACE, "call", jabSoapParams, listener);

    }

    /**
     * Identical in body to requestDate.
     */
    public static void requestDateUpdate(Context context, String method, String params, AbSoapListener listener) {
        AbSoapUtil soap = AbSoapUtil.getInstance(context);
        Log.e(LOG_REQUEST, method + "-----" + params);
        AbSoapParams jabSoapParams = new AbSoapParams();
        jabSoapParams.put("arg0", method); //调用方法名
        jabSoapParams.put("arg1", params); //参数
        soap.setDotNet(false);
        soap.setTimeout(150 * 1000);
        soap.call(Constants.URL, Constants.NAME_SPACE, "call", jabSoapParams, listener);

    }

    /**
     * Identical in body to requestDate as well.
     */
    public static void requestDateUpdateImage(Context context, String method, String params, AbSoapListener listener) {
        AbSoapUtil soap = AbSoapUtil.getInstance(context);
        Log.e(LOG_REQUEST, method + "-----" + params);
        AbSoapParams jabSoapParams = new AbSoapParams();
        jabSoapParams.put("arg0", method); //调用方法名
        jabSoapParams.put("arg1", params); //参数
        soap.setDotNet(false);
        soap.setTimeout(150 * 1000);
        soap.call(Constants.URL, Constants.NAME_SPACE, "call", jabSoapParams, listener);

    }

    //自动升级
    public static String androidProgramUpdate(Context context) {
        // Returns JSON with VERSION, H5VERSION and IMEI, or "" if JSON parsing fails or the
        // package is not found.
        try {
            //判断权限
            WXStorageModule wxStorageModule = new WXStorageModule();
            String privacy = (String) wxStorageModule.getItem("privacy", null).get("data");
            //是否获取权限
            if (privacy.equals("true")) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String VERSION = packageInfo.versionName;
                DataConfig dataConfig = new DataConfig(context);
                String H5VERSION = dataConfig.getJsVersion();
                // IMEI + "" below turns a null device message into the text "null".
                String IMEI = Utils.getDeviceMsg(context);
                String s = wxStorageModule.getItem("city", null).get("data").toString();
                // A stored value of "undefined" is replaced by an empty object so the parse below
                // succeeds.
                if ("undefined".equals(s)) {
                    s = "{}";
                }
                // 校验城市数据是否为合法JSON
                JSONObject jsonCity = new JSONObject(s);
                JSONObject json = new JSONObject();
                json.put("VERSION", VERSION);
                json.put("H5VERSION", H5VERSION);
                json.put("IMEI", IMEI + "");
                return json.toString();
            } else {
                // Same shape as the branch above but with fixed values, so no package info or
                // device details are read.
                String VERSION = "1.0";
                DataConfig dataConfig = new DataConfig(context);
                String H5VERSION = dataConfig.getJsVersion();
                String IMEI = "";
                String s = wxStorageModule.getItem("city", null).get("data").toString();
                if ("undefined".equals(s)) {
                    s = "{}";
                }
                JSONObject jsonCity = new JSONObject(s);
                JSONObject json = new JSONObject();
                json.put("VERSION", VERSION);
                json.put("H5VERSION", H5VERSION);
                json.put("IMEI", IMEI + "");
                return json.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        return "";
    }

    //优品列表接口
    public static String optBuList(Context context, String MA, String LNG, String LAT, String LENGTH,
                                   String SORT, String GIFT_SID) {

        // Anything thrown by these three storage reads propagates to the caller, since they run
        // outside the try block, instead of yielding an empty string.
        WXStorageModule wxStorageModule = new WXStorageModule();
        String curCar = wxStorageModule.getItem("currentCar", null).get("data").toString();
        String curGift = wxStorageModule.getItem("currentGift", null).get("data").toString();
        String curCity = wxStorageModule.getItem("city", null).get("data").toString();

        try {
            JSONObject json = new JSONObject();
            // "undefined" entries become empty objects, so optString below yields "" for car, gift
            // and city fields that were never stored.
            JSONObject currentCar = new JSONObject("undefined".equals(curCar) ? "{}" : curCar);
            JSONObject currentGift = new JSONObject("undefined".equals(curGift) ? "{}" : curGift);
            JSONObject currentCity = new JSONObject("undefined".equals(curCity) ? "{}" : curCity);
            // CUST_ID and TOKEN are copied as stored objects, not converted to text; org.json
            // drops a key whose value is null.
            json.put("CUST_ID", wxStorageModule.getItem("CUST_ID",null).get("data"));
            json.put("TOKEN", wxStorageModule.getItem("TOKEN",null).get("data"));
            /**
             * 车ID
             */
            json.put("CAR_ID", currentCar.optString("CAR_ID"));
            /**
             * 车UUID
             */
            json.put("CAR_UUID", currentCar.optString("CAR_UUID"));
            /**
             * 商户标识
             */
            json.put("MA", MA + "");
            /**
             * 城市标识
             */
            json.put("CITY", currentCity.optString("SID"));
            /**
             * 类型
             */
            json.put("TYPE", "");
            /**
             * 页码
             */
            json.put("PAGE", "all");
            /**
             * 经度
             */
            json.put("LNG", LNG + "");
            /**
             * 纬度
             */
            json.put("LAT", LAT + "");
            /**
             * 区域
             */
            json.put("AREA", "");
            /**
             * 搜索范围
             */
            json.put("LENGTH", LENGTH + "");
            /**
             * 服务中心序号
             */
            json.put("PROV_RANK", "");
            /**
             * 排序方式
             */
            json.put("SORT", SORT + "");
            /**
             * 坐标算法
             */
            json.put("GPS_DATA", "baidu");
            /**
             * 商户PDU标识
             */
            json.put("PDU_ID", "");
            /**
             * 是否提供送货
             */
            json.put("PROV_DLV", "false");
            /**
             * 商户标识精准搜索
             */
            json.put("MA_ALL_MATCH", "false");
            /**
             * 商户标识多数搜索
             */
            json.put("MA_COUNT", "");
            /**
             * 运营商礼券
             */
            json.put("GIFT_SID", currentGift.optString("SID") + "");



            // Adds the installed version name; a NameNotFoundException here makes the method
            // return "" after all other fields were built. MA, LNG, LAT, LENGTH and SORT were
            // appended with + "", so null arguments appear as "null", and the GIFT_SID field comes
            // from the stored currentGift's SID.
            json.put("APPVER", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 通用图片上传报文
     *
     * @param context
     * @param CUST_ID 用户ID
     * @param TOKEN 用户验证码
     * @param ID 图片ID
     * @param TYPE_ID 图片类型
     * @param FILE_EX 扩展名
     * @param BYTES_STREAM bytes流
     * @param APPVER 应用版本
     * @return JSON串
     */
    public static String commonImageUploadHtml(Context context, String CUST_ID, String TOKEN,
                                               String ID, String TYPE_ID, String FILE_EX, String BYTES_STREAM, String APPVER) {
        // Returns the upload request JSON, or "" on a JSON or package lookup failure.
        DataConfig dataConfig = new DataConfig(context);
        try {
            JSONObject json = new JSONObject();
            // Stored credentials from DataConfig are used only when AbStrUtil.isEmpty holds for
            // both arguments; if just one is empty, both arguments are sent as given.
            if (AbStrUtil.isEmpty(CUST_ID) && AbStrUtil.isEmpty(TOKEN)) {
                json.put("CUST_ID", dataConfig.getCustId() + "");
                json.put("TOKEN", dataConfig.getUserToken() + "");
            } else {
                json.put("CUST_ID", CUST_ID);
                json.put("TOKEN", TOKEN);
            }
            // + "" turns a null argument into the text "null" rather than dropping the key.
            json.put("ID", ID + "");
            json.put("TYPE_ID", TYPE_ID + "");
            json.put("FILE_EX", FILE_EX + "");
            json.put("BYTES_STREAM", BYTES_STREAM + "");
            json.put("APPVER", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //预约单上传图片

    /**
     * @param PROV_SID
     * @param PROV_UUID
     * @param TASK_ID
     * @param TOKEN
     * @param USER_ID
     * @return
     */
    public static String cbuOrderImagesBeforeSrv(Context context, String PROV_SID, String PROV_UUID, String TASK_ID, String TOKEN, String USER_ID) {
        DataConfig dataConfig = new DataConfig(context);
        try {
            JSONObject json = new JSONObject();
            // Arguments are put unchanged; org.json removes a key when its value is null, so null
            // arguments are absent from the JSON rather than written as "null".
            json.put("PROV_SID", PROV_SID);
            json.put("PROV_UUID", PROV_UUID);
            json.put("TASK_ID", TASK_ID);
            json.put("TOKEN", TOKEN);
            json.put("USER_ID", USER_ID);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the request JSON with PROV_SID, IMAGE_SID, TASK_ID, TOKEN and TYPE taken straight
     * from the arguments; as above, a null argument drops its key.
     */
    public static String removeMixedImages(Context context, String provSid, String imageSid, String taskId, String token, String type) {
        DataConfig dataConfig = new DataConfig(context);
        try {
            JSONObject json = new JSONObject();
            json.put("PROV_SID", provSid);
            json.put("IMAGE_SID",imageSid);
            json.put("TASK_ID", taskId);
            json.put("TOKEN",token);
            json.put("TYPE",type);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
