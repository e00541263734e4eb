/*
 * Base adapter where subclasses pick a layout resource per position and fill each row. The layout
 * id doubles as the view type, so onCreateViewHolder receives it and inflates it directly. It then
 * caches, in the holder, the views listed for that layout in multiSelectIds. Row clicks go to an
 * optional listener together with the row's current adapter position.
 */
package zenrivan.gts.devices;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of devices. Each item's layout comes from getItemLayout; the view ids listed for that layout
 * are looked up once per row and kept in the holder's views, for bindView to fill.
 */
public abstract class DeviceListAdapter<T> extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    private final Context context;
    private final List<T> items;
    private final SparseArray<int[]> multiSelectIds;
    /**
     * The listener is read when a click happens, so setting it after rows exist still takes
     * effect.
     */
    private OnDeviceClickListener listener;

    public DeviceListAdapter(Context context, List<T> items, SparseArray<int[]> multiSelectIds) {
        this.context = context;
        this.items = items;
        this.multiSelectIds = multiSelectIds;
    }

    public abstract int getItemLayout(int position);

    public abstract void bindView(ViewHolder viewHolder, T item, int position);

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that share a layout share recycled holders. The layout id must therefore be a real
        // layout resource, because onCreateViewHolder inflates it.
        return getItemLayout(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // A layout with no entry gets an empty array, leaving views empty. An id absent from the
        // layout is stored with whatever findViewById returns.
        for (int id : multiSelectIds.get(layout, new int[0])) {
            holder.views.put(id, view.findViewById(id));
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at creation, so it
                // follows moves. It can be RecyclerView.NO_POSITION while the row is being
                // removed.
                listener.onDeviceClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(View view, int position);
    }
}
