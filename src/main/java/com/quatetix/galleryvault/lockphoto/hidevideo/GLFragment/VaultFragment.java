/*
 * Shows the vault's albums in a two-column grid where albums can be dragged to reorder, tapped to
 * open, or opened from a menu for settings and deletion, with a tips banner above the grid. The
 * Folder list comes in through updateData and is the same object that the drag callback swaps and
 * the delete paths remove from. Deleting an album removes the folder from the list and the
 * database on the main thread, moves its items to the recycle bin on a worker thread, then sends
 * message 1002 to mHandler. Back on the main thread, the handler closes the progress dialog, may
 * show an interstitial ad, shows a toast and refreshes the grid. showMainTips picks one of three
 * banner states on each onStart: the one-time feature tip, a cloud-full prompt, or hidden.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GLFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.AdRequest;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.QuantityObserver;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.DataHolder;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.MainHandler;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.AlbumAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.AlbumSettingsActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.AshbinActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.GaussianActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.LockDeleteView;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.ExtendPopupWindow;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.PopView.PopupItem;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseFragment;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页Fragment
 */
public class VaultFragment extends BaseFragment implements AlbumAdapter.onItemClickCallBack {
    /**
     * Root of the inflated layout; initVaultPagerViews searches inside it, so it must be assigned
     * first.
     */
    private View view;
    private RecyclerView mRecycleView;
    private TextView tip_cancel, main_tips_content, tips_top;
    private TextView tip_sure;
    private LinearLayout main_tip;
    private AlbumAdapter adapter;

    /**
     * Stays null until updateData runs, and onMove indexes into it, so data must be supplied
     * before any drag starts.
     */
    private ArrayList<Folder> list;
    private int index = 0;
    private int recycleBinIndex;

    /**
     * onStart runs after onCreateView, so the banner views that showMainTips changes are already
     * bound.
     */
    @Override
    public void onStart() {
        super.onStart();
        //show the main tips banner if needed
        showMainTips();
        Log.e("rrrrr", "onstart");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_vault, container, false);
        initVaultPagerViews();
        main_tip = view.findViewById(R.id.main_tips);
        tip_cancel = view.findViewById(R.id.main_tips_cancel);
        tip_sure = view.findViewById(R.id.main_tips_sure);
        main_tips_content = view.findViewById(R.id.main_tips_content);
        tips_top = view.findViewById(R.id.tips_top);

        return view;
    }

    /**
     * Returns the live list rather than a copy, so callers see the drag reorders and deletions
     * made here.
     */
    public ArrayList<Folder> getList() {
        return list;
    }

    /**
     * Sets up the grid with two columns and 8 dp spacing converted to pixels, a drag-only touch
     * helper, and this fragment as the click callback.
     */
    private void initVaultPagerViews() {
        mRecycleView = find(view, R.id.mRecycleView);
        adapter = new AlbumAdapter(App.getInstance());
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(App.getInstance(), 2);
        mRecycleView.setLayoutManager(gridLayoutManager);
        // The span count of 2 here must match the two columns of the layout manager above.
        mRecycleView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dip2px(App.getInstance(), 8), true));
        mRecycleView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Swaps the stored index values of the two folders and saves both before swapping
                // list positions. For example, dragging a folder with index 5 onto one with index
                // 7 leaves the dragged folder with 7 and the other with 5, and both are written
                // through DaoManager.
                Folder srcfolder = list.get(viewHolder.getAdapterPosition());
                Folder targetFolder = list.get(target.getAdapterPosition());
                int index = srcfolder.getIndex();
                srcfolder.setIndex(targetFolder.getIndex());
                targetFolder.setIndex(index);
                DaoManager.getInstance().updateFolder(srcfolder);
                DaoManager.getInstance().updateFolder(targetFolder);
                // Both adapter positions still hold their pre-move values here, because the
                // adapter is only told about the move on the next line.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            // Swipe never triggers because getMovementFlags sets drag directions only.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // viewHolder is null when the drag ends, so only a pickup scales the item up to
                // 1.1 over 200 ms.
                if (viewHolder != null) {
                    ViewCompat.animate(viewHolder.itemView).setDuration(200).scaleX(1.1f).scaleY(1.1f).start();
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Restores normal scale when the item is dropped, undoing the enlargement from
                // onSelectedChanged.
                ViewCompat.animate(viewHolder.itemView).setDuration(200).scaleX(1f).scaleY(1f).start();
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Up, down, start and end all count as drag directions so an item can move
                // anywhere in the grid; no swipe flags are given.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.START | ItemTouchHelper.END);
            }
        });
        itemTouchHelper.attachToRecyclerView(mRecycleView);
        adapter.setOnItemClickListener(this);


    }

    /**
     * If called before onCreateView, only the field is set and the adapter receives no data until
     * a later call.
     */
    public void updateData(ArrayList<Folder> folders) {
        this.list = folders;
        if (adapter != null) {
            adapter.updateData(folders);
        }
    }

    /**
     * The feature tip wins while its preference is true (the default). Otherwise, with a network
     * connection, the cloud-full prompt shows when no cloud space is left; in every other case the
     * banner is hidden.
     */
    public void showMainTips() {
        // This app-wide flag is set by either cancel button and by the cloud prompt's confirm
        // button. Once set, the banner keeps its last visibility until the App instance is
        // recreated.
        if (App.getInstance().hideMainTips) {
            return;
        }
        if (SharedpreferencesUtil.getBoolean(FLASH_MAIN_TIPS, true)) {
            TrackUtil.track("burn_share_know");
            main_tip.setVisibility(View.VISIBLE);
            tips_top.setVisibility(View.VISIBLE);
            main_tips_content.setText(getText(R.string.flash_main_tips));
            tip_sure.setText(getText(R.string.flash_main_tips_sure));
            // Confirm clears both preference flags so the tip never returns, then opens
            // GaussianActivity with frame set to 3.
            tip_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main_tip.setVisibility(View.GONE);
                    SharedpreferencesUtil.putValue(FLASH_MAIN_TIPS, false);
                    SharedpreferencesUtil.putValue("flash_show_Tag", false);
                    Intent intent = new Intent(getContext(), GaussianActivity.class);
                    intent.putExtra("frame", 3);
                    startActivity(intent);
                    TrackUtil.track("burn_share_know_make");
                }
            });
            tip_cancel.setText(getText(R.string.flash_main_tips_cancel));
            tip_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also clears the preference, so the tip does not come back, but unlike
                    // confirm it leaves flash_show_Tag unchanged.
                    App.getInstance().hideMainTips = true;
                    main_tip.setVisibility(View.GONE);
                    SharedpreferencesUtil.putValue(FLASH_MAIN_TIPS, false);
                    TrackUtil.track("burn_share_know_cancel");
                }
            });
        } else if (OKDownloadUtils.getInstance().isConnectNet()) {
            //网络连接正常
            if (!OKDownloadUtils.getInstance().isHaveSize()) {
                // The flag defaults to true and is set false after the first event, so this
                // tracking call fires only once.
                if (SharedpreferencesUtil.getBoolean("track_main_cloud_full_success", true)) {
                    SharedpreferencesUtil.putValue("track_main_cloud_full_success", false);
                    TrackUtil.track("main_cloud_full_success");
                }
                main_tip.setVisibility(View.VISIBLE);
                // The top part of the banner is hidden in this variant; it is shown only with the
                // feature tip.
                tips_top.setVisibility(View.GONE);
                main_tips_content.setText(getText(R.string.main_tips_nocloudsize));
                tip_sure.setText(getText(R.string.yun_cloud_title));
                tip_cancel.setVisibility(View.VISIBLE);
                tip_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens the pay screen, hides the banner for this session, and
                        // logs main_cloud_more only the first time.
                        ConfigUtil.showPayActivity(getContext(), 0, false);
                        main_tip.setVisibility(View.GONE);
                        App.getInstance().hideMainTips = true;
                        if (SharedpreferencesUtil.getBoolean("track_main_cloud_more", true)) {
                            TrackUtil.track("main_cloud_more");
                            SharedpreferencesUtil.putValue("track_main_cloud_more", false);
                        }
                    }
                });
                tip_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main_tip.setVisibility(View.GONE);
                        App.getInstance().hideMainTips = true;
                    }
                });
            } else {
                // Cloud space is still available, so no banner is needed.
                main_tip.setVisibility(View.GONE);
            }
        } else {
            //网络连接异常
            if (SharedpreferencesUtil.getBoolean("track_main_cloud_full_fail", true)) {
                TrackUtil.track("main_cloud_full_fail");
                SharedpreferencesUtil.putValue("track_main_cloud_full_fail", false);
            }
            // Offline: the banner stays hidden, and the failure event is logged only once through
            // its own preference flag.
            main_tip.setVisibility(View.GONE);
        }
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only refreshes the row; the caller must already have changed the folder at pos.
     */
    public void updateSpecifyItem(int pos) {
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Only animates the insert; the caller must already have added the folder to the list at pos.
     */
    public void createNewAlbum(int pos) {
        if (adapter != null) {
            adapter.notifyItemInserted(pos);
        }
    }

    @Override
    public void onItemClick(Folder folder, ArrayList<ValutDao> nodes) {
        // The nodes go through the DataHolder singleton, and only the folder name travels in the
        // intent as the "key" extra. The request is started from the activity, so result 2222 is
        // delivered to the activity, not to this fragment.
        DataHolder.getInstance().saveVaults(nodes);
        Intent intent = new Intent(getLifecycleActivity(), FolderActivity.class);
        intent.putExtra("key", folder.getName());
        getLifecycleActivity().startActivityForResult(intent, 2222);
    }

    @Override
    public void onRecycleBinClick(Folder folder, ArrayList<ImageInfo> nodes) {
        // Opens the recycle bin screen and ignores the folder and nodes passed in.
        Intent intent = new Intent(getLifecycleActivity(), AshbinActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRubbishButtonClick(Folder folder, ArrayList<ValutDao> nodes, ArrayList<Folder> list, View view) {
        showFolderRankType(getContext(), view, folder, list, nodes);
    }

    /**
     * Settings (tag 1) is always offered. Delete (tag 2) is left out for the folders named "main"
     * and "pin_main".
     */
    private void showFolderRankType(Context mContext, View anchor, Folder key, ArrayList<Folder> list, ArrayList<ValutDao> nodes) {
        List<PopupItem> popupItems = new ArrayList<>();
        popupItems.add(new PopupItem(mContext, getString(R.string.album_set), 1, 0));
        if (!key.getName().equals("main") && !key.getName().equals("pin_main")) {//系统相册
            popupItems.add(new PopupItem(mContext, getString(R.string.delete), 2, 0));
        }

        ExtendPopupWindow popupWindow = new ExtendPopupWindow(mContext, popupItems, false,
                -1, new ExtendPopupWindow.MenuItemClickListener() {
            @Override
            public void onItemClick(PopupItem item) {
                if (item.getTag() == 1) {
                    TrackUtil.track("album_setting");
                    Intent intent = new Intent(getContext(), AlbumSettingsActivity.class);
                    // Passes the folder id with isPin false; result 99 goes to the hosting
                    // activity.
                    intent.putExtra("folder", key.getId());
                    intent.putExtra("isPin", false);
                    getLifecycleActivity().startActivityForResult(intent, 99);
                } else if (item.getTag() == 2) {
                    // Delete goes through the hold-to-delete overlay rather than a confirmation
                    // dialog.
                    showDeleteView(key, list, nodes);
                }
            }
        });
        popupWindow.notifyData();
        popupWindow.show(anchor);
    }

    /**
     * On confirm, removes the folder from the list and the database, moves every node with
     * removeToRecyle(node, 0) on a worker thread, and sends 1002 after one second. It does no
     * cloud sync and requests no delete ad.
     */
    private void showDeleteAlbumDialog(Folder key, ArrayList<Folder> list, ArrayList<ValutDao> nodes) {
        new AlertDialog.Builder(getLifecycleActivity()).
                setMessage(R.string.deleteTxMsg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list and the database change right away, but the grid is only
                        // refreshed when message 1002 arrives.
                        list.remove(key);
                        DaoManager.getInstance().deleteFolder(key);
                        showProgressDialog(getLifecycleActivity(), "", getString(R.string.beingDelete));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (nodes != null) {
                                    for (ValutDao node : nodes) {
                                        DaoManager.getInstance().removeToRecyle(node, 0);
                                    }
                                }
                                if (mHandler != null) {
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

    /**
     * 删除动画控件
     */
    private LockDeleteView deleteView = null;
    /**
     * True from showDeleteView until hiddenDelete, whether the overlay was confirmed or cancelled.
     */
    public boolean isShowDeletView = false;

    /**
     * Detaches the overlay but keeps the instance so showDeleteView can reuse it; the flag is
     * cleared even when no overlay exists.
     */
    public void hiddenDelete() {
        isShowDeletView = false;
        if (deleteView != null) {
            ViewGroup viewGroup = (ViewGroup) getLifecycleActivity().getWindow().getDecorView();
            viewGroup.removeView(deleteView);
        }
    }

    /**
     * The overlay is inflated once and reused; each call replaces its callback with one bound to
     * this folder, list and nodes.
     */
    private void showDeleteView(Folder key, ArrayList<Folder> list, ArrayList<ValutDao> nodes) {
        TrackUtil.track("to_delete_album");
        isShowDeletView = true;
        ViewGroup viewGroup = (ViewGroup) getLifecycleActivity().getWindow().getDecorView();
        if (deleteView == null)
            deleteView = (LockDeleteView) LayoutInflater.from(getContext()).inflate(R.layout.layout_touch_delete, null, false);
        deleteView.setCallback(new LockDeleteView.DeleteOnclick() {
            @Override
            public void onSuccess() {
                // The overlay is hidden first, then the folder is dropped from the list and the
                // database before the worker thread starts.
                hiddenDelete();
                list.remove(key);
                DaoManager.getInstance().deleteFolder(key);
                showProgressDialog(getLifecycleActivity(), "", getString(R.string.beingDelete));
                TrackUtil.track("hold_delete_album_done");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds cloud paths for the moved files: spaceIndex 0 gives the
                        // "recycleBin/" prefix and any other value gives "fake_recycleBin/". For
                        // example, file a.jpg with spaceIndex 1 becomes "fake_recycleBin/a.jpg".
                        ArrayList<String> ablumNameList = new ArrayList<>();
                        if (nodes != null) {
                            for (ValutDao node : nodes) {
                                DaoManager.getInstance().removeToRecyle(node, 0);
                                if (node != null) {
                                    if (node.getSpaceIndex() == 0)
                                        ablumNameList.add("recycleBin/" + node.getFileName());
                                    else
                                        ablumNameList.add("fake_recycleBin/" + node.getFileName());

                                }
                            }
                        }
                        // A stored value longer than ten characters is parsed as a JSON array and
                        // the new names are appended. For example, stored ["x"] plus
                        // "recycleBin/a.jpg" is sent as ["x","recycleBin/a.jpg"]; a shorter or
                        // empty value sends only the new names.
                        String upData = SharedpreferencesUtil.getString(NetYunPost.UP_DATA_KEY, "");
                        if (upData.length() > 10) {
                            Gson gson = new Gson();
                            ArrayList<String> nameList = gson.fromJson(upData, ArrayList.class);
                            nameList.addAll(ablumNameList);
                            NetYunPost.SyncUPDataWith(gson.toJson(nameList));
                        } else {
                            Gson gson = new Gson();
                            String dataJson = gson.toJson(ablumNameList);
                            NetYunPost.SyncUPDataWith(dataJson);
                        }
                        if (mHandler != null) {
                            // Posts to the main thread to request the delete ad, then waits three
                            // seconds before sending 1002, which then tries to show that ad.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    AdRequest.requestDeleteAds();
                                    mHandler.sendEmptyMessageDelayed(1002, 3000);
                                }
                            });
                        }

                    }
                }).start();

            }

            @Override
            public void cancel() {
                // Cancelling only hides the overlay; the list, the database and the nodes are left
                // unchanged.
                TrackUtil.track("hold_delete_album_cancel");
                hiddenDelete();
            }
        });
        // Removing first means the overlay is never attached twice; adding a view that already has
        // a parent would throw.
        viewGroup.removeView(deleteView);
        viewGroup.addView(deleteView);
    }

    /**
     * Preference key for the feature tip; it defaults to true when absent.
     */
    public static String FLASH_MAIN_TIPS = "_FLASH_MAIN_TIPS_";
    public static final String TAG = "VaultFragment";
    /**
     * Created without a Looper, so it uses the looper of the thread that builds the fragment.
     * Message 1002 is ignored once the fragment has no context, which avoids calling getString
     * while detached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002 && getContext() != null) {
                showFullDeleteAds();
                // The progress dialog opened by the delete paths is closed here, after any ad has
                // been shown.
                cancelProgressDialog();
                makeToast(App.getInstance(), getString(R.string.deletedGallery));
                // Tells recycle-bin observers that items were added, then redraws the whole grid
                // because the list changed earlier.
                QuantityObserver.getInstance().notifyRecycleBinChange();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Skipped when StatusTag reports pro state, and only shown when an interstitial is already
     * loaded.
     */
    private void showFullDeleteAds() {
        if (StatusTag.getProState(getLifecycleActivity()))
            return;
        if (AdRequest.mInterstitialAdDelete != null) {
            AdRequest.mInterstitialAdDelete.show(getLifecycleActivity());
            App.getInstance().isSaveFullAds();
            TrackUtil.track("ads_ins_photo_del_show");
            DataHolder.getInstance().setClickDeleteADs("ads_ins_photo_del_click");
        }
    }

    /**
     * Closes any open progress dialog and releases the overlay so a later showDeleteView would
     * inflate a new one.
     */
    @Override
    public void onDestroy() {
        cancelProgressDialog();
        if (deleteView != null) {
            deleteView.onDestroy();
            deleteView = null;
        }
        super.onDestroy();
    }
}
