/*
 * Binds ListError.Item reports to rows of a RecyclerView and passes taps on through
 * ICallListErrorListioner. setItems replaces the whole list, while addItems appends a further page
 * and notifies only the inserted range, so rows already shown are not rebound.
 */
package com.renvevan.nsfeedback.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.data.model.ListError;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device's reports: text, time and whether a reply is still unread. A tap hands the
 * report to the listener.
 */
public class ListNotificationErrorAdapter extends RecyclerView.Adapter<ListNotificationErrorAdapter.ViewHolder> {
    private final Context context;
    private final ICallListErrorListioner listener;
    private final List<ListError.Item> items = new ArrayList<>();

    public interface ICallListErrorListioner {
        void callListNotifocationErrorDialog(ListError.Item item);
    }

    public ListNotificationErrorAdapter(Context context, ICallListErrorListioner listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<ListError.Item> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<ListError.Item> list) {
        // Null or empty pages change nothing and send no notification.
        if (list == null || list.isEmpty()) return;
        // Example: with 20 rows shown and a page of 10, rows 20 to 29 are reported inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_notification_error, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListError.Item item = items.get(position);
        holder.tvInformation.setText(item.getInformation());
        holder.tvTime.setText(item.getTimecreate());
        // Only the exact string "0" means unread; any other value, null included, shows the row as
        // read.
        boolean unread = "0".equals(item.getReaded());
        holder.viewUnread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        // The label is cleared for read rows, otherwise a recycled view would keep the text of an
        // unread row bound earlier.
        holder.tvReaded.setText(unread ? context.getString(R.string.feedback_unread) : "");
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up when the tap happens, not captured at bind time, so the
            // item passed on matches the row even after addItems has inserted rows; NO_POSITION,
            // seen while the row is being removed or laid out, drops the tap.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            ListError.Item clicked = items.get(pos);
            if (listener != null) listener.callListNotifocationErrorDialog(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvInformation;
        final TextView tvTime;
        final TextView tvReaded;
        final View viewUnread;

        ViewHolder(View v) {
            super(v);
            tvInformation = v.findViewById(R.id.tvInformation);
            tvTime = v.findViewById(R.id.tvTime);
            tvReaded = v.findViewById(R.id.tvReaded);
            viewUnread = v.findViewById(R.id.viewUnread);
        }
    }
}
