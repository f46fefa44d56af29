/*
 * Renders chat messages in an ArrayAdapter and picks a layout for each item from its text, sender
 * and type. An empty message becomes a connection notice that shows only the username. Messages
 * from "Admin" use the their_* layouts and all others use my_*, and each has an image variant and
 * a text variant. Image messages pass the message text to Glide as the image source. Every branch
 * except the notice formats the time the same way and shows only the clock part when the stored
 * date matches today's date.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlevio.rawkoststay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageFormat> {

    public MessageAdapter(Context context, int resource, List<MessageFormat> data){
        super(context, resource, data);
    }

    /**
     * A new row is inflated on every call and convertView is not used. The adapter's context must
     * be an Activity, because every branch casts it to get its layout inflater.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row;
        MessageFormat messageFormat = getItem(position);
        // isEmpty is true for both null and "", so a message with no text is shown as a connection
        // notice that carries only the username.
        if(TextUtils.isEmpty(messageFormat.getMessage())){
            row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.user_connected, parent, false);
            TextView nameConnected = row.findViewById(R.id.message_body);
            nameConnected.setText(messageFormat.getUsername());
        } else if(messageFormat.getUsername().equals("Admin")){
            Log.e("TAG", "PESAN BARU DATANG dari ADMIN");

            // Only the exact type "image" selects the picture layout, and any other non-null type
            // falls to the text layout.
            if (messageFormat.getTipe().equals("image")){
                ImageView image;

                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.their_image, parent, false);
                TextView time = row.findViewById(R.id.message_time);
                image = row.findViewById(R.id.ivImage);

                // Glide loads the image asynchronously into the view, so the picture can appear
                // after this row has been returned.
                Glide.with(getContext()).load(messageFormat.getMessage()).fitCenter().into(image);

                Integer timeLength = messageFormat.getTime().length();
                time.setVisibility(View.VISIBLE);

                Date date = new java.util.Date();
                // today is formatted in the device's default time zone, and the stored time's
                // first ten characters must use the same yyyy-MM-dd shape for the same-day test to
                // match.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

                Log.e("TAG", "Date Now : " + today);
                Log.e("TAG", "Tipe : " + messageFormat.getTipe());
                Log.e("TAG", "Time : " + messageFormat.getTime());

                // The time needs at least 14 characters for both substrings. For a 19-character
                // time, a same-day match shows characters 11 to 15, and any other date shows
                // characters 0 to 15; both cases drop the last three characters.
                if (today.equals(messageFormat.getTime().substring(0, 10))){
                    time.setText(messageFormat.getTime().substring(11, timeLength - 3));
                } else {
                    time.setText(messageFormat.getTime().substring(0, timeLength - 3));
                }

            } else {

                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.their_message, parent, false);
                TextView room = row.findViewById(R.id.message_body);
                TextView name = row.findViewById(R.id.name);
                TextView time = row.findViewById(R.id.message_time);

                Integer timeLength = messageFormat.getTime().length();
                room.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);

                room.setText(messageFormat.getMessage());
                name.setText(messageFormat.getUsername());

                Date date = new java.util.Date();
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

                Log.e("TAG", "Date Now : " + today);
                Log.e("TAG", "Tipe : " + messageFormat.getTipe());
                Log.e("TAG", "Time : " + messageFormat.getTime());

                room.setText(messageFormat.getMessage());
                // Uses the same same-day trimming as the image branch above.
                if (today.equals(messageFormat.getTime().substring(0, 10))){
                    time.setText(messageFormat.getTime().substring(11, timeLength - 3));
                } else {
                    time.setText(messageFormat.getTime().substring(0, timeLength - 3));
                }

            }

        } else {
            // Messages from any sender other than "Admin" are drawn with the my_* layouts, split
            // by the same image test.
            if (messageFormat.getTipe().equals("image")){
                ImageView image;

                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.my_image, parent, false);
                TextView time = row.findViewById(R.id.message_time);
                image = row.findViewById(R.id.ivImage);

                Glide.with(getContext()).load(messageFormat.getMessage()).fitCenter().into(image);

                Integer timeLength = messageFormat.getTime().length();
                time.setVisibility(View.VISIBLE);


                Date date = new java.util.Date();
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

                Log.e("TAG", "Date Now : " + today);
                Log.e("TAG", "Tipe : " + messageFormat.getTipe());
                Log.e("TAG", "Time : " + messageFormat.getTime());

                if (today.equals(messageFormat.getTime().substring(0, 10))){
                    time.setText(messageFormat.getTime().substring(11, timeLength - 3));
                } else {
                    time.setText(messageFormat.getTime().substring(0, timeLength - 3));
                }

            } else {
                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.my_message, parent, false);
                TextView message = row.findViewById(R.id.message_body);
                TextView time = row.findViewById(R.id.message_time);

                Date date = new java.util.Date();
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

                Log.e("TAG", "Date Now : " + today);
                Log.e("TAG", "Tipe : " + messageFormat.getTipe());
                Log.e("TAG", "Time : " + messageFormat.getTime());

                Integer timeLength = messageFormat.getTime().length();
                message.setText(messageFormat.getMessage());
                // Uses the same same-day trimming, which again requires a time of at least 14
                // characters.
                if (today.equals(messageFormat.getTime().substring(0, 10))){
                    time.setText(messageFormat.getTime().substring(11, timeLength - 3));
                } else {
                    time.setText(messageFormat.getTime().substring(0, timeLength - 3));
                }

            }
        }
        // Every branch assigns row, so the row returned is always the one that branch built.
        return row;
    }

}
