/*
 * Binds album folders to grid cells showing a cover image, a title and an item count, and forwards
 * taps on a cell or its delete icon to a registered callback. The recycle bin folder is handled on
 * its own: updateData strips it from the list, setData keeps it, and binding fills its cell from
 * the recycle database. Other folders load their vault entries by folder id at bind time.
 * alertAlbumMsg then picks the title and a cover from a stored picture, the first entry, or a
 * per-album default. The flag setters do not notify the adapter, so they affect only cells bound
 * afterwards.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recycle.bin.ImageInfo;
import com.android.recycle.bin.RecyclerDbHelper;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Folder;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TransformativeImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {
    private Context mContext;

    /**
     * Null until updateData or setData runs; getItemCount then reports 0.
     */
    private ArrayList<Folder> list = null;
    private boolean isPin = false;
    private boolean hiddenMore = false;
    /**
     * When true, binding sets no delete-icon listener.
     */
    private boolean chooseStatus;

    public void setChooseStatus(boolean chooseStatus) {
        this.chooseStatus = chooseStatus;
    }

    public AlbumAdapter(Context context) {
        mContext = context;
    }

    public void updateData(ArrayList<Folder> items) {
        // Walks backwards so removing index i does not shift the elements still to be visited; the
        // caller's list itself is changed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).getName(), "recycleBin")) items.remove(i);
        }
        list = items;
        notifyDataSetChanged();
    }

    public void setPin(boolean pin) {
        isPin = pin;
    }

    /**
     * Unlike updateData, this keeps a recycle bin entry and does not refresh the view.
     */
    public void setData(ArrayList<Folder> items) {
        list = items;
    }

    public void setHiddenMore(boolean hiddenMore) {
        this.hiddenMore = hiddenMore;
    }

    public ArrayList<Folder> getList() {
        return list;
    }

    public onItemClickCallBack callBack = null;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Folder key = list.get(position);

        if (TextUtils.equals(key.getName(), "recycleBin")) {
            // Read from the recycle database on every bind, on the calling thread.
            final ArrayList<ImageInfo> item = RecyclerDbHelper.getInstance(mContext).getRecyclerImageList();

            holder.albumName.setText(R.string.recycleBin);
            holder.preImage.setImageResource(R.mipmap.place_recycle);
            // The recycle bin cell never shows the delete icon.
            holder.albumDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // The click passes the list read at bind time, not a fresh query.
                        callBack.onRecycleBinClick(key, item);
                    }
                }
            });

            if (item == null || item.size() == 0) {
                holder.albumSize.setText("0");
            } else {
                holder.albumSize.setText(item.size() + "");
                ImageInfo image = item.get(0);
                // The cover is the first recycled entry's backup file, with place_recycle as the
                // fallback image.
                ImageLoader.loadPicture(mContext, image.backFilePath, holder.preImage, R.mipmap.place_recycle);
            }

        } else {
            // The count shown comes from the folder record, not from the size of the queried list.
            holder.albumSize.setText(key.getCount() + "");

            // Queried on every bind and captured by both click listeners below.
            final ArrayList<ValutDao> item = DaoManager.getInstance().queryDataByFolderID(key.getId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onItemClick(key, item);
                    }
                }
            });

            if (!chooseStatus) {
                holder.albumDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // The callback receives the whole folder list and the icon view.
                            callBack.onRubbishButtonClick(key, item, list, holder.albumDelete);
                        }
                    }
                });
            }
            // Only non-recycle folders reach this call, so the recycle bin's title and cover set
            // above are not replaced.
            alertAlbumMsg(holder.albumName, holder.preImage, key, item, holder.albumDelete);
        }
    }

    /**
     * Cover order: a folderPic starting with "default" is looked up as a mipmap resource by that
     * name (getIdentifier gives 0 if none exists). Any other non-empty folderPic is loaded as an
     * image. Otherwise the first vault entry is used, and failing that a fixed default. The delete
     * icon follows hiddenMore.
     */
    private void alertAlbumMsg(final TextView mTitle, TransformativeImageView mCoverImage, Folder item, ArrayList<ValutDao> listDao, ImageView deleteImage) {
        String folderPic = item.getFolderPic();
        if (hiddenMore) {
            deleteImage.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
        }

        // "main" and "pin_main" share the main album title and default_cover_1.
        if (TextUtils.equals(item.getName(), "main") || TextUtils.equals(item.getName(), "pin_main")) {
            mTitle.setText(R.string.nameMainAlbum);

            if (folderPic != null && folderPic.length() > 0) {
                if (folderPic.startsWith("default")) {
                    mCoverImage.setImageResource(mContext.getResources().getIdentifier(folderPic, "mipmap", mContext.getPackageName()));
                } else {
                    ImageLoader.loadCoverImage(folderPic, R.mipmap.default_cover_1, mCoverImage);
                }
            } else if (listDao != null && listDao.size() > 0) {
                ValutDao daoImage = listDao.get(0);
                showImage(daoImage, mCoverImage, R.mipmap.default_cover_1);
                // star must hold numeric text, since Float.parseFloat throws on null or
                // non-numeric strings; the value is handed to the image view's setTotateVelut.
                mCoverImage.setTotateVelut(Float.parseFloat(daoImage.star));
            } else {
                mCoverImage.setImageResource(R.mipmap.default_cover_1);
            }

        } else if (TextUtils.equals(item.getName(), "video")) {
            mTitle.setText(R.string.nameVideoAlbum);
            if (folderPic != null && folderPic.length() > 0) {
                if (folderPic.startsWith("default")) {
                    mCoverImage.setImageResource(mContext.getResources().getIdentifier(folderPic, "mipmap", mContext.getPackageName()));
                } else {
                    ImageLoader.loadCoverImage(folderPic, R.mipmap.default_cover_2, mCoverImage);
                }
            } else if (listDao != null && listDao.size() > 0) {
                ValutDao daoImage = listDao.get(0);
                showImage(daoImage, mCoverImage, R.mipmap.default_cover_2);
                mCoverImage.setTotateVelut(Float.parseFloat(daoImage.star));
            } else {
                mCoverImage.setImageResource(R.mipmap.default_cover_2);
            }

        } else if (TextUtils.equals(item.getName(), "important")) {
            mTitle.setText(R.string.nameImportantAlbum);
            if (folderPic != null && folderPic.length() > 0) {
                if (folderPic.startsWith("default")) {
                    mCoverImage.setImageResource(mContext.getResources().getIdentifier(folderPic, "mipmap", mContext.getPackageName()));
                } else {
                    ImageLoader.loadCoverImage(folderPic, R.mipmap.default_cover_3, mCoverImage);
                }
            } else if (listDao != null && listDao.size() > 0) {
                ValutDao daoImage = listDao.get(0);
                showImage(daoImage, mCoverImage, R.mipmap.default_cover_3);
                mCoverImage.setTotateVelut(Float.parseFloat(daoImage.star));
            } else {
                mCoverImage.setImageResource(R.mipmap.default_cover_3);
            }
        } else if (!TextUtils.equals(item.getName(), "recycleBin")) {
            mTitle.setText(item.getName());
            if (folderPic != null && folderPic.length() > 0) {
                if (folderPic.startsWith("default")) {
                    mCoverImage.setImageResource(mContext.getResources().getIdentifier(folderPic, "mipmap", mContext.getPackageName()));
                } else {
                    ImageLoader.loadCoverImage(folderPic, R.mipmap.place_album, mCoverImage);
                }
            } else if (listDao != null && listDao.size() > 0) {
                ValutDao daoImage = listDao.get(0);
                showImage(daoImage, mCoverImage, R.mipmap.place_album);
                mCoverImage.setTotateVelut(Float.parseFloat(daoImage.star));
            } else {
                mCoverImage.setImageResource(R.mipmap.place_album);
            }
        }
    }

    private void showImage(ValutDao daoImage, ImageView mCoverImage, int defalutResId) {
        // type must be non-null; videos load with no fallback image, and everything else loads
        // with the given default resource.
        if (daoImage.type.equals("video")) {
            ImageLoader.setImageInView(mContext, daoImage.encryptPath, mCoverImage);
        } else {
            ImageLoader.loadImageWidthARBAndResize(mContext, daoImage.encryptPath, mCoverImage, defalutResId);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four views of one album cell, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TransformativeImageView preImage;
        public TextView albumSize;
        public TextView albumName;
        public ImageView albumDelete;

        public MyViewHolder(View view) {
            super(view);
            preImage = (TransformativeImageView) view.findViewById(R.id.preImage);
            albumSize = (TextView) view.findViewById(R.id.albumSize);
            albumName = (TextView) view.findViewById(R.id.albumName);
            albumDelete = (ImageView) view.findViewById(R.id.albumDelete);
        }
    }


    /**
     * Receives cell taps, recycle bin taps and delete-icon taps, each with the data read at bind
     * time.
     */
    public interface onItemClickCallBack {
        void onItemClick(Folder folder, ArrayList<ValutDao> listDao);

        void onRecycleBinClick(Folder folder, ArrayList<ImageInfo> item);

        void onRubbishButtonClick(Folder key, ArrayList<ValutDao> item, ArrayList<Folder> list, View albumDelete);
    }

    public void setOnItemClickListener(onItemClickCallBack callBack) {
        this.callBack = callBack;
    }


}
