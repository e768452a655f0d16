/*
 * Displays recycle bin items as a grid of ValutDao thumbnails, with optional multi-select marks
 * and a play icon for videos. Each thumbnail is shown in full when FBCONFIG_ADVANCE is 1 and
 * OKDownloadUtils reports advance_exire as 1, when pay_bill is nonzero, or when isPin is set;
 * otherwise it is blurred. Selection is shared with the caller: the list passed to setSelectList
 * is kept by reference, its contents decide which marks are on, and it is handed back on every
 * tap. Binding also stamps deletetimer on any item that lacks one and writes it back through
 * DaoManager.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.BlurTransformation;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回收箱显示图片的适配器
 */
public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so addItem and removeItem also change the caller's list, and getDataList
     * returns that same instance.
     */
    private ArrayList<ValutDao> infos;
    /**
     * When true, the selection marks are visible and reflect selectList.
     */
    private boolean state = false;

    /**
     * Forces full thumbnails regardless of the stored preferences.
     */
    private boolean isPin = false;
    private OnItemClickListener listener;
    /**
     * Starts empty and is replaced by setSelectList. It is passed to the listener on every tap so
     * the caller can add or remove items.
     */
    private ArrayList<ValutDao> selectList = new ArrayList<>();

    public RecycleBinAdapter(Context mContext, ArrayList<ValutDao> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    public void updateData(ArrayList<ValutDao> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void updateDataAndState(boolean state, ArrayList<ValutDao> infos) {
        this.infos = infos;
        this.state = state;
        notifyDataSetChanged();
    }

    public void updateState(boolean state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public void setPin(boolean state) {
        this.isPin = state;
        notifyDataSetChanged();
    }

    public ArrayList<ValutDao> getDataList() {
        return infos;
    }

    /**
     * 添加一个item
     */
    public void addItem(ValutDao info, int pos) {
        // pos must be between 0 and the list size inclusive, or ArrayList throws
        // IndexOutOfBoundsException.
        infos.add(pos, info);
        notifyItemInserted(pos);
    }

    /**
     * 删除指定的item
     */
    public void removeItem(int pos) {
        // With an int argument this is the index overload, so pos must be a valid index.
        // notifyItemRemoved then animates only that row.
        infos.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(mContext, R.layout.layout_recycle_bin_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ValutDao info = infos.get(position);
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition keeps the reported index current after addItem or
                    // removeItem shift rows without rebinding them.
                    listener.onItemClick(holder.getAdapterPosition(), info, holder.selectState, selectList);
                }
            }
        });

        if (state) {
            holder.selectState.setVisibility(View.VISIBLE);

            // If selectList is null, the mark keeps whatever image the recycled holder last
            // showed.
            if (selectList != null) {
                if (selectList.contains(info)) {
                    holder.selectState.setImageResource(R.mipmap.select_on);
                } else {
                    holder.selectState.setImageResource(R.mipmap.select_off);
                }
            }
        } else {
            holder.selectState.setVisibility(View.GONE);
        }

        // Only "video", "picture" and "gif" are handled. For any other type, the picture and play
        // icon keep the state of the recycled holder.
        if (TextUtils.equals(info.type, "video")) {
            holder.videoPlayBtn.setVisibility(View.VISIBLE);
            // Both preferences are read on every bind. paid turns any nonzero pay_bill value into
            // 1.
            int advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            int paid = SharedpreferencesUtil.getInt("pay_bill", 0) == 0 ? 0 : 1;

            // Example: advance 1 with advance_exire 0, no payment and no pin gives the blurred
            // thumbnail. With advance_exire 1, or with any nonzero pay_bill, the same item shows
            // in full.
            if ((advance == 1 && OKDownloadUtils.getInstance().advance_exire == 1) || paid != 0 || isPin) {
                //显示原图
                ImageLoader.setImageInView(mContext, info.encryptPath, holder.picture);
            } else {
                //显示模糊图
                ImageLoader.setImageBlurInView(mContext, info.encryptPath, holder.picture);
            }
        } else if (TextUtils.equals(info.type, "picture") || TextUtils.equals(info.type, "gif")) {
            holder.videoPlayBtn.setVisibility(View.GONE);

            int advance = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            int paid = SharedpreferencesUtil.getInt("pay_bill", 0) == 0 ? 0 : 1;

            // Uses the same unlock rule as videos. Pictures and gifs use other loaders but the
            // same default_cover_1 placeholder in both branches.
            if ((advance == 1 && OKDownloadUtils.getInstance().advance_exire == 1) || paid != 0 || isPin) {
                //显示原图
                ImageLoader.loadBinImageNormal(info.encryptPath, holder.picture, R.mipmap.default_cover_1);
            } else {
                //显示模糊图
                Glide.with(App.getInstance()).load(info.encryptPath).apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 8))).placeholder(R.mipmap.default_cover_1).into(holder.picture);
            }
        }

        // A zero deletetimer means the item has no time in the bin yet. The first bind sets it to
        // now and saves it, so later binds skip this write.
        if (info.deletetimer == 0) {
            info.deletetimer = System.currentTimeMillis();
            DaoManager.getInstance().updateData(info);
        }
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public void setOnItemClickCallBack(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list instance, so later changes the caller makes show on the next rebind.
     */
    public void setSelectList(ArrayList<ValutDao> selectList) {
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    /**
     * Caches the thumbnail, selection mark and play icon of layout_recycle_bin_item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private ImageView selectState;
        private ImageView videoPlayBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.invader);
            selectState = (ImageView) itemView.findViewById(R.id.selectState);
            videoPlayBtn = (ImageView) itemView.findViewById(R.id.videoPlayBtn);
        }
    }

    /**
     * selectState and selectList are passed so the caller can flip the mark and update the shared
     * selection in one step.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ValutDao info, ImageView selectState, ArrayList<ValutDao> selectList);
    }

    private String getSavingTime(long deletetimer) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String savingTime = "";
        try {
            Date now = new Date(deletetimer);
            long l = 604800000L - (sdf.parse(sdf.format(System.currentTimeMillis())).getTime() - now.getTime());
            long day = l / (24 * 60 * 60 * 1000);//天
            if (day <= 1) {
                savingTime = day + mContext.getString(R.string.day);
            } else {
                savingTime = day + mContext.getString(R.string.days);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savingTime;
    }
}
