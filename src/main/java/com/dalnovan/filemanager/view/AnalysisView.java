/*
 * Shows a storage analysis for one path. While AnalysisCtrl scans, a loading panel lists its
 * entries, each with a spinner or a check mark; when the scan finishes, a results list fades in
 * over that panel. The view attaches itself to the AnalysisCtrl singleton in initViews, and the
 * controller owns the path, progress state, entries and results, while this page keeps only copies
 * such as currentPath and entries. loadPath either starts a new analysis or restores the
 * controller's cached one, updateItem and the append methods feed progress and results in, and a
 * category popup starts an analysis of another path. Deselecting the page pauses a running scan
 * unless another analysis page is current.
 */
package com.dalnovan.filemanager.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCallback;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisEntry;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import managerfile.AnalysisListAdapter;
import managerfile.AnalysisResult2;
import managerfile.BaseFileComparator;
import managerfile.DisplayUtils;
import managerfile.FileIconLoader;
import managerfile.PopupListAdapter;
import managerfile.ScrollPauseListener;

import org.json.JSONException;
import org.json.JSONObject;

//Storage analysis page

public class AnalysisView extends FileListView implements AnalysisCtrl.Page {

    private View analysisContainer;

    private RecyclerView resultList;

    private View loadingView;

    private RecyclerView loadingList;

    private TextView titleText;

    private TextView pathText;

    private LinearLayoutManager loadingLayoutManager;

    private LoadingAdapter loadingAdapter;

    /**
     * Path this page is bound to, kept as given by the controller or normalized by PathUtils; null
     * or empty means no analysis is bound yet, which loadPath uses to decide between restoring the
     * controller's cached state and starting over.
     */
    private String currentPath = null;

    /**
     * Local snapshot of the controller's entries, filled by updateTitles; LoadingAdapter reads it
     * directly for its rows and count, and markItemFinished flips the finished flag of its items
     * in place.
     */
    private List<AnalysisEntry> entries;

    private AnalysisListAdapter resultAdapter;

    private LinearLayout categoryContent;

    private ImageView arrowIcon;

    private TextView categoryText;

    private PopupWindow categoryPopup;

    private PopupListAdapter popupAdapter;

    /**
     * Source tag for statistics events and for the result adapter; kept non-null so the JSON
     * payloads never carry a null.
     */
    private String openFrom  = "";
    private Context context;

    public AnalysisView(Context context, BaseFileComparator comparator, PageListener pageListener){
        super(context,comparator,pageListener);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_page;
    }

    @Override
    protected void initViews() {
        // Attaches before any other setup so the controller can call back into this page as soon
        // as it has state.
        AnalysisCtrl.getInstance().attachView(this);
        entries = new ArrayList<>();
        loadingView = findView(R.id.analysis_loading_popview_rlt_loading);
        findView(R.id.analysis_loading_popview_view_loading);

        loadingList = (RecyclerView) findView(R.id.analysis_loading_popview_lst);
        loadingList.setHasFixedSize(true);
        pathText = (TextView) findView(R.id.analysis_loading_popview_txt_path);
        titleText = (TextView) findView(R.id.tv_title);
        // The loading list gets its own layout manager; a RecyclerView cannot share one with the
        // results list.
        loadingLayoutManager = new WrapContentLinearLayoutManager(pageContext);
        loadingList.setLayoutManager(loadingLayoutManager);
        loadingAdapter = new LoadingAdapter();
        loadingList.setAdapter(loadingAdapter);

        loadingList.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.analysis_loading_bg));

        //analysis
        analysisContainer = findView(R.id.analysis_container);
        categoryContent = (LinearLayout) findView(R.id.ll_analysis_catgory_content);
        arrowIcon = (ImageView) findView(R.id.iv_icon_down_arrow);
        // Starts the arrow at 180 degrees, the closed state; showCategoryPopup turns it to 0 and
        // the popup's dismiss listener turns it back to 180.
        android.support.v4.view.ViewCompat.setRotation(arrowIcon, 180.0f);
        categoryText = (TextView) findView(R.id.tv_analysis_catgory);
        resultList = (RecyclerView) findView(R.id.recyclerview);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(pageContext);
        resultList.setLayoutManager(wrapContentLinearLayoutManager);

        // Hands the shared FileIconLoader to a ScrollPauseListener, which links icon loading to
        // the list's scroll state.
        resultList.addOnScrollListener(new ScrollPauseListener(FileIconLoader.getInstance()));

        resultAdapter = new AnalysisListAdapter(pageContext);
        resultList.setAdapter(resultAdapter);
        categoryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPopup(view);
                //Statistics click category button
                StatisticsManager.getInstance().logEvent("analyze_list_click","click");
            }
        });
    }

    public void showLoadingPopup(){
        // Takes the path from the controller rather than from loadPath, so the titles and the
        // category label match what is actually being scanned.
        currentPath = AnalysisCtrl.getInstance().getCurrentPath();
        CardFactory2.getInstance().onPageShow("analysis");
        loadingView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventValue","show");
            jsonObject.put("from",openFrom);
            StatisticsManager.getInstance().logJsonEvent("analyze_loading_show",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh adapter drops any rows and view holders bound to a previous run; updateTitles
        // below then refills entries and notifies it.
        loadingAdapter = new LoadingAdapter();
        loadingList.setAdapter(loadingAdapter);
        updateTitles();
        analysisContainer.setVisibility(View.GONE);
        // The old result adapter is released before it is replaced, and the new one takes
        // openFrom, so openFrom must already be set (loadPath sets it before starting) for result
        // events to carry the right source.
        resultAdapter.release();
        resultAdapter = new AnalysisListAdapter(pageContext);
        resultAdapter.openFrom = openFrom;
        resultList.setAdapter(resultAdapter);
        updateCategoryLabel(currentPath);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onSelected(int position) {
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the scan has finished on a local path, and then the
        // controller moves up one level; otherwise false lets the host handle back as usual.
        if(AnalysisCtrl.getInstance().isFinished()&&PathUtils.isLocalPath(currentPath)){
             AnalysisCtrl.getInstance().navigateUp();
             return true;
        }
        return false;
    }


    @Override
    protected void loadPath(FileEntry2 fileEntry2, TypedMap arguments) {
        // Arguments mean a new request: the controller is reset first, then path, names, the
        // callback under "scene" and openFrom are read from the map.
        if(arguments != null) {
            resetAnalysis();
            String path = arguments.getString("path");
            String appName = arguments.getString("appName");
            String packageName = arguments.getString("packageName");
            AnalysisCallback scene = (AnalysisCallback)arguments.get("scene");

            String openFromStr = arguments.getString("openFrom");
            openFrom = openFromStr == null ? "" : openFromStr;
            Logger.e("analysisopen","openFrom : "+openFromStr);


            // With no path bound yet, a cached controller path equal to the requested one is
            // reused instead of being rescanned: a running scan shows the loading panel, a
            // finished one shows its results at once. Any other case, including an already bound
            // page, starts a new analysis of the normalized path.
            if(TextUtils.isEmpty(currentPath)){
                 String cachePath = AnalysisCtrl.getInstance().getCurrentPath();
                 if(TextUtils.isEmpty(cachePath)){
                       currentPath = PathUtils.normalizePath(path);
                       AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);

                 }else{
                     // The comparison uses the raw argument, not the normalized one, so a path
                     // that differs only in form from the cached path starts a new scan.
                     if(cachePath.equals(path)){
                         currentPath = cachePath;
                         if(AnalysisCtrl.getInstance().isAnalyzing()){
                             showLoadingPopup();
                         }else{
                             if(AnalysisCtrl.getInstance().isFinished()){
                                 updateCategoryLabel(currentPath);
                                 CopyOnWriteArrayList<AnalysisResult2> results = AnalysisCtrl.getInstance().getResults();
                                 if(results!=null){
                                     showResults(true);
                                 }

                             }
                         }
                     }else{
                         currentPath = PathUtils.normalizePath(path);
                         AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);
                     }
                 }
            }else{
                currentPath = PathUtils.normalizePath(path);
                AnalysisCtrl.getInstance().startAnalysis(path, appName, packageName, scene);
            }
        }else{
                // Without arguments nothing new is started; the page only picks up a controller
                // path that exists while this page has none, for example after it was recreated.
                if(TextUtils.isEmpty(currentPath)){
                    String cachePath = AnalysisCtrl.getInstance().getCurrentPath();
                    if(!TextUtils.isEmpty(cachePath)){
                        currentPath = cachePath;
                        if(AnalysisCtrl.getInstance().isAnalyzing()){
                            showLoadingPopup();
                        }else{
                            if(AnalysisCtrl.getInstance().isFinished()){
                                updateCategoryLabel(currentPath);
                                CopyOnWriteArrayList<AnalysisResult2> results = AnalysisCtrl.getInstance().getResults();
                                if(results!=null){
                                    showResults(true);
                                }
                            }
                        }
                    }
                }
        }

    }

    /**
     * Fills the result adapter with the controller's results when there are any, then shows the
     * results container. With animate, the loading panel fades from opaque to clear while it
     * shrinks to half size about its centre, and the results fade in, all three lasting 500 ms.
     * The loading panel ends up GONE in both cases.
     */
    public void showResults(boolean animate) {
        reportPageView();
        // The adapter gets the controller's list itself; a null list leaves whatever the adapter
        // already holds.
        CopyOnWriteArrayList<AnalysisResult2> results = AnalysisCtrl.getInstance().getResults();
        if(results!=null){
            resultAdapter.setResults(results);
            resultAdapter.setPageInfo("analysis",true);
        }
        analysisContainer.setVisibility(View.VISIBLE);

        if(animate){
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(500);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.5f,1.0f,0.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(500);

            set.addAnimation(alphaAnimation);
            set.addAnimation(scaleAnimation);

            loadingView.startAnimation(set);
            Animation showNextViewAnimation = AnimationUtils.loadAnimation(pageContext, android.R.anim.fade_in);
            showNextViewAnimation.setInterpolator(new LinearInterpolator());
            showNextViewAnimation.setDuration(500);
            analysisContainer.startAnimation(showNextViewAnimation);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Logs one page-view event whose category comes from the first matching path test, in the
     * order music, app, doc, video, photo, local. Any exception is caught and printed, so
     * reporting cannot break showing results.
     */
    private void reportPageView(){
        if(!TextUtils.isEmpty(currentPath)){

             try{
                 String category = "";
                 if (PathUtils.isMusicPath(this.currentPath)) {
                     category = "music";
                 } else if(PathUtils.isAppPath(this.currentPath)){
                     category = "app";
                 } else if (PathUtils.isDocumentPath(this.currentPath)){
                     category = "doc";
                 } else if (PathUtils.isVideoPath(this.currentPath)) {
                     category = "video";
                 } else if (PathUtils.isImagePath(this.currentPath) || PathUtils.isPhotoPath(this.currentPath)) {
                     category = "photo";
                 } else if (PathUtils.isLocalPath(this.currentPath)){
                     // Every root is checked and the last match wins. A root containing the path,
                     // as "/storage/emulated/0" does itself, gives "sdcard"; a path under a root,
                     // such as "/storage/emulated/0/Download", gives "path"; no match leaves the
                     // category empty.
                     Iterator it = PathUtils.getStorageRoots().iterator();
                     while(it.hasNext()){
                         String path = (String)it.next();
                         if(path.contains(currentPath)){
                             category = "sdcard";
                         }else if(currentPath.contains(path)){
                             category = "path";
                         }
                     }
                 }

                 JSONObject object  = new JSONObject();
                 object.put("category",category);
                 object.put("from",openFrom);
                 StatisticsManager.getInstance().logJsonEvent("Analysis_show_pv",object);
             }catch (Exception e){
                 e.printStackTrace();
             }
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pauses first if this page is not in front; the controller's resume is then called
        // whatever the outcome.
        syncAnalysisState();
        AnalysisCtrl.getInstance().resume();
        if(resultAdapter!=null){
            resultAdapter.refresh();
        }
    }


    /**
     * The popup is built on first use. Later opens only update its selection and show it again.
     * Both paths turn the arrow and dim the window; the dismiss listener undoes both.
     */
    private void showCategoryPopup(View view){
        if(categoryPopup==null){
            createCategoryPopup(view);
        } else {
            if(popupAdapter!=null){
                popupAdapter.setSelectedPath(this.currentPath);
            }
            categoryPopup.showAsDropDown(view);
        }
       android.support.v4.view.ViewCompat.setRotation(arrowIcon, 0.0f);
       setWindowAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window; if no activity instance exists the call does
     * nothing.
     */
    private void setWindowAlpha(float alpha){
        FileExplorerActivity activity = FileExplorerActivity.getInstance();

        if(activity!=null){
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }

    }

    /**
     * Builds the dropdown 250 dp wide (converted to pixels for the screen) with wrap-content
     * height. It is touchable, focusable and dismissed by outside touches, and it shows once
     * built.
     */
    private void createCategoryPopup(View view){
        View parent = LayoutInflater.from(this.pageContext).inflate(R.layout.analysis_pop, null);
        popupAdapter   = new PopupListAdapter(pageContext);
        popupAdapter.setSelectedPath(this.currentPath);
        ListView list = (ListView) parent.findViewById(R.id.listview);
        list.setAdapter(this.popupAdapter);
        categoryPopup = new PopupWindow(parent, DisplayUtils.dpToPx(this.pageContext, 250.0f), -2);
        categoryPopup.setBackgroundDrawable(this.pageContext.getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setAnimationStyle(16973826);
        categoryPopup.update();
        categoryPopup.setTouchable(true);
        categoryPopup.setFocusable(true);

        categoryPopup.showAsDropDown(view);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Choosing an item closes the popup and asks the controller to analyze that
                 // item's path with no callback; the selection is updated for the next time the
                 // popup opens.
                 PopupListAdapter.PopupItem item = (PopupListAdapter.PopupItem)parent.getAdapter().getItem(position);
                 categoryPopup.dismiss();
                 AnalysisCtrl.getInstance().analyze(item.path,(AnalysisCallback) null);
                 popupAdapter.setSelectedPath(item.path);
            }
        });

        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                android.support.v4.view.ViewCompat.setRotation(arrowIcon, 180);
                setWindowAlpha(1.0f);
            }
        });
    }


    /**
     * Sets the category button text with its own test order: app, music, photo, video, document,
     * then all-storage, local and a default. A path that matches more than one test takes the
     * first label.
     */
    private void updateCategoryLabel(String path){
        String label = "";
        if (PathUtils.isAppPath(path)) {
            label = this.getString(R.string.analysis_app);
        } else if (PathUtils.isMusicPath(path)) {
            label = this.getString(R.string.analysis_music);
        } else if (PathUtils.isImagePath(path) || PathUtils.isPhotoPath(path)) {
            label = this.getString(R.string.analysis_photos);
        } else if (PathUtils.isVideoPath(path)) {
            label = this.getString(R.string.analysis_video);
        } else if (PathUtils.isDocumentPath(path)) {
            label = this.getString(R.string.analysis_document);
        } else {

            // The all-storage case sets its text and returns at once, skipping the shared setText
            // at the end.
            if(PathUtils.isAllStoragePath(path)){
                String all = this.getString(R.string.analysis_all);
                categoryText.setText(all);
                return;
            }else if (PathUtils.isLocalPath(path)){
                Iterator it = PathUtils.getStorageRoots().iterator();

                while(it.hasNext()) {
                    String p = (String)it.next();
                    // A root containing the path names the label after its volume: "internal" when
                    // it is the primary storage path, "external" for another volume, or the root's
                    // file name otherwise, followed by the flag text. This stops the loop. A path
                    // inside a root gives the folder label but keeps scanning, so a later root
                    // containing the path still replaces it; with no match the label stays empty
                    // and the text is cleared.
                    if(p.contains(path)){
                        String name = PathUtils.getFileName(p);
                        if(PathUtils.isStorageVolume(p)){
                            boolean internal = PathUtils.isSamePath(StorageRoots.getPrimaryStoragePath(), p);
                            name = internal ? FileExplorerApplication.getInstance().getString(R.string.storage_internal) : FileExplorerApplication.getInstance().getString(R.string.storage_external);
                        }

                        label = name + " " + this.getString(R.string.analysis_flag );
                        break;
                    }else if(path.contains(p)){
                        label = this.getString(R.string.analysis_dir);
                    }
                }
            }else{
                label = this.getString(R.string.disk_analysis);
            }
        }

        categoryText.setText(label);
    }

    /**
     * Refreshes the loading panel: copies the controller's entries into the list the
     * LoadingAdapter reads, sets the title by path type, notifies the adapter, and shows the real
     * path only for local paths, with a placeholder text otherwise.
     */
    private void updateTitles() {
        entries.clear();
        entries.addAll(AnalysisCtrl.getInstance().getEntries());

        if (PathUtils.isAppPath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_app));
        } else if (PathUtils.isMusicPath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_music));
        } else if (PathUtils.isDocumentPath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_document));
        } else if (PathUtils.isVideoPath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_video));
        } else if (PathUtils.isImagePath(this.currentPath) || PathUtils.isPhotoPath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_photos));
        } else if (PathUtils.isAllStoragePath(this.currentPath)) {
            titleText.setText(pageContext.getResources().getString(R.string.analysis_all));
        } else if(PathUtils.isLocalPath(this.currentPath)){
            Iterator it = PathUtils.getStorageRoots().iterator();

            // Unlike updateCategoryLabel, both branches stop at the first matching root here, so
            // the first root in iteration order decides the title.
            while(it.hasNext()) {
                String p = (String)it.next();
                if(p.contains(currentPath)){
                    String name = PathUtils.getFileName(p);
                    if(PathUtils.isStorageVolume(p)){
                        boolean internal = PathUtils.isSamePath(StorageRoots.getPrimaryStoragePath(), p);
                        name = internal ? FileExplorerApplication.getInstance().getString(R.string.storage_internal) : FileExplorerApplication.getInstance().getString(R.string.storage_external);
                    }

                    titleText.setText(name + " " + pageContext.getResources().getString(R.string.analysis_flag ));
                    break;
                }else if(currentPath.contains(p)){
                    titleText.setText(this.pageContext.getResources().getString(R.string.analysis_dir));
                    break;
                }
            }
        } else {
            titleText.setText(pageContext.getResources().getString(R.string.disk_analysis));
        }

        this.loadingAdapter.notifyDataSetChanged();

        if (PathUtils.isLocalPath(this.currentPath)){
            pathText.setText(currentPath);
        }else{
            pathText.setText(FileExplorerApplication.getInstance().getText(R.string.analysis_page_loading_path));
        }
    }

    /**
     * After the scan has finished, incoming items go straight into the results. During the scan
     * only the loading row whose entry index equals subIndex is marked done and redrawn; the item
     * itself is not stored here.
     */
    public void updateItem(int subIndex,AnalysisResult2 item) {
        if(AnalysisCtrl.getInstance().isFinished()){
            resultAdapter.addResult(item);
        }else{
            int position = markItemFinished(subIndex);
            if (position != -1) {
                if (this.loadingAdapter != null) {
                    this.loadingAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Linear search by entry index, not by list position. For example, entries with indexes 3, 5
     * and 7 and subEntryIndex 5 give position 1 and set that entry finished. With no match, or an
     * empty list, it returns -1 and nothing changes.
     */
    private int markItemFinished(int subEntryIndex) {
        int position = -1;

        for(int i = 0; i < entries.size(); ++i) {
            AnalysisEntry entry = (AnalysisEntry)entries.get(i);
            if (entry.index == subEntryIndex) {
                position = i;
                entry.finished = true;
                break;
            }
        }

        return position;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        if (!selected) {
            syncAnalysisState();
        }
    }

    /**
     * Pauses a running analysis when the activity's current page is not an AnalysisView, so a scan
     * does not keep running behind another page. pageContext must be a FileExplorerActivity or the
     * cast fails.
     */
    private void syncAnalysisState(){
        FileListView listView = ((FileExplorerActivity)pageContext).getCurrentPage();

        boolean isAnalysisView = false;

        if(listView!=null&&listView instanceof AnalysisView){
            isAnalysisView = true;
        }

        if(AnalysisCtrl.getInstance().isAnalyzing()&&!isAnalysisView) {
            AnalysisCtrl.getInstance().pause();
        }
    }

    private void resetAnalysis(){
        AnalysisCtrl.getInstance().reset();
    }

    /**
     * Both append methods go to the current result adapter, which showLoadingPopup replaces on
     * each new run, so results always land in the latest adapter.
     */
    public void appendResult(AnalysisResult2 result){
        resultAdapter.addResult(result);
    }

    public void appendResults(Object[] results){
        resultAdapter.addResults(results);
    }

    /**
     * Has no data of its own: its row count and bound items come straight from the enclosing
     * view's entries list, so changes to that list need a notify call to show.
     */
    private class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LoadingAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LoadingItemHolder(LayoutInflater.from(pageContext).inflate(R.layout.analysis_loading_popview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LoadingItemHolder)holder).bind((AnalysisEntry)AnalysisView.this.entries.get(position));
        }

        @Override
        public int getItemCount() {
            return AnalysisView.this.entries.size();
        }
    }

    private class LoadingItemHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private ImageView finishedIcon;
        private TextView itemText;

        public LoadingItemHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar)itemView.findViewById(R.id.analysis_loading_popview_item_progressbar);
            this.finishedIcon = (ImageView)itemView.findViewById(R.id.analysis_loading_popview_item_img_finished);
            this.itemText = (TextView)itemView.findViewById(R.id.analysis_loading_popview_item_txt);
        }

        public void bind(AnalysisEntry entry) {
            // A finished row makes the spinner INVISIBLE, keeping its space, and shows the check
            // icon; a running row removes the icon with GONE and shows the spinner. Both states
            // are set each time because holders are reused.
            if (entry.finished) {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.finishedIcon.setVisibility(View.VISIBLE);
            } else {
                this.finishedIcon.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
            }
            this.itemText.setText(entry.title);
        }
    }

}
