package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the app's list adapters: the items, the inflater, the item click listener and, for a
 * list that shows one, the header view that the list screen puts above the items.
 */
public abstract class ChannelListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener<T> itemClickListener;
    protected View headerView;

    public ChannelListAdapter(Context context, ArrayList<T> items) {
        this(context, items, null);
    }

    public ChannelListAdapter(Context context, ArrayList<T> items, View headerView) {
        this.context = context;
        this.items = items;
        this.headerView = headerView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
