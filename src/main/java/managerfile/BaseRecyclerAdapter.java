package managerfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items loaded off the main thread (loadItems), one row each with an icon, a title and a
 * line below it. reset() loads the items again and tells the fragment's callback how many there are.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemHolder> {
    protected final Context context;
    private final BaseRecyclerFragment.Callback callback;
    protected final List<T> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener listener;
    private int loadId;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context, BaseRecyclerFragment.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        final int id = ++loadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<T> loaded = loadItems();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != loadId) {
                            return;
                        }
                        items.clear();
                        items.addAll(loaded);
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onLoaded(items.size());
                        }
                    }
                });
            }
        }).start();
    }

    protected abstract List<T> loadItems();

    protected abstract void bind(ItemHolder holder, T item);

    protected abstract void onItemClick(T item);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_device_media, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final T item = items.get(position);
        bind(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        ItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
        }
    }
}
