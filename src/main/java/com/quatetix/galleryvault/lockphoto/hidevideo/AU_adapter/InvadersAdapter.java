/*
 * Shows a mixed list of Invader entries in a RecyclerView, where each entry is either a date title
 * row or a picture row. getItemViewType returns each entry's own type. onCreateViewHolder uses
 * that type to pick a layout, and the holder uses it to decide which child views to look up.
 * Picture rows show a select marker only while the adapter is in select state, and they load the
 * image either plainly or blurred depending on values stored in shared preferences. Taps on a
 * picture go to the registered callback; the adapter never changes any selection itself.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Invader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.BlurTransformation;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.HMedia.ImageLoader;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.ConfigUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.OKDownloadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class InvadersAdapter extends RecyclerView.Adapter<InvadersAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Invader> list;
    /**
     * A single flag for the whole list, so it toggles every picture row's marker at once;
     * updateData resets it to false.
     */
    private boolean isSelectState = false;//是否处于选择状态
    private ArrayList<Invader> selectList;//已经选中的数据集合

    public InvadersAdapter(Context context, ArrayList<Invader> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Rebinds every row so that each picture row's marker visibility follows the new flag.
     */
    public void updateSelectState(boolean isSelect) {
        isSelectState = isSelect;
        notifyDataSetChanged();
    }


    /**
     * Swapping the list also leaves select state, and a full rebind then applies both changes.
     */
    public void updateData(ArrayList<Invader> list) {
        this.list = list;
        isSelectState = false;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = null;
        View view;
        if (viewType == Invader.TYPE_TITLE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_invader_item_title, null);
            holder = new MyViewHolder(view, viewType);
        } else if (viewType == Invader.TYPE_PICTURE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_invader_item, null);
            holder = new MyViewHolder(view, viewType);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder's stored type, not the entry, picks the branch; this works because the holder
        // was created for the same position's type.
        final Invader invader = list.get(position);

        if (holder.type == Invader.TYPE_TITLE) {
            holder.title.setText(invader.date);
        } else if (holder.type == Invader.TYPE_PICTURE) {
            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous binding left.
            if (isSelectState) {
                holder.selectBtn.setVisibility(View.VISIBLE);
            } else {
                holder.selectBtn.setVisibility(View.GONE);

            }
            // && binds tighter than ||, so the unblurred path runs when both advance values equal
            // 1, or when pay_bill is nonzero; for example, 1, 0 and 0 fall through to the blurred
            // Glide load.
            int is_high_version = SharedpreferencesUtil.getInt(ConfigUtil.FBCONFIG_ADVANCE, 0);
            int paybill = SharedpreferencesUtil.getInt("pay_bill", 0);
            if (is_high_version == 1 && OKDownloadUtils.getInstance().advance_exire == 1 || paybill != 0) {
                ImageLoader.loadBinImageNormal(invader.path, holder.picture, R.mipmap.default_cover_1);

            } else {
                //Glide
                Glide.with(App.getInstance()).load(invader.path)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 8)))
                        .placeholder(R.mipmap.default_cover_1)
                        .into(holder.picture);
            }

            // A new listener is attached on every bind, capturing this bind's position and entry;
            // the adapter does not toggle the marker itself and only passes the marker view to the
            // callback.
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onItemClick(position, holder.selectBtn, invader);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This type reaches onCreateViewHolder as viewType, which ties the layout to the entry
        // kind.
        return list.get(position).type;
    }

    /**
     * Only the views belonging to the holder's type are looked up; the others stay null, so
     * binding must check type before touching them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public int type;//0 picture 1 title
        private TextView title;
        private ImageView picture;
        private ImageView selectBtn;


        /**
         * Leaves type at its default and looks up no child views.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
        }

        public MyViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;//1:title 0:picture

            if (type == Invader.TYPE_TITLE) {//title
                title = (TextView) itemView.findViewById(R.id.title);
            } else if (type == Invader.TYPE_PICTURE) {//picture
                picture = (ImageView) itemView.findViewById(R.id.invader);
                selectBtn = (ImageView) itemView.findViewById(R.id.selectState);
            }

        }
    }

    /**
     * Stays null until setOnItemClickCallBack is called; until then, picture taps do nothing.
     */
    private OnItemClickCallBack callBack;

    public void setOnItemClickCallBack(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }


    public interface OnItemClickCallBack {
        void onItemClick(int position, ImageView imageView, Invader data);
    }
}
