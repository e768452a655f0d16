/*
 * Binds vault items into a RecyclerView as grid cells or list rows, chosen by MANAGER when each
 * holder is created. Each row shows a thumbnail and a duration for videos; list rows also show the
 * original file name and the encrypted file's size and date. In edit mode a checkbox icon shows
 * membership in selectedList; otherwise picture items show a cloud status badge derived from
 * uploadState, downState, shared preferences and the OKDownloadUtils singleton. Taps and long
 * presses go to OnItemClickCallBack; the adapter does not change the selection itself but hands
 * the caller the checkbox view to update.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.HD_view.TransformativeImageView;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.CloudActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class GridLayoutAdapter extends RecyclerView.Adapter<GridLayoutAdapter.MyViewHolder> {
    /**
     * The caller's list, kept by reference; null or empty binds nothing.
     */
    private ArrayList<ValutDao> list;
    private Map<String, ArrayList<ValutDao>> map;
    private Context mContext;
    /**
     * Layout for holders created from now on; it must be GRID or LINEAR before the first holder is
     * made, or no view is inflated.
     */
    public FolderActivity.LAYOUTMANAGER MANAGER;
    private OnItemClickCallBack callBack;
    /**
     * Caller's selection, kept by reference; contains() relies on ValutDao.equals to mark checked
     * items.
     */
    private ArrayList<ValutDao> selectedList = new ArrayList<>();
    private boolean isEditMode = false;

    public GridLayoutAdapter(Context context) {
        mContext = context;

        // dateFormat is declared further down; creating it here means binding normally never
        // builds one.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void updateVaultList(ArrayList<ValutDao> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Changes the layout without notifying, so only holders created later use it;
     * updateLayoutManager also notifies so existing items are bound again.
     */
    public void setLayoutManager(FolderActivity.LAYOUTMANAGER manager) {
        MANAGER = manager;
    }

    public void updateLayoutManager(FolderActivity.LAYOUTMANAGER manager) {
        MANAGER = manager;
        notifyDataSetChanged();

    }

    public void updateEditState(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public void updateVaultList(ArrayList<ValutDao> list, boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so check icons change only after the caller refreshes the adapter.
     */
    public void setSelectedListData(ArrayList<ValutDao> selectedList) {
        this.selectedList = selectedList;

    }

    private int scale = 8;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (MANAGER == FolderActivity.LAYOUTMANAGER.GRID) {
            // Inflating with a null root leaves the item's root layout params unresolved against
            // the parent.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item, null);

        } else if (MANAGER == FolderActivity.LAYOUTMANAGER.LINEAR) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_linear_item, null);
        }
        // The holder keeps the manager it was built with, because only list holders look up the
        // name, size and date views.
        return new MyViewHolder(view, MANAGER);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        if (list == null || list.size() == 0) {
            return;
        }
        final ValutDao vault = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Passes the position captured at bind time and the checkbox view, so the
                    // caller can swap its icon directly.
                    callBack.onItemClick(position, vault, holder.checkBox);

                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callBack != null) {
                    callBack.onLongClick(vault);

                }
                // Always consumes the long press, so a normal click does not follow it.
                return true;
            }
        });

        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.state_lay.setVisibility(View.GONE);
            // A null selection shows every item as unselected.
            if (this.selectedList != null) {
                if (selectedList.contains(vault)) {
                    holder.checkBox.setImageResource(R.mipmap.select_on);
                } else {
                    holder.checkBox.setImageResource(R.mipmap.select_off);
                }
            } else {
                holder.checkBox.setImageResource(R.mipmap.select_off);
            }

        } else {
            holder.checkBox.setVisibility(View.GONE);

            // Items in the "pin_main" folder never show a cloud badge; folder must be non-null
            // here.
            if (!vault.folder.equals("pin_main")) {
                // 判断开关邮箱
                if (SharedpreferencesUtil.getBoolean("email_checked", false)) {
                    if ("picture".equals(vault.type) ||
                            "gif".equals(vault.type) ||
                            ".jpg".equals(vault.type) ||
                            ".gif".equals(vault.type)) {
                        holder.state_lay.setVisibility(View.VISIBLE);
                        String upload_state = String.valueOf(vault.uploadState);
                        String down_state = String.valueOf(vault.downState);
                        if (upload_state.equals("1") || down_state.equals("1")) {
                            if (OKDownloadUtils.getInstance().isHaveSize() && SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false)) {
                                holder.state_progress.setVisibility(View.VISIBLE);
                                holder.state_img.setVisibility(View.GONE);
                            } else if (down_state.equals("1")) {
                                holder.state_progress.setVisibility(View.VISIBLE);
                                holder.state_img.setVisibility(View.GONE);
                            } else {
                                holder.state_progress.setVisibility(View.GONE);
                                holder.state_img.setVisibility(View.VISIBLE);
                                holder.state_img.setImageResource(R.mipmap.upload_no);
                            }
                        } else if (upload_state.equals("2")) {
                            if (down_state.equals("1")) {
                                holder.state_progress.setVisibility(View.VISIBLE);
                                holder.state_img.setVisibility(View.GONE);
                            } else {
                                holder.state_progress.setVisibility(View.GONE);
                                holder.state_img.setVisibility(View.VISIBLE);
                                holder.state_img.setImageResource(R.mipmap.upload_finish);
                            }
                        } else {
                            if (OKDownloadUtils.getInstance().isHaveSize() && SharedpreferencesUtil.getBoolean(CloudActivity.OPEN_AUTO, false)) {
                                holder.state_progress.setVisibility(View.VISIBLE);
                                holder.state_img.setVisibility(View.GONE);
                            } else {
                                holder.state_progress.setVisibility(View.GONE);
                                holder.state_img.setVisibility(View.VISIBLE);
                                holder.state_img.setImageResource(R.mipmap.upload_no);
                            }
                        }
                    } else {
                        holder.state_lay.setVisibility(View.GONE);
                    }
                } else {
                    // With the switch off, picture items always show the upload_no icon and never
                    // the spinner.
                    if ("picture".equals(vault.type) ||
                            "gif".equals(vault.type) ||
                            ".jpg".equals(vault.type) ||
                            ".gif".equals(vault.type)) {
                        holder.state_lay.setVisibility(View.VISIBLE);
                        holder.state_progress.setVisibility(View.GONE);
                        holder.state_img.setVisibility(View.VISIBLE);
                        holder.state_img.setImageResource(R.mipmap.upload_no);
                    } else {
                        holder.state_lay.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.state_lay.setVisibility(View.GONE);
            }
        }


        // Checks the holder's manager, not the adapter's, since a holder built for the grid has no
        // name, size or date views.
        if (holder.MANAGER == FolderActivity.LAYOUTMANAGER.LINEAR) {
            File encryptFile = new File(vault.encryptPath);
            File originFile = new File(vault.path);
            // Example: an original file named "!!!Calculator_file!!!_trip.jpg" is shown as
            // "trip.jpg".
            holder.name.setText(originFile.getName().replace("!!!Calculator_file!!!_", ""));
            try {
                holder.size.setText(Util.getFileSize(encryptFile));
            } catch (Exception e) {
                holder.size.setText("0B");
            }
            try {
                // File.lastModified returns 0 for a missing file, which formats as the epoch date
                // rather than throwing; the current-time fallback covers exceptions only.
                holder.date.setText(getLastModifiedTime(encryptFile.lastModified()));
            } catch (Exception e) {

                try {
                    holder.date.setText(getLastModifiedTime(System.currentTimeMillis()));
                } catch (Exception m) {
                }
            }
        }


        if (TextUtils.equals(vault.type, "video")) {
            ImageLoader.setImageInView(mContext, vault.encryptPath, holder.image);
            // Duration is read from the encrypted file on every bind.
            String time = Util.getLocalVideoTime(vault.encryptPath);
            holder.timer.setVisibility(View.VISIBLE);
            holder.timer.setText(time);

        } else if (TextUtils.equals(vault.type, "picture") || TextUtils.equals(vault.type, "gif")
                || TextUtils.equals(vault.type, ".jpg") || TextUtils.equals(vault.type, ".gif")) {
            //展示图片
            holder.timer.setVisibility(View.GONE);
            // max holds the smaller side: a 4000 by 3000 image gives 3000, which Util.getScale
            // turns into scale.
            int max = vault.width > vault.height ? vault.height : vault.width;
            scale = Util.getScale(max);
            ImageLoader.loadImageNormal(vault.encryptPath, holder.image);
            // Here star must parse as a whole number; a value such as "1.5" throws
            // NumberFormatException.
            holder.image.setTotateVelut(Integer.parseInt(vault.star));

        }
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public TransformativeImageView image;

        public View itemView;
        public TextView timer;
        public FolderActivity.LAYOUTMANAGER MANAGER;
        public TextView name, size, date;
        public ImageView state_img;
        public FrameLayout state_lay;
        public ProgressBar state_progress;

        /**
         * This constructor leaves every view field null.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public MyViewHolder(View itemView, FolderActivity.LAYOUTMANAGER manager) {
            super(itemView);
            if (itemView == null)
                return;
            this.itemView = itemView;
            MANAGER = manager;
            if (manager == FolderActivity.LAYOUTMANAGER.LINEAR) {
                name = itemView.findViewById(R.id.name);
                size = itemView.findViewById(R.id.size);
                date = itemView.findViewById(R.id.date);

            }
            // Views present in both layouts.
            timer = itemView.findViewById(R.id.video_timer);
            image = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.checkBox);
            state_img = itemView.findViewById(R.id.state_img);
            state_lay = itemView.findViewById(R.id.state_lay);
            state_progress = itemView.findViewById(R.id.state_progress);

        }
    }

    public void setOnItemClickCallBack(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Callbacks for row taps and long presses; the adapter keeps no selection logic of its own.
     */
    public interface OnItemClickCallBack {
        void onItemClick(int position, ValutDao dao, ImageView status);

        void onLongClick(ValutDao dao);
    }

    /**
     * Grows the view from zero to full size on both axes together over 1000 ms, speeding up toward
     * the end.
     */
    private void addAnimator(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    private SimpleDateFormat dateFormat;

    /**
     * Formats milliseconds since the epoch as yyyy-MM-dd in the default time zone, so 0 gives the
     * epoch day; it reuses one shared formatter.
     */
    private String getLastModifiedTime(long date) throws Exception {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat.format(date);
    }

}
