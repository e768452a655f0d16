/*
 * Loads folders of type 1 from DaoManager on a background thread and shows them in a two-column
 * AlbumAdapter grid whose cells can be dragged to reorder. The worker replaces the shared keys
 * list and sends message 111 to mHandler, which binds or refreshes the adapter and then the
 * recycle-bin badge. Creating, deleting and dragging albums all change keys and then refresh the
 * adapter from it. An OperateView in the floating container triggers the album, import and camera
 * callbacks, and the activity is registered with QuantityObserver from onCreate to onDestroy so
 * that gallery, recycle-bin and data notifications reach it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.android.recycle.bin.RecyclerDbHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.ACamera.CameraActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.AlbumAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.CreateAlbumDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.ExitAppDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.OperateView;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.ExtendPopupWindow;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.PopupItem;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinMainActivity extends BaseActivity implements OperateView.onButtonClickCallBack, QuantityObserver.OnGalleryChange {

    private OperateView operateView = null;
    private RecyclerView mRecycleView;
    private AlbumAdapter adapter;

    private ImageView img_recycle;
    private FrameLayout floatBtnContainer;
    private TextView tv_number;

    /**
     * Holds the position of the album picked for deletion; a negative value stops that deletion
     * before anything is removed.
     */
    private int index = 0;
    /**
     * Replaced as a whole by the loader thread in getVaultData; every other change to it happens
     * on the UI thread.
     */
    private ArrayList<Folder> keys = new ArrayList<>();

    /**
     * Set inside the loader thread and cleared when message 111 is handled, so getVaultData skips
     * starting a second load while one is pending.
     */
    private boolean isDataThreadRunning = false;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and messages from worker threads are handled there. Message 1002 arrives after an
     * album deletion.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                isDataThreadRunning = false;
                setDate();
                initRecycle();
            } else if (msg.what == 1002) {
                cancelProgressDialog();
                makeToast(getString(R.string.deletedGallery));
                if (adapter != null) {
                    adapter.updateData(keys);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; only confirming the exit dialog does, through
        // App.destroyActivity.
        showExitAppDialog();
    }

    private void showExitAppDialog() {
        ExitAppDialog dialog = new ExitAppDialog(this, new ExitAppDialog.ExitAppDialogInterface() {
            @Override
            public void onSure() {
                App.getInstance().destroyActivity();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setContentView(R.layout.exit_app_dialog);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_main);
        // Registered before the first load; onDestroy removes it, so notifications stop once the
        // activity is gone.
        QuantityObserver.getInstance().addObserver(this);
        Folder folder = DaoManager.getInstance().PinFolderWithName("pin_main");
        // Makes sure a pin_main folder exists in the database, created with argument 1, before the
        // first query of type-1 folders.
        if (folder == null) {
            DaoManager.getInstance().addNewFolder("pin_main", 1);
        }
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a recovery from the ash bin the list is reloaded from the database once and the
        // flag is cleared; otherwise the in-memory keys are only redrawn.
        if (DataHolder.getInstance().isRecoverAshBin()) {
            DataHolder.getInstance().setRecoverAshBin(false);
            getVaultData();
        } else {
            if (adapter != null) {
                adapter.updateData(keys);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuantityObserver.getInstance().removeObserver(this);
    }

    @Override
    protected void initViews() {
        mRecycleView = (RecyclerView) find(R.id.fake_main_recycleview);
        tv_number = (TextView) find(R.id.tv_number);
        img_recycle = (ImageView) find(R.id.img_recy);
        floatBtnContainer = (FrameLayout) find(R.id.fake_floatBtnContainer);

        img_recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("go_recycle");
                Intent intent = new Intent(v.getContext(), AshbinActivity.class);
                intent.putExtra("pin", true);
                startActivity(intent);
            }
        });
        // Builds the adapter and grid with the still-empty keys before getVaultData starts, so the
        // handler only has to refresh when the load finishes.
        setDate();
        operateView = (OperateView) LayoutInflater.from(this).inflate(R.layout.layout_operate, null);
        operateView.setIsShouldShowAddAlbum(true);
        operateView.setOnButtonClickEventListener(this);

        floatBtnContainer.addView(operateView);
        getVaultData();
    }

    /**
     * The first call wires up the adapter, a two-column grid with 8dp spacing, drag support and
     * click callbacks; later calls only push keys to the adapter.
     */
    private void setDate() {
        if (adapter == null) {
            adapter = new AlbumAdapter(this);
            adapter.setPin(true);
            WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(App.getInstance(), 2);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dip2px(App.getInstance(), 8), true));
            mRecycleView.setAdapter(adapter);

            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Swaps the entries in keys as well as the views, so the order shown and the
                    // order of the list the adapter reads stay the same during a drag.
                    Collections.swap(keys, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // The holder is null when a drag ends, hence the check; a held cell grows to
                    // 1.1x and clearView scales it back to 1.
                    if (viewHolder != null) {
                        ViewCompat.animate(viewHolder.itemView).setDuration(200).scaleX(1.1f).scaleY(1.1f).start();
                    }
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    ViewCompat.animate(viewHolder.itemView).setDuration(200).scaleX(1f).scaleY(1f).start();
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Drag is allowed in all four directions so cells can move across columns as
                    // well as rows; no swipe flags are given.
                    return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(mRecycleView);

            adapter.setOnItemClickListener(new AlbumAdapter.onItemClickCallBack() {
                @Override
                public void onItemClick(Folder folder, ArrayList<ValutDao> list) {
                    // The album's items travel through DataHolder rather than the intent;
                    // FolderActivity gets only the folder name and pin=true.
                    DataHolder.getInstance().saveVaults(list);
                    Intent intent = new Intent(PinMainActivity.this, FolderActivity.class);
                    intent.putExtra("key", folder.getName());
                    intent.putExtra("pin", true);
                    startActivity(intent);
                }

                @Override
                public void onRecycleBinClick(Folder key, ArrayList<ImageInfo> list) {
                    startActivity(new Intent(PinMainActivity.this, AshbinActivity.class));
                }

                @Override
                public void onRubbishButtonClick(final Folder key, final ArrayList<ValutDao> list1, final ArrayList<Folder> keys, View v) {
                    showFolderRankType(PinMainActivity.this, v, key, keys, list1);
                }
            });
            adapter.updateData(keys);
        } else {
            adapter.updateData(keys);
        }
    }

    /**
     * Album settings (tag 1) is always offered; delete (tag 2) is added only for albums other than
     * pin_main, so the default album cannot be deleted from this menu.
     */
    private void showFolderRankType(Context context, View anchor, Folder key, ArrayList<Folder> keys, ArrayList<ValutDao> list) {
        List<PopupItem> list1 = new ArrayList<>();
        PopupItem item = new PopupItem(context, getString(R.string.album_set), 1, 0);
        list1.add(item);
        if (!key.getName().equals("pin_main")) {
            PopupItem item2 = new PopupItem(context, getString(R.string.delete), 2, 0);
            list1.add(item2);
        }

        ExtendPopupWindow folderEditPopup = new ExtendPopupWindow(context, list1, false, -1, new ExtendPopupWindow.MenuItemClickListener() {
            @Override
            public void onItemClick(PopupItem item) {
                if (item.getTag() == 1) {
                    Intent intent = new Intent(PinMainActivity.this, AlbumSettingsActivity.class);
                    intent.putExtra("folder", key.getId());
                    intent.putExtra("isPin", true);
                    // Opens the settings screen for result with request code 99, passing the
                    // folder id and isPin=true.
                    startActivityForResult(intent, 99);
                } else if (item.getTag() == 2) {
                    showDeleteAlbumDialog(key, keys, list);
                }
            }
        });
        folderEditPopup.notifyData();
        folderEditPopup.show(anchor);
    }

    private void showDeleteAlbumDialog(Folder key, ArrayList<Folder> keys, ArrayList<ValutDao> list) {
        new AlertDialog.Builder(PinMainActivity.this)
                .setMessage(R.string.deleteTxMsg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // indexOf relies on Folder equality; if the album is no longer in keys,
                        // for example after a reload, the dialog closes without deleting anything.
                        index = keys.indexOf(key);
                        if (index < 0) {
                            return;
                        }
                        // Removed from keys right away on the UI thread, while the grid is
                        // refreshed only when message 1002 arrives.
                        keys.remove(key);
                        showProgressDialog("", getString(R.string.beingDelete));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null) {
                                    RecyclerDbHelper.getInstance(PinMainActivity.this);
                                    // Each item is passed to removeToRecyle with argument 1 before
                                    // the folder row itself is deleted.
                                    for (ValutDao dao : list) {
                                        DaoManager.getInstance().removeToRecyle(dao, 1);
                                    }
                                }
                                DaoManager.getInstance().deleteFolder(key);
                                if (mHandler != null) {
                                    // Sent with a fixed 1000 ms delay; the handler then dismisses
                                    // the progress dialog, shows a toast and refreshes the grid.
                                    mHandler.sendEmptyMessageDelayed(1002, 1000);
                                }
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void getVaultData() {
        // Returns early while a loaded list is waiting for message 111.
        if (isDataThreadRunning) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                isDataThreadRunning = true;
                // Reads every type-1 folder; when there are none, a pin_main Folder is created in
                // memory only, not inserted here, so the grid always has at least one album.
                keys = DaoManager.getInstance().queryAllFolder(1);
                if (keys.size() == 0) {
                    Folder pin = new Folder(Folder.createId(), "pin_main", 997, 0, 1, "", "");
                    TrackUtil.track("unfold_new_album");
                    keys.add(pin);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(111);
                }
            }
        }).start();
    }

    private void initRecycle() {
        Folder recycleBin = DaoManager.getInstance().queryFolderWithName("fake_recycleBin");
        // Counts the items in the fake_recycleBin folder to drive the badge and the icon state.
        ArrayList data = DaoManager.getInstance().queryDataByFolderID(recycleBin.getId());
        if (data.size() == 0) {
            // With 0 items the badge is hidden and the icon is dimmed and disabled; 42 items show
            // "42" and 150 show "99+".
            tv_number.setVisibility(View.INVISIBLE);
            img_recycle.setAlpha(0.5f);
            img_recycle.setEnabled(false);
        } else {
            tv_number.setVisibility(View.VISIBLE);
            img_recycle.setAlpha(1f);
            if (data.size() > 99) {
                tv_number.setText("99+");
            } else {
                tv_number.setText(data.size() + "");
            }
            img_recycle.setEnabled(true);
        }
    }

    @Override
    public void onAddAlbum() {
        Dialog dialog = new CreateAlbumDialog(this, new CreateAlbumDialog.OnCreateAlbumCallBack() {
            @Override
            public void onCreateAlbum(String albumName) {
                // Empty names are ignored; a name already returned by queryFolderWithName gives a
                // toast and creates nothing.
                if (TextUtils.isEmpty(albumName)) {
                    return;
                }
                if (keys == null) {
                    keys = new ArrayList<>();
                }
                Folder folder = DaoManager.getInstance().queryFolderWithName(albumName);
                if (folder != null) {
                    makeToast(getString(R.string.alumExist));
                    return;
                }
                // Order argument for the new album: with 3 albums it is 2, and with an empty list
                // keys.size()-1 is -1 and is clamped to 0.
                int maxSize = keys.size() - 1;
                if (maxSize < 0) {
                    maxSize = 0;
                }
                Folder folder1 = new Folder(Folder.createId(), albumName, maxSize, 0, 1, "", "");
                boolean addFolderSuccess = DaoManager.getInstance().insertFolder(folder1);
                // Only after a successful insert is the folder added to keys and the views
                // refreshed.
                if (addFolderSuccess) {
                    DaoManager.getInstance().insertFolder(folder1);
                    keys.add(folder1);
                    if (mVaultFragment != null) {
                        mVaultFragment.updateData(keys);
                    }
                    adapter.updateData(keys); // the decoy screen shows its albums in its own adapter
                }
            }
        });
        dialog.setContentView(R.layout.layout_create_album);
        dialog.show();
    }

    @Override
    public void onAddSystemPicture() {
        TrackUtil.track("unfold_import_photo");
        Intent intent = new Intent(PinMainActivity.this, MediaListActivity.class);
        intent.putExtra("key", "pin_main");
        intent.putExtra("pin", "pin");
        // Imports go into pin_main and are started for result with request code 1111; here the pin
        // extra is the String "pin", unlike the boolean sent to FolderActivity.
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onTakeNewPhoto() {
        TrackUtil.track("open_album");
        Intent intent = new Intent(PinMainActivity.this, CameraActivity.class);
        intent.putExtra("key", "pin_main");
        intent.putExtra("pin", "pin");
        startActivity(intent);
    }

    @Override
    public void onGalleryChange(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        // A linear scan keeps the last matching name: with keys [pin_main, Trips] and folder
        // "Trips" cell 1 is refreshed, and an unknown name refreshes nothing.
        int found = -1;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getName().equals(folder)) found = i;
        }
        if (found >= 0) {
            int index = found;
            // The cell refresh is posted with runOnUiThread so it runs on the main thread
            // whichever thread sent the notification.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRecycleBinChange() {
        // Recomputes the recycle-bin badge before the adapter cell is looked up.
        initRecycle();
        if (adapter != null) {
            int index = keys.indexOf("fake_recycleBin");
            if (index <= -1) {
                return;
            }
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDataChange() {
        // Moves to the UI thread before initState touches mHandler's queue.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initState();
            }
        });
    }

    public void onDeleteBin(FrameLayout floatView) {

    }

    private void initState() {
        // Removing the runnable before posting it collapses repeated data notifications into a
        // single pending reload.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    private void initVaultFolder() {
        try {
            // Without an SD card path the method shows a toast and returns, so no reload happens.
            String sdCardPath = Util.getSDCardPath();
            if (TextUtils.isEmpty(sdCardPath)) {
                makeToast(getString(R.string.noSDCard));
                return;
            }
            // Appended directly with no separator of its own, so the directory built depends on
            // getSDCardPath ending with one.
            String fullPath = sdCardPath + "com.quatetix.galleryvault.lockphoto.hidevideo/.safeBoxPin/";//获取sd卡路径及自己私有的隐藏文件夹目录
            File file = new File(fullPath);//判断上面总路径存不存在
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories; its boolean result is not
                // checked before getVaultData.
                file.mkdirs();//如果不存在则新建
            }
            getVaultData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by initState and shared so that removeCallbacks can find and cancel a pending copy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initVaultFolder();
        }
    };

    @Override
    public void onYunUpData(int isUp) {

    }
}
