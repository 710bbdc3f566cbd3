/*
 * Receives a list of image paths in the "paths" bundle extra and groups them by parent folder into
 * albums, plus one "所有图片" album that holds every path. Each album appears as a row with its name,
 * its picture count and a thumbnail of its first picture. Tapping a row returns that album's path
 * list with RESCODE_STRING; the back button or back key returns RESCODE_STRING_CLOSE with no data.
 * Thumbnails come from the LruCache kept on the application object, and LocalImageThread loads any
 * missing ones and stores them there through asyncTaskListener.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.until.LocalImageThread;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册详情界面
 * @类名  PhotoalbumActivity    
 */
public class PhotoalbumActivity extends LorvinexBaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * 返回字符串回调码
     */
    public static final int RESCODE_STRING = 0x05;
    /**
     * 关闭当前界面
     */
    public static final int RESCODE_STRING_CLOSE = 0x06;
    /**
     * listview
     */
    ListView listView;
    /**
     * 适配器
     */
    PhotoalbumAdapetr adapetr;
    /**
     * 图片路径列表
     */
    List<String> paths;
    /**
     * 路径的list位置对应文件夹名
     */
    List<String> pathList;
    /**
     * 缓存变量的map
     */
    LruCache<String, Bitmap> cache;
    /**
     * 相册名和图片对应集合
     */
    Map<String, List<String>> AlbumMap;
    /**
     * 适配器
     */
    PhotoalbumAdapetr photoalbumAdapetr = new PhotoalbumAdapetr();

    /**
     * Caching by path lets later getView calls for the same first picture skip the thread.
     */
    LocalImageThread.ILocalImageAsyncTask asyncTaskListener = new LocalImageThread.ILocalImageAsyncTask() {

        @Override
        public void UIUpdate(String path, Bitmap bitmap, ImageView imageView) {
            // 缓存图片
            cache.put(path, bitmap);
            imageView.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set, hence
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbum);
        // initAlbumMap needs the paths read by initIntent, and pathList must exist before init
        // attaches the adapter that reads it.
        initIntent();
        initAlbumMap();
        init();
    }

    @Override
    protected void initialize() {

    }

    /**
     * Returns 0 because the layout is set directly in onCreate.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * 初始化intent参数
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // With no extras, paths stays null; initAlbumMap then builds nothing and getCount
                // reports 0, leaving the list empty.
                paths = bundle.getStringArrayList("paths");
            }
        }
    }

    public void init() {
        listView = (ListView) findViewById(R.id.lvPhotoalbum);
        adapetr = new PhotoalbumAdapetr();
        cache = ((LorviNexApplication)getApplication()).map;

        listView.setAdapter(adapetr);
        listView.setOnItemClickListener(this);
    }

    /**
     * 设置集合的对应相册名和图片文件
     */
    public void initAlbumMap() {
        if (paths != null) {
            AlbumMap = new HashMap<String, List<String>>();
            pathList = new ArrayList<String>();
            pathList.add("所有图片");
            // The all-images album is the received list itself, not a copy.
            AlbumMap.put("所有图片", paths);
            boolean isAdd = true;

            for (String path : paths) {
                // Each path needs at least two slashes. For "/sdcard/DCIM/Camera/a.jpg", index
                // points at the slash before "a.jpg", index2 at the slash before "Camera", and p
                // becomes "/Camera". Because the key keeps its leading slash, no folder key can
                // equal "所有图片".
                int index = path.lastIndexOf("/");
                int index2 = path.lastIndexOf("/", index - 1);
                String p = path.substring(index2, index);
                isAdd = true;
                // Looks through the keys for an album of this folder; on a match the path is
                // appended to it.
                for (String key : AlbumMap.keySet()) {

                    if (key.equals(p)) {
                        isAdd = false;
                        AlbumMap.get(key).add(path);
                        break;

                    }

                }
                // pathList records albums in the order they first appear, which the HashMap alone
                // would not keep; that order sets the row order.
                if (isAdd) {
                    pathList.add(p);
                    List<String> MapPahts = new ArrayList<String>();
                    MapPahts.add(path);
                    AlbumMap.put(p, MapPahts);
                }

            }
        }

    }

    /**
     * 界面关闭,不返回数据
     */
    public void StartClass() {
        Intent intent = new Intent();
        // A separate result code with an empty intent lets the caller tell a plain close from a
        // chosen album.
        setResult(RESCODE_STRING_CLOSE, intent);
        this.finish();
    }

    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                StartClass();
                break;
        }
    }

    /**
     * 监听后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            StartClass();
        }
        return super.onKeyDown(keyCode, event);
    }

    class PhotoalbumAdapetr extends BaseAdapter {

        @Override
        public int getCount() {
            return pathList == null ? 0 : pathList.size();
        }

        @Override
        public Object getItem(int position) {

            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoalbumActivity.this).inflate(
                        R.layout.item_photoalbumlist, null);
            }

            String path = pathList.get(position);
            // 相册名
            TextView textView = (TextView) convertView
                    .findViewById(R.id.tvPathName);
            // 第一张图片缩略图
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.ivTypical);
            // A row label reads like "/Camera(12)"; the all-images row shows the total count.
            int pathCount = AlbumMap.get(path).size();
            textView.setText(path + "(" + pathCount + ")");

            // 优先使用缓存的图片，否则异步加载
            if (cache.get(AlbumMap.get(path).get(0)) != null) {
                imageView.setImageBitmap(cache.get(AlbumMap.get(path).get(0)));
            } else {
                LocalImageThread imageThread = new LocalImageThread(AlbumMap
                        .get(path).get(0), 100, 100, imageView);
                imageThread.setIlocalImageAsyncTask(asyncTaskListener);
                imageThread.start();
            }

            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cast holds because every album list is either an ArrayList made here or the one
        // returned by getStringArrayList.
        String key = pathList.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths",
                (ArrayList<String>) AlbumMap.get(key));
        intent.putExtras(bundle);
        setResult(RESCODE_STRING, intent);
        finish();
    }

}
