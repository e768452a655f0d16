/*
 * Shows a dialog that lists the vault's folders in a two-column grid and passes the name of the
 * tapped folder to ChooseListener after closing the dialog. The folder list is loaded from
 * DaoManager each time show runs. After the add button creates a folder through CreateAlbumDialog,
 * the list is reloaded into the same adapter, so the new folder can be picked without reopening
 * the picker.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.DisplayUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.TLayoutmanager.WrapContentGridLayoutManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter.AlbumAdapter;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.CreateAlbumDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.HDivider.GridSpacingItemDecoration;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class SaveFolderChooseDialog {

    /**
     * Folders shown in the grid. The whole list is replaced on each show call and after each
     * successful folder creation; it is never appended to.
     */
    private ArrayList<Folder> keys;

    public void show(Context context, final ChooseListener chooseListener) {
        keys = DaoManager.getInstance().queryAllFolder(0);

        final Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_folder_choose);
        // The layout is set before the dialog is shown, and every findViewById below depends on
        // that layout, so setContentView must run first.
        dialog.show();

        RecyclerView mRecyclerView = dialog.findViewById(R.id.mRecycleView);
        dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AlbumAdapter adapter = new AlbumAdapter(context);
        adapter.setHiddenMore(true);
        adapter.setData(keys);
        adapter.setChooseStatus(true);
        WrapContentGridLayoutManager mLayoutManager = new WrapContentGridLayoutManager(context, 2);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Two columns, matching the layout manager's span count, with an 8dp gap converted to
        // pixels for the screen density.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                DisplayUtil.dip2px(context.getApplicationContext(), 8), true));
        adapter.setOnItemClickListener(new AlbumAdapter.onItemClickCallBack() {
            @Override
            public void onItemClick(Folder item, ArrayList<ValutDao> valutlist) {
                // The dialog is dismissed before the name is reported, so the callback runs with
                // the picker already closed. A null listener just closes the dialog.
                dialog.dismiss();
                if(chooseListener != null){
                    chooseListener.choosed(item.getName());
                }
            }

            @Override
            public void onRubbishButtonClick(Folder item, ArrayList<ValutDao> valutlist, ArrayList<Folder> keys, View v) {

            }

            @Override
            public void onRecycleBinClick(Folder item, ArrayList<ImageInfo> binInfoList) {

            }
        });

        dialog.findViewById(R.id.img_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Dialog createDialog = new CreateAlbumDialog(v.getContext(), new CreateAlbumDialog.OnCreateAlbumCallBack() {
                    @Override
                    public void onCreateAlbum(String name) {
                        // An empty or null name is ignored without any message.
                        if(TextUtils.isEmpty(name)){
                            return;
                        }
                        // A name that matches an existing folder shows the exists toast and adds
                        // nothing, which keeps folder names unique through this path.
                        if (DaoManager.getInstance().queryFolderWithName(name) != null) {
                            Toast.makeText(v.getContext().getApplicationContext(), R.string.alumExist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The folder list is re-queried and pushed to the adapter only after a
                        // successful insert. A failed insert leaves the grid unchanged and shows
                        // no message.
                        if (DaoManager.getInstance().addNewFolder(name, 0)) {
                            keys = DaoManager.getInstance().queryAllFolder(0);
                            adapter.setData(keys);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
                createDialog.setContentView(R.layout.layout_create_album);
                createDialog.show();
            }
        });

    }

    /**
     * Receives only the chosen folder's name, once per item tap, from the click listener on the
     * main thread.
     */
    public interface ChooseListener {
        void choosed(String name);
    }

}
