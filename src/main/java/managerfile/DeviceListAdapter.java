/*
 * Adapter for the device connection dialog: row 0 is a title, rows 1..items.size() are function
 * rows backed by items, and, unless the device hides its intro, one intro row comes last. For
 * example, with the single item from buildItems and the intro shown, there are 3 rows: title,
 * function, intro. Clicks on the title's close button or on an enabled function row call
 * DeviceActionListener.onAction first. The function row at position 1 then also opens the device
 * file picker and logs an event. The Wi-Fi name and the function-enabled flag are read once, in
 * the constructor.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.dalnovan.filemanager.ui.dlna.dialog.DeviceRecommendDialog;
import com.dalnovan.filemanager.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:外设连接对话框设备适配器
 */
public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int FUNCTION_TYPE = 0x01;
    private final int INTRO_TYPE = 0x02;
    private final int TITLE_TYPE = 0x00;

    public Context context;

    public LayoutInflater inflater;
    private DeviceActionListener actionListener;
    private DlnaDevice device;
    /**
     * Copied from isIntroHidden; when true no intro row exists and the count is items.size() + 1
     * instead of + 2.
     */
    public boolean showBackButton;
    private List<DeviceItem> items;

    private String deviceName; // wifi名称
    /**
     * Snapshot of isFunctionEnabled taken in the constructor; the row styling does not follow
     * later changes on the device.
     */
    private boolean highlightEnabled;

    public DeviceListAdapter(Context context, DeviceActionListener actionListener, DlnaDevice device) {
        this.context = context;
        this.showBackButton = device.isIntroHidden();
        this.inflater = LayoutInflater.from(context);
        this.actionListener = actionListener;
        this.device = device;
        // buildItems reads strings through context, so context has to be assigned before this
        // line.
        items = buildItems();
        deviceName = WifiUtils.getWifiName();
        highlightEnabled = this.device.isFunctionEnabled();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TITLE_TYPE:
                viewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_title_item, parent, false));
                break;
            case FUNCTION_TYPE:
                viewHolder = new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_function_item, parent, false));
                break;
            case INTRO_TYPE:
                viewHolder = new IntroViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_intro_reco_item, parent, false));
                break;
            default:
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            bindTitleView((TitleViewHolder) holder);
        } else if (holder instanceof FunctionViewHolder) {
            bindFunctionView((FunctionViewHolder) holder, position);
        } else if (holder instanceof IntroViewHolder) {
            bindIntroView((IntroViewHolder) holder);
        }
    }

    private void bindIntroView(IntroViewHolder holde) {
        if (!showBackButton) {
            // The intro stays hidden once a boolean setting keyed by the device name is true; it
            // defaults to false, so the intro shows.
            if (com.dalnovan.filemanager.pop.AppSettings2.getInstance().getBoolean(device.getName(), false)) {
                holde.introLayout.setVisibility(View.GONE);
            } else {
                holde.introLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holde.introLayout.setVisibility(View.GONE);
        }
    }

    private void bindFunctionView(FunctionViewHolder holder, final int position) {
        // Function rows occupy positions 1..items.size(); this guard returns early for any
        // position beyond that.
        if (items == null || position > items.size()) {
            return;
        }
        // Position 0 is the title, so items are shifted by one: position 1 shows items.get(0).
        holder.desc.setText(items.get(position - 1).desc);
        holder.name.setText(items.get(position - 1).name);

        // Enabled rows get blue text, a tinted arrow and a click listener; disabled rows get
        // greyed text and a plain arrow, and no listener is attached here.
        if (highlightEnabled) {
            holder.desc.setTextColor(context.getResources().getColor(R.color.window_txt_color_b66));
            holder.name.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            holder.arrow.setImageDrawable(DisplayUtils.tintDrawable(context.getResources().getDrawable(R.drawable.arrow_blue_new), context.getResources().getColor(R.color.c_2274e6)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction();
                    // Only position 1, the first item, has a navigation target; onAction has
                    // already run for any click.
                    switch (position) {
                        case 1:
                            DlnaDeviceFileSelectActivity.start(context, device);
                            StatisticsManager.getInstance().logEvent("connect_device_dialog_cast");
                            break;
                    }
                }
            });
        } else {
            holder.arrow.setImageResource(R.drawable.ic_arrow_more_new);
            holder.desc.setTextColor(context.getResources().getColor(R.color.c_33000000));
            holder.name.setTextColor(context.getResources().getColor(R.color.c_33000000));
        }

    }

    private void bindTitleView(TitleViewHolder holder) {
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAction();
            }
        });
        holder.name.setText(device.getName());

        // The toolbar icon is tinted white before it is shown; tapping it opens the recommendation
        // dialog.
        holder.moreImage.setImageDrawable(DisplayUtils.tintDrawable(context.getResources().getDrawable(R.drawable.toolbar_property),
                context.getResources().getColor(R.color.white)));
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceRecommendDialog dialog = new DeviceRecommendDialog(context);
                dialog.show();
            }
        });

        // Shows the Wi-Fi name captured in the constructor, not a live value.
        holder.wifiName.setText(deviceName);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE_TYPE;
        }

        // The intro type goes to the last position only when the intro is not hidden; otherwise
        // the last row is a function row.
        if (!showBackButton) {
            if (position == getItemCount() - 1) {
                return INTRO_TYPE;
            }
        }

        return FUNCTION_TYPE;
    }

    @Override
    public int getItemCount() {
        // Title plus items, and one more for the intro row when it is shown.
        if (showBackButton) {
            return items.size() + 1;
        }

        return items.size() + 2;
    }


    /**
     * Returns a new list with one entry, the remote play action and its description, taken from
     * string resources.
     */
    public List<DeviceItem> buildItems() {
        List<DeviceItem> items = new ArrayList<>();
        items.add(new DeviceItem(context.getString(R.string.action_remote_play_to), context.getString(R.string.home_device_detail_function_desc_dialog)));
        return items;
    }


    /**
     * Text pair for one function row: name is the label and desc is the line under it.
     */
    public class DeviceItem {

        public String name;
        public String desc;

        public DeviceItem(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }


    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView closeButton, moreImage;
        TextView wifiName;

        public TitleViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.dialog_device_name_value);
            closeButton = itemView.findViewById(R.id.dialog_device_img_close);
            moreImage = itemView.findViewById(R.id.dialog_device_more_on_image);
            wifiName = itemView.findViewById(R.id.dialog_device_wifi_name_value); // 支持显示wifi名称
        }
    }


    class FunctionViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView desc;
        ImageView arrow;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.dialog_home_device_function_name);
            desc = itemView.findViewById(R.id.dialog_home_device_function_Desc);
            arrow = itemView.findViewById(R.id.more_functions_arrow);
        }
    }

    class IntroViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout introLayout;

        public IntroViewHolder(View itemView) {
            super(itemView);
            introLayout = itemView.findViewById(R.id.device_recom_bg);
        }
    }

    /**
     * Called when the close button or an enabled function row is clicked, before any navigation
     * the row itself starts.
     */
    public interface DeviceActionListener {

        public void onAction();

    }




}
