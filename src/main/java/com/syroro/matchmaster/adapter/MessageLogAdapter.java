/*
 * Turns a list of MessageLog entries into row_log rows. Each row shows the name, how long ago the
 * event happened, an event text and an avatar. A new row finds its views once and stores them in a
 * LogViewHolder set as the view's tag. A reused row gets the holder back from that tag, so
 * findViewById runs only on inflation.
 */
package com.syroro.matchmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.MessageLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageLogAdapter extends ArrayAdapter<MessageLog> {
    Context context;
    LayoutInflater inflater;
    /**
     * This is the same list handed to the ArrayAdapter constructor, and getView reads rows from it
     * by position.
     */
    ArrayList<MessageLog> messages;
    /**
     * One holder field serves every call. It is overwritten at the start of each getView and means
     * something only within that call.
     */
    LogViewHolder holder;

    public MessageLogAdapter(Context context, ArrayList<MessageLog> objects) {
        super(context, R.layout.row_log, objects);
        messages = objects;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageLog item = messages.get(position);

        // If the inflater is ever null, it is fetched again from the context before any row is
        // inflated.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_log, null);
            holder = new LogViewHolder();
            holder.avatar = convertView.findViewById(R.id.logPicIV);
            holder.nameText = convertView.findViewById(R.id.logNameTV);
            holder.eventText = convertView.findViewById(R.id.logEventTV);
            holder.dateText = convertView.findViewById(R.id.logDateTV);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }

        // The event text depends on two things. A manual entry always gets manual_message. An
        // automatic entry gets auto_message_icebreaker when its message text is non-empty, and
        // auto_message when that text is null or empty.
        int resourceId;

        if (!item.isAuto) {
            resourceId = R.string.manual_message;
        } else {
            if (!TextUtils.isEmpty(item.message)) {
                resourceId = R.string.auto_message_icebreaker;
            } else {
                resourceId = R.string.auto_message;
            }
        }

        holder.nameText.setText(item.name);
        holder.dateText.setText(TimeUtils.timeAgo(context, item.date));
        holder.eventText.setText(resourceId);
        if (!TextUtils.isEmpty(item.pic)) {
            Picasso.with(context).load(item.pic).into(holder.avatar);
        } else {
            // A recycled row drops the last entry's photo, loaded or still loading.
            Picasso.with(context).cancelRequest(holder.avatar);
            // Entries with no picture show the like drawable as a placeholder.
            holder.avatar.setImageResource(R.drawable.like);
        }

        return convertView;
    }

    /**
     * Holds the four views of one row so reuse skips the lookups.
     */
    static class LogViewHolder {
        CircleImageView avatar;
        TextView nameText, eventText, dateText;
    }
}
