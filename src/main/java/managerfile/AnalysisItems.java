package managerfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.analysis.AnalysisResultDetailActivity;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The page of AnalysisResultDetailActivity that lists one analysis result: the list, a notice bar
 * above it and the delete/move bar below. The arguments name the result (AnalysisCtrl.getResult).
 * Items are read off the UI thread (loadResultItems) and shown on it (showResultItems).
 */
public abstract class AnalysisItems extends Fragment {
    public static final String ARG_CATEGORY = "category";
    public static final String ARG_TYPE = "type";
    public static final String ARG_INDEX = "index";
    public static final String ARG_MODE = "displayMode";

    /** A row: the file and whether it is ticked. */
    public static class AnalysisItem {
        public FileEntry2 file;
        public boolean selected;
    }

    /** The line of text above the list. */
    protected static class NoticeBar {
        final View view;

        NoticeBar(View view) {
            this.view = view;
        }

        public void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected String analysisCategory;
    protected String analysisType;
    protected int resultIndex;
    protected int displayMode;
    protected RecyclerView recyclerView;
    protected NoticeBar noticeBar;
    protected TextView deleteButton, moveButton;
    protected View bottomBar, contentLayout;
    private TextView noticeText;
    private View emptyView;
    /** Bytes handed to delete or move since the page opened. */
    protected final AtomicLong operatedSize = new AtomicLong();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        analysisCategory = args.getString(ARG_CATEGORY);
        analysisType = args.getString(ARG_TYPE);
        resultIndex = args.getInt(ARG_INDEX);
        displayMode = args.getInt(ARG_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analysis_result_page, container, false);
        initViews(view);
        initItemDecoration();
        initAdapter();
        refresh();
        return view;
    }

    protected void initViews(View theView) {
        contentLayout = theView;
        recyclerView = (RecyclerView) theView.findViewById(R.id.analysis_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noticeText = (TextView) theView.findViewById(R.id.analysis_result_notice);
        noticeBar = new NoticeBar(noticeText);
        emptyView = theView.findViewById(R.id.analysis_result_empty);
        bottomBar = theView.findViewById(R.id.analysis_result_bottom_bar);
        deleteButton = (TextView) theView.findViewById(R.id.analysis_result_delete);
        moveButton = (TextView) theView.findViewById(R.id.analysis_result_move);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveClicked();
            }
        });
    }

    protected void initItemDecoration() {
    }

    protected void showNotice(int resId) {
        noticeText.setText(resId);
    }

    protected void reload() {
        refresh();
    }

    /** Reads the items in the background, then shows them while the page is still attached. */
    protected void refresh() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadResultItems();
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            showResultItems();
                        }
                    }
                });
            }
        });
    }

    protected void setHasItems(boolean hasItems) {
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    /** Opens the row's file in its viewer. */
    protected void openItem(AnalysisItem item, boolean withChooser) {
        if (withChooser) {
            ActivityOpenUtils.openWithDefault(getActivity(), item.file.getPath());
        } else {
            ActivityOpenUtils.openFile(getActivity(), null, item.file.getPath());
        }
    }

    /** Called with each list of files a result yields, as it is turned into rows. */
    protected void onFilesLoaded(List<FileEntry2> files) {
    }

    /** Called after rows left the list; the analysis page reads its cards again when shown. */
    protected void onItemsRemoved() {
        getActivity().setResult(android.app.Activity.RESULT_OK);
    }

    public boolean onBackPressed() {
        return false;
    }

    protected abstract void onDeleteClicked();

    protected abstract void onMoveClicked();

    protected abstract void initAdapter();

    protected abstract void loadResultItems();

    protected abstract void showResultItems();

    protected abstract AnalysisResultDetailActivity getResultActivity();

    public abstract void selectAll();

    public abstract void selectNone();

    public abstract void selectInterval();

    public abstract void addMenuItems(List<MenuItem2> list);
}
