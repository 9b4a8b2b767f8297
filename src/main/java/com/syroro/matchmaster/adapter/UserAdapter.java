/*
 * Shows UserItem entries as cell_user cards in a RecyclerView. Each card has a shortened name with
 * age, distance or last-seen time, a photo and like or super-like icons. Every card's touches feed
 * one shared GestureDetector. The touch listener first writes the touched card's index into the
 * shared position field, and the detector callbacks then report that index to UserItemListener as
 * a single tap, double tap or long press. The gallery icon reports its own index directly.
 */
package com.syroro.matchmaster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.UserItem;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    private Context context;
    private List<UserItem> users;
    UserItemListener listener;

    /**
     * This is the index of the last touched card. The touch and gallery listeners write it, and
     * the gesture callbacks read it, so it must be set before the detector sees the event.
     */
    int position;
    /**
     * One detector for all cells, built in the constructor.
     */
    final GestureDetector gestureDetector;

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user, parent, false);
        return new UserViewHolder(itemView);
    }

    public void bindUserViewHolder(UserViewHolder holder, final int position) {
        final UserItem item = users.get(position);

        // Long names are cut to fit the cell
        final String rawName = item.name;
        String finalName = rawName;
        // Names longer than 8 characters are cut to their first 7. "Alexandra" (9) becomes
        // "Alexand", while an 8-letter name such as "Beatrice" stays whole.
        if (!TextUtils.isEmpty(rawName) && rawName.length() > 8) {
            finalName = rawName.substring(0, 7);
        }
        holder.nameText.setText(finalName + ", " + item.age);
        // Distance wins when present; otherwise the card shows the time since the user was last
        // seen.
        if (!TextUtils.isEmpty(item.distance)) {
            holder.distanceText.setText(item.distance);
        } else {
            holder.distanceText.setText(TimeUtils.timeAgo(context, item.lastSeen));
        }
        // All three icons start hidden because holders are recycled. Without this, a previous
        // user's icons could stay visible.
        holder.likeIcon.setVisibility(View.GONE);
        holder.messageIcon.setVisibility(View.GONE);
        holder.likeLargeIcon.setVisibility(View.GONE);

        String picUrl = item.getLowResPicUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            Picasso.with(context).load(picUrl).into(holder.pictureView);
        } else {
            // A recycled cell drops the last user's photo, loaded or still loading.
            Picasso.with(context).cancelRequest(holder.pictureView);
            holder.pictureView.setImageDrawable(null);
        }

        // Zero means no icon. A super like takes priority over a plain like.
        int superlikeIconResId = 0;
        if (item.isSuperLiked) {
            superlikeIconResId = R.drawable.superlike;
        } else if (item.isLiked) {
            superlikeIconResId = R.drawable.like;
        }

        // With a message sent, the small like icon shows beside the message icon. Otherwise the
        // large like icon shows alone.
        if (superlikeIconResId > 0) {
            if (item.isMessageSent) {
                holder.likeIcon.setImageResource(superlikeIconResId);
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setVisibility(View.VISIBLE);
            } else {
                holder.likeLargeIcon.setImageResource(superlikeIconResId);
                holder.likeLargeIcon.setVisibility(View.VISIBLE);
            }
        }

        // The tags carry the bound index, and the listeners read it back with an unboxing cast to
        // int.
        holder.rootLayout.setTag(position);
        holder.galleryIcon.setTag(position);
        // The root is made long-clickable so it can receive the long-press gesture.
        holder.rootLayout.setLongClickable(true);
        holder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Remember the touched cell so the gesture callbacks know which item it was
                UserAdapter.this.position = (int) view.getTag();
                // The detector's result tells the view whether the touch was consumed.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        holder.galleryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAdapter.this.position = (int) v.getTag();
                listener.onGalleryClick(UserAdapter.this.position);
            }
        });
    }

    public UserAdapter(Context context, List<UserItem> users, UserItemListener listener) {
        // The callbacks read listener and position through UserAdapter.this when an event arrives,
        // so assigning the fields after building the detector is fine.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                UserAdapter.this.listener.onItemDoubleTap(position);
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                UserAdapter.this.listener.onItemLongPress(position);
                super.onLongPress(e);
            }

            // GestureDetector calls this only once it is sure no second tap is coming. A double
            // tap therefore reports onItemDoubleTap and not two single taps.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                UserAdapter.this.listener.onItemSingleTap(position);
                return super.onSingleTapConfirmed(e);
            }
        });

        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The override hands off to the public helper, which can also be called directly.
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUserViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up each view of a cell once, when the holder is created.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView distanceText;
        public ImageView pictureView;
        public ImageView messageIcon;
        public ImageView likeIcon, likeLargeIcon, galleryIcon;
        public RelativeLayout rootLayout;

        public UserViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.nameTV);
            distanceText = itemView.findViewById(R.id.distanceTV);
            pictureView = itemView.findViewById(R.id.picIV);
            messageIcon = itemView.findViewById(R.id.messageIV);
            likeIcon = itemView.findViewById(R.id.likeIV);
            likeLargeIcon = itemView.findViewById(R.id.likeLargeIV);
            galleryIcon = itemView.findViewById(R.id.galleryIV);
            rootLayout = itemView.findViewById(R.id.rootRL);
        }
    }

    /**
     * Every callback gets the index in the adapter's list of the card that was touched.
     */
    public interface UserItemListener {
        void onItemSingleTap(int position);

        void onItemLongPress(int position);

        void onItemDoubleTap(int position);

        void onGalleryClick(int position);
    }
}
