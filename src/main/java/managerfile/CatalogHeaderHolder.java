package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The title row heading the file-send categories. */
public class CatalogHeaderHolder extends RecyclerView.ViewHolder {

    public CatalogHeaderHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.file_send_catalog_header, null, false));
    }
}
