/*
 * Binds a list of Chat items to a RecyclerView and picks one of three layouts for each row.
 * getItemViewType chooses the layout from the chat's type and sender, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills in the message and time text.
 */
package com.garlevio.rawkoststay.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.rawkoststay.R;
import com.garlevio.rawkoststay.ui.chat.Chat;

import java.util.List;

public class RecyclerViewChatAdapter extends RecyclerView.Adapter<RecyclerViewChatAdapter.ViewHolder> {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder reads back to choose a
     * layout.
     */
    public static final int MSG_TYPE_LEFT = 0;
    public static final int MSG_TYPE_RIGHT = 1;
    public static final int MSG_TYPE_CENTER = 2;
    Boolean test = true;


    private String imageUrl;
    private String username;
    private List<Chat> mChat;

    public RecyclerViewChatAdapter(List<Chat> mChat, String imageUrl, String username){
        this.mChat = mChat;
        this.imageUrl = imageUrl;
        this.username = username;

    }

    @Override
    public RecyclerViewChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any code other than left or right, including MSG_TYPE_CENTER, falls through to the
        // center layout.
        if (viewType == MSG_TYPE_LEFT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left, parent, false);
            return new RecyclerViewChatAdapter.ViewHolder(view);
        } else if (viewType == MSG_TYPE_RIGHT){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            return new RecyclerViewChatAdapter.ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_center, parent, false);
            return new RecyclerViewChatAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewChatAdapter.ViewHolder holder, int position) {
        // All three layouts must provide show_message and time_message, because both are set on
        // every row whatever its view type.
        Chat chat = mChat.get(position);

        holder.show_message.setText(chat.getMessage());
        holder.time_message.setText(chat.getTime());
    }


    @Override
    public int getItemCount() {
        return mChat.size();
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = mChat.get(position);

        // A null username is replaced once and stored in the field, so this row and every later
        // row compare senders against "demo".
        if (username == null){
            username = "demo";
        }

        // Only "CHAT" entries are split by sender, and every other type is centered; the type must
        // not be null, since equals is called on it. A sender equal to username goes right, and a
        // null or different sender goes left.
        if (chat.getType().equals("CHAT")) {
            if (chat.getSender() != null && chat.getSender().equals(username)) {
                return MSG_TYPE_RIGHT;
            } else {
                return MSG_TYPE_LEFT;
            }
        } else {
            return MSG_TYPE_CENTER;
        }
    }

    /**
     * Caches the text views found once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView show_message;
        public ImageView profile_image;
        public TextView time_message;

        public ViewHolder(View itemView) {
            super(itemView);
            show_message = itemView.findViewById(R.id.show_message);
            time_message = itemView.findViewById(R.id.time_message);
        }
    }

}
