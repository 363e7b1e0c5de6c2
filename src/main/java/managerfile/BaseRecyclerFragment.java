package managerfile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * A fragment holding one list (a RecyclerView) and the picture shown while the list is empty.
 * Subclasses build the adapter in initView.
 */
public abstract class BaseRecyclerFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener {
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter adapter;
    private ImageView emptyView;

    /** Told by the adapter when its items were (re)loaded. */
    public interface Callback {
        void onLoaded(int count);
    }

    /** The host screen of a selectable list. */
    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onSelectionFinished();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        emptyView = (ImageView) root.findViewById(R.id.content_empty_iv);
        emptyView.setImageResource(getEmptyImageRes());
        initView(savedInstanceState, new Callback() {
            @Override
            public void onLoaded(int count) {
                emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        });
        if (adapter != null) {
            adapter.reset();
        }
        return root;
    }

    protected abstract void initView(Bundle savedInstanceState, Callback callback);

    protected abstract int getEmptyImageRes();

    /** The page became the visible one: its list is loaded again. */
    public void onShown() {
        if (adapter != null) {
            adapter.reset();
        }
    }

    public BaseRecyclerAdapter getController() {
        return adapter;
    }
}
