/*
 * Lets the user rename a folder and pick its cover image, then saves both to the database.
 * onCreate reads the folder id and the isPin flag from the launching intent and fills the name
 * field and cover view. albumSet opens a cover picker with request code 99, and onActivityResult
 * keeps the chosen cover string in newAlbumCover. The name is checked when Enter is pressed and
 * again on finish. onFinishClick renames every item in the folder, saves the folder, starts a
 * background sync of file paths and returns result 99; newAlbumName and newAlbumCover hold pending
 * edits, and an empty string means no change.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AlbumSettingsActivity extends BaseActivity {

    private EditText albumTitle;
    private ImageView albumCover;

    private Folder folder;
    /**
     * Read from the "isPin" extra; when true, the settings layout and cover view are hidden and
     * albumSet returns at once.
     */
    private boolean isPin = false;
    /**
     * Stays empty until the cover picker returns a value; any non-empty value is saved by
     * onFinishClick.
     */
    private String newAlbumCover = "";
    /**
     * Set by comfireAlbumName only while the title field is enabled, so it stays empty for the
     * "main" and "pin_main" folders and no rename happens for them.
     */
    private String newAlbumName = "";
    /**
     * Set once a returned cover differs from the pending one, so comfireAlbumName accepts an
     * unchanged name when only the cover changed.
     */
    private boolean isChangeIMG = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_settings);

        initViews();
        // Must run after initViews because it writes into albumTitle and albumCover, and before
        // the isPin check below because it sets isPin.
        getFolder();
        AdRequest.requestBackAd(true);

        if (isPin){
            find(R.id.album_settings_lay).setVisibility(View.GONE);
            find(R.id.album_settings_album_cover).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViews() {
        albumTitle = findViewById(R.id.album_settings_album_name);
        albumCover = findViewById(R.id.album_settings_album_cover);

        albumTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {//参数1:点击的view 参数2:键盘按键 参数3:按键事件
                // Acts only on the key-down of Enter. Returning false still lets the key go on to
                // the default handling.
                if (KeyEvent.KEYCODE_ENTER == i && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    albumTitle.setInputType(0);//设置不可编辑类型
                    
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //如果输入法处于激活状态
                    if (inputMethodManager.isActive()) {
                        //那就将输入法隐藏
                        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); //第二个参数常用值有InputMethodManager.HIDE_IMPLICIT_ONLY和InputMethodManager.HIDE_NOT_ALWAYS
                    }
                    comfireAlbumName(albumTitle.getText().toString());
                }
                return false;
            }
        });
    }


    private void getFolder() {

        Intent intent = getIntent();
        String folderId = intent.getStringExtra("folder");
        folder = DaoManager.getInstance().queryFolderWithId(folderId);
        isPin = intent.getBooleanExtra("isPin", false);

        // With no folder for the id, both views keep what the layout gives them; isPin has already
        // been read above.
        if (folder == null) return;

        // The two built-in main folders cannot be renamed and show the localized main-album name
        // instead of their stored name.
        if (folder.getName().equals("main") || folder.getName().equals("pin_main"))
            albumTitle.setEnabled(false);

        if (folder.getName().equals("main")) {
            albumTitle.setText(getString(R.string.nameMainAlbum));
        } else if (folder.getName().equals("pin_main")) {
            albumTitle.setText(getString(R.string.nameMainAlbum));
        } else {
            albumTitle.setText(folder.getName());
        }

        // An empty cover picks a default by folder name, e.g. "video" shows default_cover_2. A
        // value starting with "default" is looked up as a mipmap resource name. Anything else is
        // handed to ImageLoader as an image location.
        String coverStr = folder.getFolderPic();
        if (coverStr.length() == 0) {//如果没有设置图片使用默认图片
            if (folder.getName().equals("main")) {
                albumCover.setImageResource(R.mipmap.default_cover_1);
            } else if (folder.getName().equals("video")) {
                albumCover.setImageResource(R.mipmap.default_cover_2);
            } else if (folder.getName().equals("important")) {
                albumCover.setImageResource(R.mipmap.default_cover_3);
            } else if (folder.getName().equals("pin_main")) {
                albumCover.setImageResource(R.mipmap.default_cover_1);
            } else {
                albumCover.setImageResource(R.mipmap.default_cover_1);
            }
        } else if (coverStr.startsWith("default")) {//使用默认图片
            int icon = getResources().getIdentifier(coverStr, "mipmap", getBaseContext().getPackageName());
            albumCover.setImageResource(icon);
        } else {//设置了相册图片
            ImageLoader.loadImageNormal(coverStr, albumCover);
        }
    }

    /**
     * Leaves without saving, so pending name and cover edits are dropped; an extra event is
     * tracked if a cover had been picked.
     */
    public void settingBack(View view) {
        finish();
        TrackUtil.track("album_setting_back");
        if (newAlbumCover.length() > 0) {
            TrackUtil.track("album_cover_back");
        }
    }


    public void albumSet(View view) {
        if (isPin) return;
        TrackUtil.track("album_cover_setting");
        String coverStr = folder.getFolderPic();
        Intent intent = new Intent(this, AlbumCoverSettingsActivity.class);
        intent.putExtra("coverStr", coverStr);
        intent.putExtra("folderId", folder.getId());
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 99; any other result, such as a
        // cancelled picker, leaves the pending state unchanged.
        if (requestCode == 99 && resultCode == 99) {
            String coverStr = data.getStringExtra("coverStr");

            // Compares with the previous pending cover, not the folder's stored one. Since
            // newAlbumCover starts as "", the first pick of e.g. "default_cover_2" always sets
            // isChangeIMG.
            if (!newAlbumCover.equals(coverStr)) {
                isChangeIMG = true;
            }

            newAlbumCover = coverStr;
            if (coverStr.startsWith("default")) {
                int icon = getResources().getIdentifier(coverStr, "mipmap", getPackageName());
                albumCover.setImageResource(icon);
            } else {
                ImageLoader.loadCoverImageNormal(coverStr, albumCover);
            }

        }
    }

    public void albumEditName(View view) {
    }

    /**
     * 相册名称验证
     */
    private boolean comfireAlbumName(String name){
        String result_name = name.trim();
        if (TextUtils.isEmpty(result_name)) {
            makeToast(getString(R.string.empty_tip));
            return false;
        } else if (folder.getName().equals(result_name) && !isChangeIMG) {
            makeToast(getString(R.string.alumExist));
            return false;
        }
        // A disabled field (main folders) leaves newAlbumName empty, so onFinishClick skips the
        // rename.
        newAlbumName = albumTitle.isEnabled() ? result_name : "";
        albumTitle.setText(result_name);
        return true;
    }

    @Override
    protected void makeToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }


    public void onFinishClick(View view) {

        // A failed check returns before any database write or result is set.
        if(comfireAlbumName(albumTitle.getText().toString())==false) return;

        boolean isChange = false;//相册是否被修改 名字、封面都前往主页面或前一个页面
        //修改相册名
        if (newAlbumName.length() > 0) {
            // Each item stores its folder name, so every item under this folder id is given the
            // new name before the folder record is renamed.
            ArrayList<ValutDao> datas = DaoManager.getInstance().queryDataByFolderID(folder.getId());
            for (ValutDao d: datas) {
                d.setFolder(newAlbumName);
            }
            DaoManager.getInstance().updateData(datas);
            folder.setName(newAlbumName);
            isChange = true;
        }
        //修改封面图片
        if (newAlbumCover.length() > 0) {
            folder.setFolderPic(newAlbumCover);
            TrackUtil.track("album_cover_done");
            isChange = true;
        }
        //发生了修改
        if (isChange) {
            // A single updateFolder call saves both the new name and the new cover.
            DaoManager.getInstance().updateFolder(folder);

            // Off the main thread, reloads the folder's items and builds "folderName/fileName"
            // paths, e.g. "Trip/a.jpg". It adds these to the list stored under UP_DATA_KEY when
            // that string is longer than 10 characters, otherwise sends only the new paths, and
            // passes the JSON to SyncUPDataWith.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ValutDao> datas = DaoManager.getInstance().queryDataByFolderID(folder.getId());
                    ArrayList<String> data = new ArrayList<>();
                    if (datas != null) {
                        for (ValutDao d : datas) {
                            if (d != null) {
                                d.folder = folder.getName();
                                data.add(d.folder + "/" + d.getFileName());
                            }
                        }
                    }

                    String results = SharedpreferencesUtil.getString(NetYunPost.UP_DATA_KEY, "");
                    if (results.length() > 10) {//有数据
                        Gson gson = new Gson();
                        ArrayList<String> ps = gson.fromJson(results,ArrayList.class);
                        ps.addAll(data);

                        NetYunPost.SyncUPDataWith(gson.toJson(ps));
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(data);

                        NetYunPost.SyncUPDataWith(json);
                    }
                }
            }).start();


            Intent result_intent = new Intent();
            // Result code 99 with "modify" = 1 tells the caller the folder changed;
            // QuantityObserver listeners are notified as well.
            result_intent.putExtra("modify", 1);
            setResult(99, result_intent);
            QuantityObserver.getInstance().notifyDataChange();
            finish();
        }
        // The done event is tracked whether or not anything was changed.
        TrackUtil.track("album_setting_done");
        finish();
    }
}
