/*
 * Shows a list of PackageInfo entries as rows of app icon and app label, both loaded from the
 * PackageManager each time a row is bound. A tap on a row hands that row's PackageInfo to the
 * listener given through setAnInterface; with no listener set, taps do nothing. The list passed to
 * the constructor is kept by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

import java.util.List;

public class ChooseAppAdapter extends RecyclerView.Adapter<ChooseAppAdapter.ChooseAppAdapterHolder> {
    private Context mContenxt;
    private List<PackageInfo> apps;
    private ChooseAppAdapterInterface anInterface;

    public void setAnInterface(ChooseAppAdapterInterface anInterface) {
        this.anInterface = anInterface;
    }

    /**
     * Callback for row taps; it receives the exact PackageInfo that was bound to the tapped row.
     */
    public interface ChooseAppAdapterInterface {
        void onItemClick(PackageInfo info);
    }

    public ChooseAppAdapter(Context mContenxt, List<PackageInfo> apps) {
        this.mContenxt = mContenxt;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ChooseAppAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lauout_choose_app_item, parent, false);
        return new ChooseAppAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseAppAdapterHolder holder, int position) {
        // Icon and label are read from the package manager again on every bind, so scrolling
        // repeats that work; each entry needs a non-null applicationInfo.
        PackageInfo info = apps.get(position);
        Drawable icon = info.applicationInfo.loadIcon(mContenxt.getPackageManager());
        holder.imageView.setImageDrawable(icon);
        holder.name.setText(info.applicationInfo.loadLabel(mContenxt.getPackageManager()));
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after rows are bound still gets the taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anInterface != null) {
                    anInterface.onItemClick(info);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ChooseAppAdapterHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView name;

        public ChooseAppAdapterHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.choose_app_item_img);
            name = itemView.findViewById(R.id.choose_app_item_text);
        }
    }
}
