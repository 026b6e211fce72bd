/*
 * Makes one SOAP 1.1 call in its constructor and blocks until the service answers or the call
 * fails, which is why ImageUpLoadTask builds it in doInBackground. The method name and the JSON
 * body go as arg0 and arg1 to the call operation, and the SOAP action is the namespace followed by
 * the method name. The reply's first property is parsed as JSON, and only a code of 0 clears
 * isFaild. getImageId then returns the locally generated Guid string, and null otherwise.
 */
package com.almefen.upload.photos;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ab.soap.AbSoapParams;
import com.ab.util.AbLogUtil;
import com.almefen.configuration.Constants;
import com.almefen.location.MyAbSoapClient;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UploadImage {
    /**
     * Starts true so that any exception or missing reply leaves the upload reported as failed.
     */
    private Boolean isFaild = true;
    private String imageId;

    public UploadImage(String methodName, JSONObject requestBody) {
            
            //图片上传
                try {
                    // The id is generated here, not returned by the service; the reply only
                    // decides whether it is handed out.
                    imageId = Guid.newGuid().toString();
                    AbSoapParams params = new AbSoapParams();

                    params.put("arg0", methodName);
                    params.put("arg1", requestBody.toString());

                        SoapObject request = new SoapObject("http://webservice.corp.com/", "call");
                        List<BasicNameValuePair> paramsList = params.getParamsList();
                        for (NameValuePair nameValuePair : paramsList) {
                            request.addProperty(nameValuePair.getName(), nameValuePair.getValue());
                        }

                        // SOAP 1.1
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                        envelope.bodyOut = request;
                        envelope.dotNet = false;
                        envelope.setOutputSoapObject(request);

                        // Constants.URL is the endpoint, and 10000 is the timeout in milliseconds.
                        HttpTransportSE httpTransportSE = new HttpTransportSE(Constants.URL, 10000);
                        httpTransportSE.debug = true;

                        // 调用
                        AbLogUtil.d(MyAbSoapClient.class, "--call--");
                        httpTransportSE.call("http://webservice.corp.com/" + methodName, envelope);

                        // bodyIn holds the response object; a null body or a null first property
                        // leaves isFaild true.
                        SoapObject response = (SoapObject) envelope.bodyIn;
                        if (response != null) {
                            Object resultObject = response.getProperty(0);
                            if (resultObject != null) {
                                // json解析
                                JSONObject resultJson = new JSONObject(resultObject.toString());
                                // A reply without a code reads as -3, which the default branch
                                // treats as failure.
                                int i = resultJson.optInt("code", -3);
                                switch (i) {
                                    case 0:// 无异常
                                        isFaild = false;
                                        break;
                                    default:
                                        isFaild = true;
                                        break;
                                }
                            }
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then again at 100, 90, 80 and lower until the
     * output is at most 40 KB, and returns it as Base64. Size is checked in whole kilobytes, so 40
     * KB plus up to 1023 bytes still passes.
     */
    private String compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 40) { // 循环判断如果压缩后图片是否大于40kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Null unless the call returned code 0.
     */
    public String getImageId() {
        return isFaild ? null : imageId;
    }
}
