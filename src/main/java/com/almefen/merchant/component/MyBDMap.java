/*
 * Shows a Baidu map with the device's position, merchant markers sent by the page, and driving
 * routes to a chosen merchant. init() centres the map on a fixed point at zoom 13, starts a
 * location client reporting every 5 seconds and sets up a route search. The first location fix,
 * good or failed, fires ready and sizeChange and opens the Overlay gate; only then does the points
 * prop fill buMultItemList and redraw through initOverlay. Tapping a marker or the nearest
 * merchant's info window runs SearchProcess, whose driving result returns as a markerClick event,
 * while finished zoom-outs report a search length through sizeChange.
 */
package com.almefen.merchant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.almefen.merchant.R;
import com.almefen.merchant.overlayutil.DrivingRouteOverlay;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBDMap extends WXComponent {
    public MyBDMap(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

    }

    /**
     * Every resume resumes the MapView that init() built; its location client and route search
     * keep running.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mMapView.onResume();
    }

    /**
     * Builds the map and its services through init() and hands the new MapView to Weex as this
     * component's view; the resume and destroy handlers work on that field.
     */
    @Override
    protected View initComponentHostView(Context context) {
        init();
        return mMapView;
    }


    @Override
    protected void initView() {
        init();
    }


    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Page points in received order. A marker's zIndex is its index here, which onMarkerClick uses
     * to find the item, and item 0's isNavigator flag switches the whole component into navigation
     * mode.
     */
    private ArrayList<JSONObject> buMultItemList;
    private BitmapDescriptor myLocationMarkb = BitmapDescriptorFactory.fromResource(R.mipmap.my_location_markb);
    private BitmapDescriptor merchantLocationMarkb = BitmapDescriptorFactory.fromResource(R.mipmap.merchant_location_markb);
    private BitmapDescriptor merchantLocationMarkbig;
    /**
     * myLocationMarke has zIndex -1 so marker clicks skip it; lastmarker is the merchant marker
     * currently shown enlarged.
     */
    private Marker myLocationMarke, lastmarker;
    /**
     * Merchant whose route was last requested; onGetDrivingRouteResult reports it and checks its
     * isNavigator flag.
     */
    private JSONObject jsonMerchant;
    private LocationClient mLocClient;
    private RoutePlanSearch mSearch;
    private final LatLng GEO_SHANGHAI = new LatLng(31.227, 121.481);
    /**
     * Last good fix or the fallback coordinates; the start of every route search and the center of
     * every sizeChange event. Both stay 0 until the first fix.
     */
    private double myLatitude, myLongitude;
    boolean isFirstLoc = true; // 是否首次定位
    boolean isRequestFailure = true;// 请求失败
    boolean isRequestSuccess = true;// 请求成功
    /**
     * Shared event payload: null until a first fix, rebuilt by the location and route listeners
     * and extended by onMapStatusChangeFinish.
     */
    private Map<String, Object> map;
    private Map<String, Object> sonmap;

    private boolean Overlay = false;
    // 最近商家的距离
    private double distance = 0;
    private Bitmap bitmap;

    protected void init() {
        if (buMultItemList == null)
            buMultItemList = new ArrayList<>();
        // Decodes the merchant icon and scales it to exactly 102 by 120 pixels whatever its size:
        // a 68 by 80 source gets factors 1.5 and 1.5.
        Bitmap bitmap_b = BitmapFactory.decodeResource(Constants.crtContext.getResources(),
                R.mipmap.merchant_location_markb);// 原图
        int width = bitmap_b.getWidth();
        int height = bitmap_b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(102f / width, 120f / height); // 长和宽放大缩小的比例

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap_b, 0, 0, width, height, matrix, true);
        bitmap = resizeBmp;
        merchantLocationMarkbig = BitmapDescriptorFactory.fromBitmap(bitmap);
        // 地图初始化
        mMapView = new MapView(Constants.crtContext);
        mBaiduMap = mMapView.getMap();

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(GEO_SHANGHAI);
        mBaiduMap.setMapStatus(u);
        u = MapStatusUpdateFactory.zoomTo(13f);
        mBaiduMap.setMapStatus(u);

        mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
        // 设置地图状态改变监听器
        mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener());
        // The SDK's own location layer stays off; the device position is drawn as a normal marker
        // in initOverlay.
        mBaiduMap.setMyLocationEnabled(false);


        // 定位初始化

        try {
            mLocClient = new LocationClient(Constants.crtContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();

        // High accuracy with GPS, bd09ll coordinates to match the map, and a 5000 ms scan span so
        // the listener gets a new fix about every 5 seconds, not just one.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置扫描间隔，单位是毫秒
        int span = 5000;
        option.setScanSpan(span);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置是否需要设备方向结果
        option.setNeedDeviceDirect(true);
        // 设置locationClientOption
        mLocClient.setLocOption(option);
        // 开启定位
        mLocClient.start();


        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new MyOnGetRoutePlanResultListener());

    }

    /**
     * Ignored until the first location fix, good or failed, sets Overlay, so points sent earlier
     * are dropped, not queued.
     */
    @WXComponentProp(name = "points")
    public void onClick(String val) {
        if (!Overlay) {
            return;
        }
        try {
            // Parsing comes before clear(), so malformed JSON is logged and leaves the previous
            // list and markers as they were.
            JSONArray points = new JSONArray(val);


            buMultItemList.clear();

            for (int i = 0; i < points.length(); i++) {

                // Tracks the smallest DISTANCE, with 0 meaning unset; it is never reset, so it is
                // the minimum across every points update. DISTANCE 300, 120, 500 starting from 0
                // gives 300, then 120, then stays 120.
                if (distance == 0 || distance > points.optJSONObject(i).optDouble("DISTANCE")) {
                    distance = points.optJSONObject(i).optDouble("DISTANCE");
                }
                buMultItemList.add(points.optJSONObject(i));
            }
            initOverlay();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a driving route from the current position fields to the given point; the result
     * arrives later in onGetDrivingRouteResult, so callers set jsonMerchant first to pair the
     * route with its merchant.
     */
    public void SearchProcess(double latitude, double longitude) {


        PlanNode stNode = PlanNode.withLocation(new LatLng(myLatitude, myLongitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(latitude, longitude));
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    /**
     * Clears the map's overlays, then redraws: the device marker unless in navigation mode, then
     * one marker per point with usable coordinates.
     */
    public void initOverlay() {
        // add marker overlay
        mBaiduMap.clear();
        if (buMultItemList.size() > 0) {
            if (!buMultItemList.get(0).optBoolean("isNavigator", false)) {

                // zIndex -1 tags this as the device marker for onMarkerClick; the camera then
                // animates to it.
                LatLng ll = new LatLng(myLatitude, myLongitude);
                MarkerOptions option = new MarkerOptions().position(ll).icon(myLocationMarkb).zIndex(-1).draggable(false);
                myLocationMarke = (Marker) mBaiduMap.addOverlay(option);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
        if (buMultItemList == null || buMultItemList.size() == 0) {
            return;
        }

        for (int i = 0; i < buMultItemList.size(); i++) {
            final JSONObject object = buMultItemList.get(i);

            // Points with a missing or zero coordinate get no marker, but later points keep their
            // own index i as zIndex, so indexes still match buMultItemList.
            final double latitude = object.optDouble("LATITUDE", 0);// 商家的位置
            final double longitude = object.optDouble("LONGITUDE", 0);
            if (latitude == 0 || longitude == 0) {
                continue;
            }
            // Navigation mode with a single point: no marker is drawn, the route is requested
            // straight away and drawn when it returns.
            if (i == 0 && object.optBoolean("isNavigator", false) && buMultItemList.size() == 1) {
                jsonMerchant = object;
                SearchProcess(latitude, longitude);
                continue;
            }
            // lastmarker comes from before clear(); a point at its old position is drawn with the
            // large icon, so the selection survives the redraw.
            LatLng lastlat = null;
            if (lastmarker != null)
                lastlat = lastmarker.getPosition();
            LatLng ll = new LatLng(latitude, longitude);
            // 普通marker
            BitmapDescriptor bitmapDescriptor = merchantLocationMarkb;
            if (lastlat != null && lastlat.latitude == latitude && lastlat.longitude == longitude) {
                bitmapDescriptor = merchantLocationMarkbig;
            }
            MarkerOptions oo = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(i).draggable(false);
            mBaiduMap.addOverlay(oo);
            if (distance == object.optDouble("DISTANCE"))
                addInfosWindow(ll, object, latitude, longitude);
        }


    }

    // 在最近的商家上显示弹窗
    private void addInfosWindow(LatLng ll, final JSONObject object, final double latitude, final double longitude) {


        // 添加弹窗
        LayoutInflater inflater = (LayoutInflater) Constants.crtContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and turned into a bitmap by fromView, so the window shows a
        // fixed image of the layout.
        LinearLayout infoWindow = (LinearLayout) inflater.inflate(R.layout.liwozuijin, null);

        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                jsonMerchant = object;
                SearchProcess(latitude, longitude);
            }
        };
        InfoWindow mInfoWindow = new InfoWindow(
                BitmapDescriptorFactory.fromView(infoWindow), ll, -100, listener);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Stops location updates and destroys the map; setting mMapView to null makes any later
     * location callback return early. The two resource icons are recycled here.
     */
    @Override
    public void onActivityDestroy() {
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        myLocationMarkb.recycle();
        merchantLocationMarkb.recycle();
        super.onActivityDestroy();
    }


    // 定位监听器
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Double.MIN_VALUE marks a failed fix. It falls back to fixed coordinates, toasts and
            // draws once, and fires ready and sizeChange and sets Overlay, so the page's points are
            // drawn.
            if (Double.MIN_VALUE == location.getLatitude()) {
                // Fixed fallback position; every failed fix resets it, even after the one-time
                // handling below has run.
                myLatitude = 31.213268;
                myLongitude = 121.490772;
                // isRequestFailure makes the toast, draw and events happen only on the first
                // failed fix.
                if (isRequestFailure) {
                    isRequestFailure = false;
                    Toast.makeText(Constants.crtContext, "请开启定位权限", Toast.LENGTH_LONG).show();


                    initOverlay();
                    // As at a first good fix, with the fallback position as the centre.
                    map = new HashMap<>();
                    fireEvent("ready", null);
                    Map<String, Object> m = new HashMap<>();
                    m.put("lat", myLatitude);
                    m.put("lng", myLongitude);
                    map.put("center", m);
                    fireEvent("sizeChange", map);
                    Overlay = true;
                }
                return;
            }

            // A good fix updates the position used by routes and sizeChange on every callback,
            // about every 5 seconds.
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();


            // 设置定位数据


            MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // On the first good fix a device marker from an earlier draw is removed; a new one
            // appears at the next initOverlay.
            if (isFirstLoc) {
                isFirstLoc = false;
                if (myLocationMarke != null)
                    myLocationMarke.remove();
                // isRequestSuccess is still true after a failed fix, so a later good fix fires
                // ready and sizeChange again. Turning it false also lets onGetDrivingRouteResult
                // report, so route results are dropped until a real fix.
                if (isRequestSuccess) {
                    isRequestSuccess = false;
                    // map is created here (or at a failed fix) and reused by onMapStatusChangeFinish.
                    map = new HashMap<>();
                    map.put("LATITUDE", myLatitude);
                    map.put("LONGITUDE", myLongitude);
                    fireEvent("ready", null);


                    // Clearing drops the two keys just put, so sizeChange carries only center.
                    map.clear();
                    Map<String, Object> m = new HashMap<>();
                    m.put("lat", myLatitude);
                    m.put("lng", myLongitude);
                    map.put("center", m);
                    fireEvent("sizeChange", map);

                    Overlay = true;
                }
            }

        }
    }

    // 自定义的路径规划覆盖物
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Start and end markers return null, leaving DrivingRouteOverlay to decide what to draw at
         * the route's ends.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            return null;


        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    // 地图marker点击事件处理
    private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getZIndex() == -1) {
                return false;
            }

            if (buMultItemList.size() <= 0 || buMultItemList.get(0).optBoolean("isNavigator", false)) {
                return false;
            }

            // zIndex equals the item's index in buMultItemList, as set in initOverlay.
            int index = marker.getZIndex();
            jsonMerchant = buMultItemList.get(index);
            // The icon is enlarged before the same-marker check, so tapping the selected marker
            // again keeps it large and starts no new search.
            marker.setIcon(
                merchantLocationMarkbig);
            if (lastmarker != null) {
                if (marker == lastmarker) {
                    return false;
                }
                lastmarker.setIcon(merchantLocationMarkb);
            }

            lastmarker = marker;
            SearchProcess(jsonMerchant.optDouble("LATITUDE", 0), jsonMerchant.optDouble("LONGITUDE", 0));
            return false;
        }
    }

    // 路径规划监听器
    private class MyOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Failed searches are dropped with no event to the page.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteLine line = result.getRouteLines().get(0);
                // Metres to kilometres: 800 m gives 0.8 km.
                final float distance = line.getDistance() / 1000f;
                // Integer division by 60 truncates: 150 becomes 2, sent with a minute suffix; the
                // distance goes out with a kilometre suffix.
                final int time = line.getDuration() / 60;
                // Reported only after the first good fix has set isRequestSuccess false.
                if (!isRequestSuccess) {
                    // This new map replaces the shared payload, so later sizeChange events from
                    // onMapStatusChangeFinish also carry the driving and result keys.
                    map = new HashMap<>();
                    sonmap = new HashMap<>();
                    sonmap.put("distance", String.valueOf(distance) + "公里");
                    sonmap.put("duration", time + "分钟");
                    map.put("driving", sonmap);
                    map.put("result", Utils.jsonToMap(jsonMerchant));
                    fireEvent("markerClick", map);
                    // In navigation mode the route is drawn and fitted to the screen; the overlay
                    // becomes the marker-click listener, so MyOnMarkerClickListener gets no more
                    // taps.
                    if (jsonMerchant.optBoolean("isNavigator", false)) {
                        MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    }
                    return;
                }
            }
        }
    }

    private class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            // In navigation mode zoom changes are not reported.
            if (buMultItemList.size() > 0) {
                if (buMultItemList.get(0).optBoolean("isNavigator", false)) {
                    return;
                }
            }
            // Nothing is reported before ready, which creates map.
            if (map == null) {
                return;
            }
            curzoom = arg0.zoom;
            float zoomcg = zoom - curzoom;
            // Only a drop of at least 0.5 below the last reported zoom is reported: from lastzoom
            // 13, zoom 12.4 passes, while zooming in or panning gives a difference below 0.5 and
            // returns.
            if (lastzoom - curzoom < 0.5) {// 缩放变化太小时不更新范围
                return;
            }
            lastzoom = curzoom;
            // zoomcg is how far below the base zoom 13 the map is. At 12 it is 1, so length is (1
            // + 1) * 2 * 10 = 40; at 12.5 it is 30.
            if (zoomcg > 0) {
                length = zoomcg + 1;
                length *= 2;
                length *= 10;
            } else {
                zoomcg *= 2;
                zoomcg += 10;
                length = zoomcg >= 2 ? zoomcg : 1;
            }

            Map<String, Object> m = new HashMap<>();
            m.put("lat", myLatitude);
            m.put("lng", myLongitude);
            map.put("center", m);
            // length goes out as a truncated integer string: 30.0 becomes "30".
            map.put("length", (int) length + "");
            fireEvent("sizeChange", map);

        }

    }


    /**
     * zoom is the base level set in init(); lastzoom is the zoom at the last report, starting
     * there too; curzoom is the latest finished zoom.
     */
    private float zoom = 13, lastzoom = 13, curzoom;
    private float length = 0;

}
