/*
 * Binds a list of notifications to a RecyclerView, inflating cell_notification for each reusable
 * row and filling its three text views on each bind. The list is held by reference, so changes to
 * it show only after the caller notifies the adapter.
 */
package in.pridefen.myvyomi.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.data.PushNotificationDto;
import in.pridefen.myvyomi.utils.CommonLib;

import java.util.ArrayList;

/**
 * One row per notification: its header, message and date. A null list shows no rows.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.NotificationViewHolder> {

    private final ArrayList<PushNotificationDto> notifications;
    private final Context context;

    public NotificationRecyclerViewAdapter(ArrayList<PushNotificationDto> notifications, Context context, Activity activity) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params and RecyclerView attaches the
        // row itself.
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Called only for positions below getItemCount, so the null check there keeps this from
        // running on a null list.
        PushNotificationDto notification = notifications.get(position);
        holder.header.setText(notification.getNotificationHeader());
        holder.message.setText(notification.getNotificationMessage());
        // createdDate is a long that CommonLib turns into the shown date text.
        holder.date.setText(CommonLib.convertLongtoDate(notification.getCreatedDate()));
    }

    @Override
    public int getItemCount() {
        return notifications == null ? 0 : notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView message;
        TextView date;

        /**
         * The three views are looked up once here and reused on every rebind of this row.
         */
        NotificationViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.notification_header);
            message = (TextView) itemView.findViewById(R.id.notification_message);
            date = (TextView) itemView.findViewById(R.id.notification_date);
        }
    }
}
