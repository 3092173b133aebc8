/*
 * Shows recorded videos as markers on a Baidu map. When the caller is MyVideoAct, only the single
 * video passed in is plotted; otherwise every local video is loaded in descending time order. Each
 * video's position string is parsed from JSON into a LocationModel, and a marker is placed only
 * when its radius is below 10000; markerVideos maps each marker back to its video. Markers are
 * rebuilt on every onResume, and onNewIntent reloads the extras when an existing instance is
 * brought to the front. Tapping a marker opens an InfoWindow button that leads to MyVideoAct, and
 * any touch on the map hides the window.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TraceLocationAct extends BaseActivity implements BaiduMap.OnMarkerClickListener,BaiduMap.OnMapTouchListener,View.OnClickListener{
    public static final int REQUEST_CODE_MY_VIDEO_ACT = 1;
    public static String TAG =TraceLocationAct.class.getSimpleName();

    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor bitmap;
    private InfoWindow mInfoWindow;
    private String from;
    private Video video;
    private List<Video> videos;
    /**
     * The map is keyed by the Marker objects returned from addOverlay. It is recreated in each
     * initMarker call alongside baiduMap.clear(), so it never keeps markers that are no longer on
     * the map.
     */
    private HashMap<Marker,Video> markerVideos;
    /**
     * A marker is added only when the parsed radius is strictly smaller than this value.
     */
    private int radius = 10000;
    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity,String from, int requestCode,Object object){
        Intent intent = new Intent(activity,TraceLocationAct.class);
        intent.putExtra("FROM", from);
        // With REORDER_TO_FRONT, an instance already in the task is moved to the front and
        // receives this intent through onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // When object is null nothing is stored, so a MyVideoAct caller that passes null makes
        // loadIntentInfo read null and finish the screen.
        if(object != null) {
            GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, object, intent);
        }
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 解析意图传递的参数
     */
    private void loadIntentInfo() {
        from = getIntent().getStringExtra("FROM");
        // Only the MyVideoAct path reads a video from the extras. finish() does not end onCreate,
        // so iniView still runs after it.
        if(MyVideoAct.TAG.equals(from)) {
            video = (Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG, getIntent());
            if (video == null) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentInfo();
        iniView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The onResume that follows then
        // rebuilds the markers with the new from value.
        setIntent(intent);
        loadIntentInfo();
    }

    private void iniView(){
        setContentView(R.layout.trace_location_act);
        findViewById(R.id.title_layout_back).setOnClickListener(TraceLocationAct.this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        TextView title = (TextView)findViewById(R.id.title_layout_title);
        title.setText(R.string.trace_location_act_setting);

        //构建Marker图标
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        //覆盖物点击事件
        baiduMap.setOnMarkerClickListener(this);
        //地图点击事件
        baiduMap.setOnMapTouchListener(this);
    }

    void refreshView() {
        initMarker();
    }

    /**
     * This runs from onResume through refreshView, after iniView has created baiduMap.
     */
    void initMarker(){
        if(MyVideoAct.TAG.equals(from)){
            videos = new ArrayList<>();
            videos.add(video);
        }else{
            videos = VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc();
        }
        // The TypeToken gives Gson the target type for parsing the position JSON.
        Type locationModelType = new TypeToken<LocationModel>() {
        }.getType();

        LatLng ll;
        LocationModel locationModel;
        OverlayOptions overlayOptions;
        Marker marker;
        // Clearing the map removes the previous markers before the rebuild, so repeated resumes do
        // not stack duplicate markers.
        baiduMap.clear();
        markerVideos = new HashMap<>();
        for(Video video :videos){
            String  location = video.getPosition();
            if(!TextUtils.isEmpty(location)) {
            try{
                locationModel = NetWorkUtils.gson.fromJson(location, locationModelType);
                // For example, a model with radius 35 gets a marker, while one with radius 10000
                // or a null parse result is skipped.
                if (locationModel != null && locationModel.getRadius() < radius) {
                    ll = new LatLng(locationModel.getLatitude(), locationModel.getLongitude());
                    overlayOptions = new MarkerOptions().position(ll).icon(bitmap);
                    marker = (Marker) (baiduMap.addOverlay(overlayOptions));
                    markerVideos.put(marker, video);
                    // The map is centred at zoom 15 only when exactly one video is in the list;
                    // with several videos the current map view is kept.
                    if (videos.size() == 1) {
                        initMapCentre(ll);
                    }
                }
            }catch (Exception e){
                // A position that fails to parse skips only that video, and the loop goes on with
                // the rest.
                e.printStackTrace();
            }
            }
        }
    }

    void initMapCentre(LatLng centre){
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(centre)
                .zoom(15)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // markerVideos links each marker to its video for this lookup; it is rebuilt together with the
        // markers.
        final Video video = markerVideos.get(marker);
        //创建InfoWindow展示的view
        View view = LayoutInflater.from(this).inflate(R.layout.trace_location_marker_btn, null);
        // The button text uses the introduction if present, otherwise the classify_squad value,
        // otherwise an empty string.
        Button btn = (Button)view.findViewById(R.id.trace_location_marker_btn);
        String introduction = "";
        if(!TextUtils.isEmpty(video.getIntroduction())){
            introduction = video.getIntroduction();
        }else if(!TextUtils.isEmpty(video.getClassify_squad())){
            introduction = video.getClassify_squad();
        }
        btn.setText(introduction);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyVideoAct.start(TraceLocationAct.this,MyVideoAct.TAG,REQUEST_CODE_MY_VIDEO_ACT,video);
            }
        });
        //定义用于显示该InfoWindow的坐标点
        LatLng ll = marker.getPosition();
        //创建InfoWindow
        mInfoWindow = new InfoWindow(view, ll, -80);
        //显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
        // Returning true marks the marker click as handled.
        return true;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map hides the open info window, so it closes as soon as the user pans
        // or taps the map.
        baiduMap.hideInfoWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mapView.onPause()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mapView. onResume()
        mapView.onResume();
        super.onResume();
        // The markers are reloaded on every resume, after the map view has resumed, so changes to
        // local videos appear when the user returns to this screen.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时必须调用mapView.onDestroy()
        mapView.onDestroy();
        super.onDestroy();
        //回收bitmap资源
        bitmap.recycle();
    }
}
