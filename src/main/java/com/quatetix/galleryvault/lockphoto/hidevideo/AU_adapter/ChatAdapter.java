/*
 * Shows a chat transcript, choosing a row layout from each message's type: 0 and 3 are left
 * bubbles, 2 is an animated loading row, and any other value is a right bubble. Two fixed
 * left-side texts have their trailing link words underlined and coloured. Every row forwards taps
 * to one callback along with its message. getItemViewType and onBindViewHolder both read the type,
 * and they must agree for the holder casts to hold.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AU_adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Message;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, used directly; a null list shows no rows.
     */
    private ArrayList<Message> list;

    private Context mContext;

    public onCallBack callBack = null;

    public ChatAdapter(Context context, ArrayList<Message> listData) {
        mContext = context;
        list = listData;
    }

    /**
     * Replaces the reference and redraws every row.
     */
    public void update(ArrayList<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // types 0 and 3 are shown on the left, 2 is the loading row, everything else on the right
        switch (viewType) {
            case 0:
            case 3:
                // Inflating with attachToRoot false applies the parent's layout params;
                // RecyclerView attaches the row itself.
                View view_left = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left_item, parent, false);
                viewHolder = new ChatHolderLeft(view_left);
                break;
            case 2:
                View view_loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left_loading, parent, false);
                viewHolder = new Loading(view_loading);
                break;
            default:
                View view_right_default = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_right_item, parent, false);
                viewHolder = new ChatHolderRight(view_right_default);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Message message = list.get(position);
        String text = "";

        // These branches mirror onCreateViewHolder's switch, so each cast matches the holder class
        // created for that type.
        if (message.getType() == 0 || message.getType() == 3) {
            // A null message text is shown as an empty bubble.
            text = message.getMessage() != null ? message.getMessage() : "";
            // Only an exact match gets styled, so any edit to SEND_EMAIL_TIP changes which text is
            // matched.
            if (text.equals(SEND_EMAIL_TIP)) {
                SpannableString spannableString = new SpannableString(text);
                // The span runs from "Send Now" to the end of the text, which here is exactly its
                // last 8 characters.
                spannableString.setSpan(new UnderlineSpan(), text.indexOf("Send Now"), text.length(), 0);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4db3ff")), text.indexOf("Send Now"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ChatHolderLeft) holder).message.setText(spannableString);
            } else if (text.equals("Or else you can pay $0.99 to help us verify your legality of having this Gallery Lock account.Verify Now")) {
                SpannableString spannableString = new SpannableString(text);
                // Same styling for the last 10 characters, "Verify Now"; only this exact string is
                // matched.
                spannableString.setSpan(new UnderlineSpan(), text.indexOf("Verify Now"), text.length(), 0);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4db3ff")), text.indexOf("Verify Now"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ChatHolderLeft) holder).message.setText(spannableString);
            } else {
                ((ChatHolderLeft) holder).message.setText(text);
            }
        } else if (message.getType() != 2) {
            // Right-side messages are shown as plain text with no link styling.
            text = message.getMessage() != null ? message.getMessage() : "";
            ((ChatHolderRight) holder).message.setText(text);
        } else {
            ((Loading) holder).loading.show();
            if (((Loading) holder).loading != null) {
                ((Loading) holder).loading.show();
            }
        }

        // Every row, including the loading row, forwards taps with its own message.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemClick(message);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is used directly as the view type, so new types fall into the
        // right-bubble default.
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public interface onCallBack {
        void onItemClick(Message message);
    }

    public void setOnItemClickListener(onCallBack callBack) {
        this.callBack = callBack;
    }

    public class ChatHolderLeft extends RecyclerView.ViewHolder {
        private TextView message;

        public ChatHolderLeft(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.message);
        }
    }

    public class ChatHolderRight extends RecyclerView.ViewHolder {
        private TextView message;

        public ChatHolderRight(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.message);
        }
    }

    public class Loading extends RecyclerView.ViewHolder {
        private AVLoadingIndicatorView loading;

        public Loading(View itemView) {
            super(itemView);
            loading = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi);
        }
    }


    /**
     * Public so other code can post this exact text and get the "Send Now" link styling.
     */
    public static final String SEND_EMAIL_TIP = "Sorry! Please describe your problem in details. Or you can send us your problem via email.Send Now";
}
