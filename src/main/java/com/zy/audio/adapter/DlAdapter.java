/*
 * Binds a list of music groups to a RecyclerView, one row per group. A row falls back to the first
 * file's path when its title is empty. A playing group gets both the highlight color and the
 * selected state. Taps on the row and on the more button pass the group's file list and the row's
 * current adapter position to the listeners set on the adapter.
 */
package com.zy.audio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zy.audio.R;
import com.zy.audio.bean.GroupMusicInfo;
import com.zy.audio.bean.MusicFile;

import java.util.List;

/** One row a group: its first file's title and the group's size; the playing row stands out. */
public class DlAdapter extends RecyclerView.Adapter<DlAdapter.ViewHolder> {
    private static final int COLOR_PLAYING = Color.rgb(0x21, 0xC8, 0x94);
    private static final int COLOR_NORMAL = Color.rgb(0x22, 0x22, 0x22);

    public interface OnItemPlayClickListener {
        void onClick(View v, List<MusicFile> list, int postion);
    }

    public interface OnItemMoreClickListener {
        void onClick(View v, List<MusicFile> list, int postion);
    }

    private final int layoutId;
    private final Context context;
    /**
     * Replaced whole by setNewData. A null list is allowed and counts as zero rows.
     */
    private List<GroupMusicInfo> list;
    private OnItemPlayClickListener onItemPlayClickListener;
    private OnItemMoreClickListener onItemMoreClickListener;

    public DlAdapter(int layoutId, List<GroupMusicInfo> list, Context context) {
        this.layoutId = layoutId;
        this.list = list;
        this.context = context;
    }

    /**
     * Redraws every row, since no diff is computed.
     */
    public void setNewData(List<GroupMusicInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<GroupMusicInfo> getData() {
        return list;
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        this.onItemPlayClickListener = listener;
    }

    public void setOnItemMoreClickListener(OnItemMoreClickListener listener) {
        this.onItemMoreClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMusicInfo group = list.get(position);
        // Each group must hold at least one file, or get(0) throws.
        MusicFile first = group.getList().get(0);
        holder.tvName.setText(TextUtils.isEmpty(first.getTitle()) ? first.getPath() : first.getTitle());
        holder.tvNum.setText(context.getString(R.string.group_size, group.getList().size()));
        // The color and the selection are both set on every bind, so a recycled row never keeps an
        // old highlight.
        holder.tvName.setTextColor(group.isPlay() ? COLOR_PLAYING : COLOR_NORMAL);
        holder.itemView.setSelected(group.isPlay());
        // The listener field is read at click time, so a listener set after binding still applies.
        holder.itemView.setOnClickListener(v -> {
            if (onItemPlayClickListener != null) {
                // The position is read at click time, so it stays current after items move. It is
                // -1 (NO_POSITION) while the row is being removed.
                onItemPlayClickListener.onClick(v, group.getList(), holder.getAdapterPosition());
            }
        });
        holder.ivMore.setOnClickListener(v -> {
            if (onItemMoreClickListener != null) {
                onItemMoreClickListener.onClick(v, group.getList(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvNum;
        /**
         * Typed as View, so the more button can be any kind of view in the layout.
         */
        final View ivMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNum = itemView.findViewById(R.id.tvNum);
            ivMore = itemView.findViewById(R.id.ivMore);
        }
    }
}
