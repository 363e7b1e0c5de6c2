/*
 * List footer that shows either a spinner with a loading message or a no-more-data message, chosen
 * by a Boolean passed to bindData.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class LoadingFooterHolder extends BaseLogHolder {
    protected TextView footerText;

    protected ProgressBar progressBar;

    public LoadingFooterHolder(Context context) {
        super(context, R.layout.log_footer);
    }

    @Override
    protected void initViews(View v) {
        footerText = (TextView) v.findViewById(R.id.log_footer_txt);
        progressBar = (ProgressBar) v.findViewById(R.id.log_footer_prg);
    }

    @Override
    public void bindData(Object obj) {
        boolean hasMore = (Boolean) obj;
        // Text is always made visible; only the progress bar and message change with hasMore, and
        // obj must be a non-null Boolean.
        footerText.setVisibility(View.VISIBLE);
        if (hasMore) {
            progressBar.setVisibility(View.VISIBLE);
            footerText.setText(R.string.progress_loading);
        } else {
            progressBar.setVisibility(View.GONE);
            footerText.setText(R.string.no_more_data);
        }
    }
}
