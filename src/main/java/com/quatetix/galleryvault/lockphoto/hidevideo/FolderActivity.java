/*
 * Loads one album's rows from the vault database into a RecyclerView, either from the rows
 * DataHolder hands over on first open or by folder ID through DaoManager. reload() re-reads the
 * rows after every job and every relevant observer notice, and always leaves selection mode.
 * Export, move, delete and share each work on a copied ArrayList: either the current selection or
 * the viewer's single item. Move and delete also append the new file places to the pending
 * cloud-sync list. The screen registers with QuantityObserver in onCreate and unregisters in
 * onDestroy, so changes made from other screens reload it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.Crypto;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentLinearLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.GridLayoutAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.EncryptDetail;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.ExtendPopupWindow;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.PopupItem;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One album: grid/list of its items (GridLayoutAdapter), selection mode with export/move/delete/share,
 * the full-screen viewer (EncryptDetail), import/camera into this album.
 * Extras: "key" = album name, "pin" = true for the decoy space. Back answers 666 (MainActivity shows the "back" ad).
 */
public class FolderActivity extends BaseActivity implements GridLayoutAdapter.OnItemClickCallBack,
        EncryptDetail.OnDetailOperateEventCallBack, QuantityObserver.OnGalleryChange {

    /**
     * Passed to the adapter as well as used to pick the RecyclerView layout manager, so both stay
     * on the same layout.
     */
    public enum LAYOUTMANAGER {GRID, LINEAR}

    private static final int GRID_COLUMNS = 3;

    private String key;
    private boolean isPin;
    /**
     * Stays null when no album with this name exists in the chosen space. reload() then shows an
     * empty list and chooseAlbum keeps every album as a target.
     */
    private Folder folder;
    private ArrayList<ValutDao> list = new ArrayList<>();
    /**
     * Final and handed to the adapter once, so it is always changed in place (clear/add/remove)
     * and never replaced.
     */
    private final ArrayList<ValutDao> selectedList = new ArrayList<>();
    private boolean isEditMode = false;
    private LAYOUTMANAGER manager = LAYOUTMANAGER.GRID;

    private TextView titleTxt, toggleTxt, selectTxt, selectAllTxt;
    private View editBar, addBar;
    private RecyclerView mRecycleView;
    private GridLayoutAdapter adapter;
    private EncryptDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        isPin = getIntent().getBooleanExtra("pin", false);
        key = getIntent().getStringExtra("key");
        // A missing or empty "key" opens the main album of the space: "pin_main" for the decoy
        // space, "main" otherwise.
        if (TextUtils.isEmpty(key)) {
            key = isPin ? "pin_main" : "main";
        }
        folder = isPin ? DaoManager.getInstance().PinFolderWithName(key) : DaoManager.getInstance().queryFolderWithName(key);
        // Paired with removeObserver in onDestroy, so notices stop once the screen is gone.
        QuantityObserver.getInstance().addObserver(this);
        // loads the interstitial MainActivity shows when this screen answers 666
        AdRequest.requestBackAd(false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        QuantityObserver.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        titleTxt = find(R.id.folder_title);
        toggleTxt = find(R.id.folder_layout_toggle);
        selectTxt = find(R.id.folder_select);
        selectAllTxt = find(R.id.folder_select_all);
        editBar = find(R.id.folder_edit_bar);
        addBar = find(R.id.folder_add_bar);
        mRecycleView = find(R.id.folder_recycler);
        detail = find(R.id.folder_detail);

        find(R.id.folder_back).setOnClickListener(v -> onBackPressed());
        toggleTxt.setOnClickListener(v -> setManager(manager == LAYOUTMANAGER.GRID ? LAYOUTMANAGER.LINEAR : LAYOUTMANAGER.GRID));
        selectTxt.setOnClickListener(v -> setEditMode(!isEditMode));
        selectAllTxt.setOnClickListener(v -> {
            // Compares counts only. With 3 of 5 selected the tap selects all 5; with 5 of 5 it
            // clears the selection.
            boolean all = selectedList.size() == list.size();
            selectedList.clear();
            if (!all) {
                selectedList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        });
        // selection() copies the list, so a job still has its items after setEditMode clears
        // selectedList, for example while a confirm dialog is open.
        find(R.id.folder_export).setOnClickListener(v -> export(selection()));
        find(R.id.folder_move).setOnClickListener(v -> chooseAlbum(selection()));
        find(R.id.folder_delete).setOnClickListener(v -> confirmDelete(selection()));
        find(R.id.folder_share).setOnClickListener(v -> share(selection()));
        find(R.id.folder_import).setOnClickListener(v -> {
            Intent intent = new Intent(this, MediaListActivity.class);
            intent.putExtra("key", key);
            if (isPin) {
                // The import and camera screens receive the decoy flag as the string "pin", not as
                // the boolean this screen reads.
                intent.putExtra("pin", "pin");
            }
            startActivity(intent);
        });
        find(R.id.folder_camera).setOnClickListener(v -> {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("key", key);
            if (isPin) {
                intent.putExtra("pin", "pin");
            }
            startActivity(intent);
        });

        detail.setOnDetailOperateEventCallBack(this);
        detail.setPagerKey(key);

        adapter = new GridLayoutAdapter(this);
        adapter.setSelectedListData(selectedList);
        adapter.setOnItemClickCallBack(this);
        // Must follow the adapter's creation, because setManager also tells the adapter which
        // layout is in use.
        setManager(LAYOUTMANAGER.GRID);
        mRecycleView.setAdapter(adapter);

        // the albums screen hands over the rows it counted; later refreshes read the DB
        ArrayList<ValutDao> handed = DataHolder.getInstance().retrieveVaults();
        if (handed != null && !handed.isEmpty()) {
            // The handed rows are copied, so later changes here do not alter the holder's list.
            list = new ArrayList<>(handed);
            adapter.updateVaultList(list, false);
            updateTitle();
        } else {
            reload();
        }
    }

    private void setManager(LAYOUTMANAGER m) {
        manager = m;
        // The grid uses GRID_COLUMNS (3) columns per row; the linear layout shows one item per
        // row.
        mRecycleView.setLayoutManager(m == LAYOUTMANAGER.GRID
                ? new WrapContentGridLayoutManager(this, GRID_COLUMNS) : new WrapContentLinearLayoutManager(this));
        // both layouts share one view type: drop the holders of the other layout
        mRecycleView.getRecycledViewPool().clear();
        adapter.updateLayoutManager(m);
        // The button names the layout a tap switches to, not the current one.
        toggleTxt.setText(m == LAYOUTMANAGER.GRID ? R.string.folder_list : R.string.folder_grid);
    }

    private void setEditMode(boolean edit) {
        isEditMode = edit;
        // The selection is cleared both when entering and when leaving edit mode, so every edit
        // session starts with nothing selected.
        selectedList.clear();
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        addBar.setVisibility(edit ? View.GONE : View.VISIBLE);
        selectAllTxt.setVisibility(edit ? View.VISIBLE : View.GONE);
        selectTxt.setText(edit ? R.string.cancel : R.string.edit);
        adapter.updateEditState(edit);
        updateTitle();
    }

    private void updateTitle() {
        if (isEditMode) {
            // In edit mode the title shows the number of selected items instead of the album name.
            titleTxt.setText(getString(R.string.bin_selelct_title, selectedList.size()));
        } else {
            titleTxt.setText(albumTitle(key));
        }
    }

    // the system albums show a translated name, as on the albums screen
    private String albumTitle(String name) {
        switch (name) {
            case "main":
            case "pin_main":
                return getString(R.string.nameMainAlbum);
            case "video":
                return getString(R.string.nameVideoAlbum);
            case "important":
                return getString(R.string.nameImportantAlbum);
            default:
                return name;
        }
    }

    private ArrayList<ValutDao> selection() {
        return new ArrayList<>(selectedList);
    }

    // re-reads the album after a change; leaves selection mode and follows in the viewer
    private void reload() {
        // The rows come from the database by folder ID; a null folder or a null result becomes an
        // empty list.
        ArrayList<ValutDao> data = folder == null ? null : DaoManager.getInstance().queryDataByFolderID(folder.getId());
        list = data == null ? new ArrayList<>() : data;
        adapter.updateVaultList(list, false);
        // Every reload ends selection mode, so moved, deleted or exported items never stay
        // selected.
        setEditMode(false);
        // An open viewer follows the new list, and closes when the album has become empty.
        if (detail.getVisibility() == View.VISIBLE) {
            if (list.isEmpty()) {
                hideDetail();
            } else {
                detail.updatePosition(list, null);
            }
        }
    }

    @Override
    public void onItemClick(int position, ValutDao dao, ImageView status) {
        if (!isEditMode) {
            // The index comes from list.indexOf, not the adapter position. An item missing from
            // list gives -1, which showDetail ignores.
            showDetail(list.indexOf(dao));
            return;
        }
        // Only the tapped item's status icon is updated here; the adapter is not notified.
        if (selectedList.contains(dao)) {
            selectedList.remove(dao);
            status.setImageResource(R.mipmap.select_off);
        } else {
            selectedList.add(dao);
            status.setImageResource(R.mipmap.select_on);
        }
        updateTitle();
    }

    @Override
    public void onLongClick(ValutDao dao) {
        if (isEditMode) {
            return;
        }
        // setEditMode clears the selection first, so the long-pressed item must be added after it
        // to become the first selected one.
        setEditMode(true);
        selectedList.add(dao);
        updateTitle();
    }

    private void showDetail(int position) {
        // Guards against -1 from indexOf and against opening the viewer on an empty album.
        if (position < 0 || list.isEmpty()) {
            return;
        }
        detail.setAdapterData(list, null);
        detail.setCurrentItem(position);
        detail.setPin(isPin);
        detail.setVisibility(View.VISIBLE);
    }

    private void hideDetail() {
        // The slideshow is stopped before the viewer is hidden.
        detail.stopSlideShow();
        detail.setVisibility(View.GONE);
        // Redraws the grid so changes made in the viewer, such as rotation, show in the
        // thumbnails.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes the viewer first, then leaves edit mode, and only then finishes with result
        // 666.
        if (detail.getVisibility() == View.VISIBLE) {
            hideDetail();
        } else if (isEditMode) {
            setEditMode(false);
        } else {
            setResult(666);
            finish();
        }
    }

    // ---- viewer callbacks ----

    @Override
    public void onBack(ArrayList<ValutDao> data) {
        hideDetail();
    }

    @Override
    public void onDelete(ValutDao item) {
        // Wrapped in a mutable ArrayList because the jobs take ArrayList, as for the selection.
        confirmDelete(new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public void onRotate(ArrayList<ValutDao> data) {
        // EncryptDetail already saved the angle (VALUT_DAO.STAR); the thumbnails follow
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMove(ValutDao item) {
        chooseAlbum(new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public void onShare(ValutDao item, View view) {
        // Marks the share tip as seen and tells the viewer to refresh its share marker.
        SharedpreferencesUtil.putValue("folder_share_tag", false);
        detail.updateShareTag();
        ArrayList<ValutDao> items = new ArrayList<>(Collections.singletonList(item));
        // Decoy-space items and videos skip the popup and are shared directly.
        if (isPin || "video".equals(item.type)) {
            share(items);
            return;
        }
        // pictures can also go out as "burn after reading" (GaussianActivity, frame 2 = from the viewer)
        List<PopupItem> popupItems = Arrays.asList(new PopupItem(this, getString(R.string.share), 1, 0),
                new PopupItem(this, getString(R.string.flash_question_title), 2, 0));
        ExtendPopupWindow popup = new ExtendPopupWindow(this, popupItems, false, -1, p -> {
            // Tag 1 is the plain share entry; the other entry (tag 2) opens GaussianActivity with
            // the vault path.
            if (p.getTag() == 1) {
                share(items);
            } else {
                Intent intent = new Intent(this, GaussianActivity.class);
                intent.putExtra("path", item.encryptPath);
                intent.putExtra("frame", 2);
                startActivity(intent);
            }
        });
        popup.notifyData();
        popup.show(view);
    }

    @Override
    public void onExport(ValutDao item) {
        export(new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public void onClearNoDateFile(ValutDao item) {
        // the vault file is gone: drop its row
        DaoManager.getInstance().deleteValut(item);
        reload();
    }

    @Override
    public void onShowedTips(boolean isShowed) {
    }

    // ---- jobs on a list of items (the selection, or the viewer's current item) ----

    private void export(ArrayList<ValutDao> items) {
        // Does nothing for an empty list, and stops with a toast when Util.getSDCardPath() returns
        // an empty path.
        if (items.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(Util.getSDCardPath())) {
            makeToast(getString(R.string.noSDCard));
            return;
        }
        showProgressDialog("", getString(R.string.folder_exporting));
        // Decryption runs off the UI thread; the result is posted back with runOnUiThread.
        new Thread(() -> {
            // copies each file back to /sdcard/Camera/, deletes the vault file and its row
            Crypto.decrypt(getApplicationContext(), new ArrayList<>(list), items);
            runOnUiThread(() -> {
                // Skips the toast and reload when the activity is already finishing, since its
                // views are going away.
                if (isFinishing()) {
                    return;
                }
                cancelProgressDialog();
                makeToast(getString(R.string.folder_exported));
                reload();
            });
        }).start();
    }

    private void chooseAlbum(ArrayList<ValutDao> items) {
        if (items.isEmpty()) {
            return;
        }
        // Lists the albums of the same space (1 = decoy, 0 = main). The current album is then
        // removed so it cannot be a target.
        ArrayList<Folder> others = DaoManager.getInstance().queryAllFolder(isPin ? 1 : 0);
        // Walks backwards so removing an entry does not shift the indices still to be checked.
        for (int i = others.size() - 1; i >= 0; i--) {
            if (folder != null && TextUtils.equals(others.get(i).getId(), folder.getId())) {
                others.remove(i);
            }
        }
        String[] names = new String[others.size()];
        for (int i = 0; i < names.length; i++) {
            // names and others share the same order, so the dialog's index "which" picks the
            // matching Folder.
            names[i] = albumTitle(others.get(i).getName());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.folder_move_to)
                .setItems(names, (dialog, which) -> move(items, others.get(which)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void move(ArrayList<ValutDao> items, Folder target) {
        ArrayList<String> places = new ArrayList<>();
        for (ValutDao v : items) {
            v.folder = target.getName();
            v.folderId = target.getId();
            // a later restore from the recycle bin goes back here
            v.oldFolderId = target.getId();
            DaoManager.getInstance().updateData(v);
            places.add(v.folder + "/" + v.getFileName());
        }
        syncPlaces(places);
        makeToast(getString(R.string.folder_moved));
        reload();
        // Only the target album is reported. This screen reloads for its own name only, and it has
        // already reloaded above.
        QuantityObserver.getInstance().notifyGalleryChange(target.getName());
    }

    private void confirmDelete(ArrayList<ValutDao> items) {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.deleteTxMsg)
                .setPositiveButton(R.string.sure, (dialog, which) -> delete(items))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // to the recycle bin of this space, as the albums screen does for a whole album
    private void delete(ArrayList<ValutDao> items) {
        // The space number goes to removeToRecyle and picks the bin prefix: "recycleBin/" for 0,
        // "fake_recycleBin/" for 1.
        int space = isPin ? 1 : 0;
        ArrayList<String> places = new ArrayList<>();
        for (ValutDao v : items) {
            DaoManager.getInstance().removeToRecyle(v, space);
            places.add((space == 0 ? "recycleBin/" : "fake_recycleBin/") + v.getFileName());
        }
        syncPlaces(places);
        makeToast(getString(R.string.folder_deleted));
        reload();
        QuantityObserver.getInstance().notifyRecycleBinChange();
    }

    // tells the cloud the new place of the files ("<album>/<file>"), as AlbumSettingsActivity/AshbinActivity do
    @SuppressWarnings("unchecked")
    private void syncPlaces(ArrayList<String> places) {
        Gson gson = new Gson();
        String pending = SharedpreferencesUtil.getString(NetYunPost.UP_DATA_KEY, "");
        // A stored value of 10 characters or fewer is not parsed and counts as an empty list;
        // "[]", for example, is 2 characters. Otherwise the stored JSON array is extended.
        ArrayList<String> all = pending.length() > 10 ? gson.fromJson(pending, ArrayList.class) : new ArrayList<>();
        all.addAll(places);
        // The whole pending list, old entries plus the new places, is passed on as one JSON array.
        NetYunPost.SyncUPDataWith(gson.toJson(all));
    }

    private void share(ArrayList<ValutDao> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ValutDao v : items) {
            Uri uri = toMediaStore(v);
            if (uri != null) {
                uris.add(uri);
            }
        }
        // When no item could be copied, a toast shows the error; for an empty item list nothing
        // happens.
        if (uris.isEmpty()) {
            if (!items.isEmpty()) {
                makeToast(getString(R.string.share_error));
            }
            return;
        }
        // One Uri is sent with ACTION_SEND and a single EXTRA_STREAM. Two or more go as an
        // ArrayList with ACTION_SEND_MULTIPLE.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the receiving app read the content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    // no FileProvider: like MyPlayer.shareBitmap, a copy goes into the public MediaStore and its content Uri is shared
    private Uri toMediaStore(ValutDao v) {
        boolean video = "video".equals(v.type);
        ContentValues values = new ContentValues();
        // The display name is taken from the file name of v.path, while the bytes are read from
        // v.encryptPath.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(v.path).getName());
        // The MIME type follows v.type: "video" gives video/mp4, "gif" gives image/gif, and
        // anything else gives image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "gif".equals(v.type) ? "image/gif" : "image/jpeg");
        Uri uri = null;
        try {
            uri = getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(v.encryptPath);
                 OutputStream out = getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            // A row inserted before the failure is deleted again, so no empty entry stays in the
            // MediaStore.
            if (uri != null) {
                getContentResolver().delete(uri, null, null);
            }
            return null;
        }
    }

    // ---- import / camera into this album (and video screenshots, MyPlayer.saveBitmap) report here ----

    @Override
    public void onGalleryChange(String path) {
        // Reloads only when the reported album name equals this screen's key. runOnUiThread is
        // used because reload changes views.
        if (TextUtils.equals(path, key)) {
            runOnUiThread(this::reload);
        }
    }

    @Override
    public void onRecycleBinChange() {
    }

    @Override
    public void onDataChange() {
        // Any data change reloads, whichever album it concerns.
        runOnUiThread(this::reload);
    }

    @Override
    public void onYunUpData(int state) {
    }
}
