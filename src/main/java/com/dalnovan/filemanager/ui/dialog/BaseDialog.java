package com.dalnovan.filemanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

/**
 * The app's dialog frame (layout base_dialog): a title, a padded body holding an optional message
 * and the content views, and a bar of buttons: left (cancel), middle (neutral), extra and right
 * (confirm). Parts that were never set stay hidden. A button whose listener is null dismisses the
 * dialog; otherwise dismissing is up to the listener.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    protected ViewGroup mBodyView;
    protected View mContentView;
    protected ViewGroup mContentContainer;

    private TextView titleView;
    private TextView messageView;
    private View buttonBar;
    private Button leftButton;
    private Button middleButton;
    private Button extraButton;
    private Button rightButton;
    private boolean selectable = true;
    private ItemAdapter itemAdapter;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = ThemedLayoutInflater.wrap(context).inflate(R.layout.base_dialog, null);
        titleView = (TextView) root.findViewById(R.id.dialog_title);
        mBodyView = (ViewGroup) root.findViewById(R.id.dialog_body);
        messageView = (TextView) root.findViewById(R.id.dialog_message);
        mContentContainer = (ViewGroup) root.findViewById(R.id.dialog_content);
        buttonBar = root.findViewById(R.id.dialog_button_bar);
        leftButton = (Button) root.findViewById(R.id.dialog_button_cancel);
        middleButton = (Button) root.findViewById(R.id.dialog_button_neutral);
        extraButton = (Button) root.findViewById(R.id.dialog_button_extra);
        rightButton = (Button) root.findViewById(R.id.dialog_button_confirm);
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        super.setContentView(root);
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Null when no title is set.
     */
    public String getTitle() {
        return titleView.getVisibility() == View.VISIBLE ? titleView.getText().toString() : null;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the view to the content area; views set earlier stay in place.
     */
    @Override
    public void setContentView(View view) {
        mContentView = view;
        mContentContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        mContentContainer.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(ThemedLayoutInflater.wrap(mContext).inflate(layoutResID, mContentContainer, false));
    }

    public Button setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return bindButton(leftButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public Button setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return bindButton(middleButton, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    public Button setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return bindButton(rightButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public Button setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setRightButton(text, listener);
    }

    public Button setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setLeftButton(text, listener);
    }

    /**
     * Leaves only the right button in the bar.
     */
    public Button setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
        return setRightButton(text, listener);
    }

    /**
     * As in AlertDialog: BUTTON_POSITIVE is the right button, BUTTON_NEGATIVE the left one and
     * BUTTON_NEUTRAL the middle one.
     */
    public Button setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return setRightButton(text, listener);
            case DialogInterface.BUTTON_NEGATIVE:
                return setLeftButton(text, listener);
            case DialogInterface.BUTTON_NEUTRAL:
                return setMiddleButton(text, listener);
            default:
                throw new IllegalArgumentException("Button does not exist: " + whichButton);
        }
    }

    public Button getConfirmButton() {
        return rightButton;
    }

    private Button bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                              final int which) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(BaseDialog.this, which);
                }
            }
        });
        boolean any = leftButton.getVisibility() == View.VISIBLE || middleButton.getVisibility() == View.VISIBLE
                || extraButton.getVisibility() == View.VISIBLE || rightButton.getVisibility() == View.VISIBLE;
        buttonBar.setVisibility(any ? View.VISIBLE : View.GONE);
        return button;
    }

    /**
     * With selectable false, items show as a plain list without check marks.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Shows the items as a list in the content area, checkedItem marked as chosen (-1 for none).
     * A tap calls the listener with the item's position.
     */
    public void setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        setItems(null, items, checkedItem, listener);
    }

    /**
     * Multiple choice list: each tap toggles the item's check mark and calls the listener with its
     * position; checkedItems holds the starting marks. icons may be null.
     */
    public void setItems(Drawable[] icons, CharSequence[] items, boolean[] checkedItems,
                         DialogInterface.OnClickListener listener) {
        ListView list = showItems(icons, items, ListView.CHOICE_MODE_MULTIPLE, listener);
        if (checkedItems != null) {
            for (int i = 0; i < checkedItems.length && i < items.length; i++) {
                list.setItemChecked(i, checkedItems[i]);
            }
        }
    }

    private void setItems(Drawable[] icons, CharSequence[] items, int checkedItem,
                          DialogInterface.OnClickListener listener) {
        ListView list = showItems(icons, items, selectable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE,
                listener);
        if (selectable && checkedItem >= 0 && checkedItem < items.length) {
            list.setItemChecked(checkedItem, true);
        }
    }

    private ListView showItems(Drawable[] icons, CharSequence[] items, int choiceMode,
                               final DialogInterface.OnClickListener listener) {
        int layout;
        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            layout = android.R.layout.simple_list_item_multiple_choice;
        } else if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            layout = android.R.layout.simple_list_item_single_choice;
        } else {
            layout = android.R.layout.simple_list_item_1;
        }
        ListView list = new ListView(mContext);
        itemAdapter = new ItemAdapter(mContext, layout, items, icons);
        list.setAdapter(itemAdapter);
        list.setChoiceMode(choiceMode);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(BaseDialog.this, position);
                }
            }
        });
        setContentView(list);
        return list;
    }

    /**
     * Disabled items are greyed and ignore taps.
     */
    public void setItemsEnable(boolean enabled) {
        if (itemAdapter != null) {
            itemAdapter.enabled = enabled;
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void requestInputMethod() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Runs the task on the UI thread.
     */
    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static class ItemAdapter extends ArrayAdapter<CharSequence> {
        private final Drawable[] icons;
        boolean enabled = true;

        ItemAdapter(Context context, int layout, CharSequence[] items, Drawable[] icons) {
            super(context, layout, items);
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Drawable icon = icons != null && position < icons.length ? icons[position] : null;
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            view.setCompoundDrawablePadding(icon == null ? 0 : view.getPaddingLeft());
            view.setEnabled(enabled);
            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return enabled;
        }

        @Override
        public boolean isEnabled(int position) {
            return enabled;
        }
    }

    /**
     * Applies each setting to its dialog at once; create() returns that dialog.
     */
    public static class AlertDialogBuilder {
        public BaseDialog dialog;
        private Context context;

        public AlertDialogBuilder(Context context) {
            this.context = context;
            this.dialog = new BaseDialog(context);
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public AlertDialogBuilder setShowTitle(boolean show) {
            dialog.titleView.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public AlertDialogBuilder setView(View view) {
            dialog.setContentView(view);
            return this;
        }

        public AlertDialogBuilder setContentView(View view) {
            return setView(view);
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setRightButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setLeftButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setMiddleButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        /**
         * A fourth button, between the neutral and the positive one; it reports BUTTON_NEUTRAL.
         */
        public AlertDialogBuilder setExtraButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.bindButton(dialog.extraButton, context.getText(textId), listener, DialogInterface.BUTTON_NEUTRAL);
            return this;
        }

        public AlertDialogBuilder setSingleButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setSingleButton(context.getText(textId), listener);
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                       DialogInterface.OnClickListener listener) {
            dialog.setSelectable(true);
            dialog.setItems(items, checkedItem, listener);
            return this;
        }

        /**
         * A plain list without check marks.
         */
        public AlertDialogBuilder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return setItems(null, items, checkedItem, listener);
        }

        public AlertDialogBuilder setItems(Drawable[] icons, CharSequence[] items, int checkedItem,
                                           DialogInterface.OnClickListener listener) {
            dialog.setSelectable(false);
            dialog.setItems(icons, items, checkedItem, listener);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.setOnKeyListener(listener);
            return this;
        }

        public BaseDialog create() {
            return dialog;
        }

        public BaseDialog show() {
            dialog.show();
            return dialog;
        }

        /**
         * For content with text fields set after creation: lets the shown window take input focus
         * and brings up the keyboard.
         */
        public void afterShow() {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.requestInputMethod();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
