/*
 * Customises support-library contextual action bars by reaching into their private views through
 * reflection. On create it pads the context view around the navigation bar and can optionally wrap
 * it in a padded LinearLayout. On the first prepare after each create it posts a task that
 * recolours the bar, swaps the close icon and title colour, and wraps the menu presenter's
 * callback in MenuCallbackWrapper. Reflection failures are printed and swallowed so the mode still
 * opens.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.support.v7.view.StandaloneActionMode;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.FitWindowsFrameLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.NavBarInsets;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.lang.reflect.Field;

public abstract class ActionModeCallback implements ActionMode.Callback {
    /**
     * Bound to the looper of the thread that constructs the callback, so posted tinting runs after
     * the current prepare call returns.
     */
    private Handler handler = new Handler();
    /**
     * Reset by every onCreateActionMode and set once tinting has run, so repeated
     * onPrepareActionMode calls for one mode tint only once.
     */
    private boolean enabled = false;
    /**
     * Forwards to the presenter callback it replaced; its type doubles as the marker the install
     * methods check to avoid wrapping twice.
     */
    public static class MenuCallbackWrapper implements MenuPresenter.Callback{
        private MenuPresenter.Callback delegate;
        private MenuPresenter menu;

        public MenuCallbackWrapper(MenuPresenter.Callback delegate, MenuPresenter menu) {
            super();
            this.delegate = delegate;
            this.menu = menu;
        }

        @Override
        public void onCloseMenu(MenuBuilder origin, boolean allClosed) {
            if(delegate != null) delegate.onCloseMenu(origin, allClosed);
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder dummy) {
            // Forwards only to a non-null delegate other than this wrapper; otherwise reports the
            // submenu as not handled.
            return (delegate != null && delegate != this) ?
                    delegate.onOpenSubMenu(dummy) : false;
        }
    }

    public abstract boolean isActionModeEnabled();
    public abstract Context getContext();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Cleared even when the layout tweaks below are skipped, so the next prepare still tints
        // the new mode.
        enabled = false;
        if(!isActionModeEnabled()) return true;

        // Precondition: the mode must be a StandaloneActionMode, since this cast sits outside the
        // try block and a ClassCastException would propagate.
        StandaloneActionMode actionMode = (StandaloneActionMode)mode;

        Field field;
        try {
            field = StandaloneActionMode.class.getDeclaredField("mContextView");
            field.setAccessible(true);
            View contextView = (View)field.get(actionMode);
            // When the navigation bar shows, right padding becomes its reported height (for
            // example 126 px) and a height of 0 changes nothing; when hidden, right padding is
            // reset to 0 so an earlier inset does not linger.
            boolean hidden = ScreenUtils.isNavBarHidden(getContext());
            if (!hidden) {
                NavBarInsets systemInsets = new NavBarInsets((Activity) getContext());
                int padRight = systemInsets.getNavBarHeight();
                if (padRight > 0) {
                    contextView.setPadding(contextView.getPaddingLeft(), contextView.getPaddingTop(), padRight, contextView.getPaddingBottom());
                }
            }else{
                contextView.setPadding(contextView.getPaddingLeft(), contextView.getPaddingTop(), 0, contextView.getPaddingBottom());
            }


            // Subclasses opt in to wrapping by overriding shouldWrapInLayout; by default the
            // method returns here after padding.
            if(!shouldWrapInLayout()) return true;
            ViewGroup parent = (ViewGroup)contextView.getParent();

            if(parent instanceof FitWindowsFrameLayout){
                LinearLayout layout = new LinearLayout(getContext());
                // The new LinearLayout puts a 17 dp top padding, converted to pixels, above the
                // bar.
                layout.setPadding(0, DisplayUtils.dpToPx(getContext(), 17.0F), 0, 0);

                contextView.getLayoutParams();
                // The view must leave its old parent before addView, since a view can have only
                // one parent and addView would otherwise throw.
                parent.removeView(contextView);
                layout.addView(contextView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                parent.addView(layout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }


        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean shouldWrapInLayout(){
        return false;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
        // Tinting runs later on the handler rather than inline; the enabled check inside the task
        // limits it to once per created mode.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!enabled) {
                    tintActionMode(mode);
                    tintMenuView(mode);
                    enabled = true;
                }
            }
        });
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Fields are looked up on the runtime classes because getDeclaredField ignores inherited
     * fields. Background, close icon and title colour are set in that order, and a missing field
     * stops the remaining steps while keeping those already applied.
     */
    private void tintActionMode(ActionMode mode) {
        Field field;
        Class clazz;
        clazz = mode.getClass();
        try {
            field = clazz.getDeclaredField("mContextView");
            field.setAccessible(true);
            ViewGroup contextView = (ViewGroup)field.get(mode);
            contextView.setBackgroundDrawable(
                    FileExplorerApplication.getInstance().getThemeManager().getDrawable2(R.color.c_es_actionbar_bg));
            clazz = contextView.getClass();
            field = clazz.getDeclaredField("mClose");
            field.setAccessible(true);
            ((ImageView)field.get(contextView)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.toolbar_return));
            clazz = contextView.getClass();
            field = clazz.getDeclaredField("mTitleView");
            field.setAccessible(true);
            ((TextView)field.get(contextView)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.toolbar_top_text));



        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * ActionBarContextView inherits mMenuView, so the field is looked up on its superclass
     * explicitly; the menu view found goes to installMenuCallback.
     */
    private void tintMenuView(ActionMode mode) {
        Field field;
        Class clazz;
        clazz = mode.getClass();
        try {
            field = clazz.getDeclaredField("mContextView");
            field.setAccessible(true);
            ActionBarContextView contextView = (ActionBarContextView)field.get(mode);
            field = ActionBarContextView.class.getSuperclass().getDeclaredField("mMenuView");
            field.setAccessible(true);
            ActionMenuView menuView = (ActionMenuView)field.get(contextView);
            installMenuCallback(menuView);


        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the presenter's callback unless it is already wrapped, so repeated prepares never nest
     * wrappers; a null menu view or presenter raises a caught NullPointerException.
     */
    private void installMenuCallback(ActionMenuView menuView) {
        try {
            Field field = ActionMenuView.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            BaseMenuPresenter menuPresenter = (BaseMenuPresenter)field.get(menuView);
            MenuPresenter.Callback callback = menuPresenter.getCallback();
            if(!(callback instanceof MenuCallbackWrapper)) {
                menuPresenter.setCallback(new MenuCallbackWrapper(callback, menuPresenter));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            //may be null
            e.printStackTrace();
        }
    }
}
