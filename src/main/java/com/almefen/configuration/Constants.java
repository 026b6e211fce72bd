/*
 * Holds the web-service settings: a fixed namespace and method name, plus request and upload
 * addresses that stay null until initURL or initTestURL runs. Each of these fills both addresses
 * as a pair and then calls initServer, which may override them.
 */
package com.almefen.configuration;

public class Constants {
    /**
     * 名称空间 公用的
     */
    public static final String NAME_SPACE = "http://webservice.corp.com/";
    /**
     * 方法名称 公用的
     */
    public static final String METHOD_NAME = "call";
    /**
     * 请求路径
     */
    public static String URL;
    public static String URL_UPLOAD;

    /**
     * 查询司机信息（web）
     */
    public static final String USER_PERFORMANCE =
            "http://mis.app.example/public/driverinfo.jsp?id=";

    /**
     * 初始化地址
     */
    public static void initURL() {
        URL = "http://www.app.example:51518/daappgate/GateService?wsdl";
        URL_UPLOAD = "http://www.app.example:51518/daappgate";
        initServer();
    }

    /**
     * 初始化测试地址
     */
    public static void initTestURL() {
        URL = "http://tester.app.example:51518/daappgate/GateService?wsdl";
        URL_UPLOAD = "http://tester.app.example:51518/daappgate";
        initServer();
    }

    /**
     * 系统属性merchant.server（如http://127.0.0.1:PORT）设置时，地址指向该服务端
     */
    private static void initServer() {
        // The property is read on each initializer call, so when it is set it replaces whichever
        // pair was just chosen; when it is unset, that pair stays.
        String server = System.getProperty("merchant.server");
        if (server != null) {
            URL = server + "/daappgate/GateService?wsdl";
            URL_UPLOAD = server + "/daappgate";
        }
    }

}
