/*
 * Shows an analysis result as plain files only. Each entry from AnalysisCtrl.getResultFiles is
 * expanded into the files beneath it, and directories are walked recursively. Each file becomes an
 * unselected item. Unlike the base loader, it does not call onFilesLoaded.
 */
package managerfile;

import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 平铺展示扫描结果的页面, 目录会被展开为其中的文件
 *
 */
public class FlatResultFragment extends BaseResultFragment {
    /**
     * Created lazily on the first expansion and reused for every later listing.
     */
    private AppFileProvider fileProvider;
    @Override
    protected void loadResultItems() {
        analysisResult = AnalysisCtrl.getResult(analysisCategory, analysisType, resultIndex);
        if (analysisResult == null) {
            items = new ArrayList<AnalysisItem>();
            return;
        }

        List<FileEntry2> list = AnalysisCtrl.getResultFiles(analysisType, analysisResult, resultIndex);

        List<AnalysisItem> resultItems = new ArrayList<AnalysisItem>();
        if (list != null) {
            for (FileEntry2 f : list) {
                List<FileEntry2> expandedChildren = expandDirectory(f);
                for (FileEntry2 expandedChild : expandedChildren) {

                    AnalysisItem item = new AnalysisItem();
                    item.selected = false;
                    item.file = expandedChild;
                    resultItems.add(item);
                }
            }
        } else {
            resultItems = new ArrayList<AnalysisItem>();
        }
        items = resultItems;
    }

    /**
     * Returns the entry itself when it is not a directory, or else the files under it at any
     * depth; an empty directory contributes nothing. An exception is logged and the files gathered
     * so far at that level are returned, so a failed listing drops only its own subtree.
     */
    private List<FileEntry2>expandDirectory(FileEntry2 fileEntry2){
        List<FileEntry2> result = new ArrayList<>();
        if(fileProvider==null){
            fileProvider = new AppFileProvider();
        }
        try{
            if(fileEntry2.getFileType() == FileSystemPath.DIRECTORY){
                List<FileEntry2> children = fileProvider.listFiles(fileEntry2, FileFilter.ALL, TypedMap.EMPTY);
                if(children != null){
                    for (FileEntry2 fileEntry:children){
                        List<FileEntry2> list = expandDirectory(fileEntry);
                        result.addAll(list);
                    }
                }
            }else{
                result.add(fileEntry2);
            }
        }catch(Exception e){
            Logger.d(e.toString());
        }
        return result;
    }

    @Override
    public boolean supportsSelection() {
        return true;
    }
}
