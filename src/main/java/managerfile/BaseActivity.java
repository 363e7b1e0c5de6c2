/*
 * Base for screens that show their menu either in the action bar or in a bottom panel, chosen by
 * isCustomLayout, which by default follows the theme's night mode. onCreate applies window
 * styling, fixes that choice and collects menu items from subclasses; the setContentView overrides
 * wrap content in a vertical container with room below it. onCreateOptionsMenu either adds the
 * items to the action bar with listeners keyed by id or fills the bottom panel, then wraps the
 * action bar presenter's callback through reflection when the menu has items.
 */
package managerfile;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.utils.WindowUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseActivity extends com.dalnovan.filemanager.pop.esclasses.BaseActivity {
    /**
     * True when content goes in directly and items go to the action bar; false when content is
     * wrapped in container and items go to the bottom panel.
     */
    private boolean useSystemLayout;
    private ExtraEditPanel bottomMenu;
    private ActionBar actionBar;
    /**
     * Maps generated item ids (from 1000 upward) to the click listeners of items that have one;
     * filled only on the action bar path.
     */
    private Hashtable<Integer, MenuItem.OnMenuItemClickListener> menuListeners = new Hashtable<>();
    private List<MenuItem2> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission, setup stops here, leaving useSystemLayout false and the item
        // list empty.
        if(!isPermissionGranted()) return;

        if(hasCustomBackground()) {
            getWindow().setBackgroundDrawable(getThemeManager().getBackgroundDrawable());
        }

        WindowUtils.applyWindowLayout((Activity) this);
        // Precondition: subclasses must call setContentView after this point, since the overrides
        // read useSystemLayout and an earlier call takes the wrapped path.
        useSystemLayout = isCustomLayout();
        addMenuItems(menuItems);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!isPermissionGranted()) return;

        // The action bar is set up once and reused, while the home-as-up settings below are
        // reapplied on every start.
        if(actionBar == null){
            actionBar = setupActionBar();
        }
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getHomeAsUpIcon());
    }
    protected ActionBar setupActionBar(){
        // Precondition: the activity must have a support action bar, since a null result fails on
        // the next line.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getThemeManager().getThemeColor(R.color.c_es_actionbar_bg)));
        return actionBar;
    }
    protected boolean isCustomLayout(){
        return (getThemeManager().isNightMode());
    }

    protected boolean hasCustomBackground(){
        return true;
    }

    protected int getHomeAsUpIcon(){
        return R.drawable.toolbar_return;
    }

    private LinearLayout container;
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // On the wrapped path a new container replaces any earlier one; the view keeps its own
        // width while height 0 with weight 1 makes it fill the space left by views added below,
        // such as the bottom panel.
        if(useSystemLayout){
            super.setContentView(view, params);
        }else{
            container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(params);
            tmpParams.height = 0;
            tmpParams.weight = 1;
            container.addView(view, tmpParams);
            super.setContentView(container);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if(useSystemLayout){
            super.setContentView(layoutResID);
        }else{
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(layoutResID, null);
            container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            tmpParams.weight = 1;
            container.addView(view, tmpParams);
            super.setContentView(container);
        }
    }

    @Override
    public void setContentView(View view) {
        if(useSystemLayout){
            super.setContentView(view);
        }else{
            container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            tmpParams.weight = 1;
            container.addView(view, tmpParams);
            super.setContentView(container);
        }
    }

    /**
     * Hook for subclasses to append the items shown in the action bar or bottom panel; called once
     * from onCreate.
     */
    protected void addMenuItems(List<MenuItem2> list){

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!isPermissionGranted()) return super.onCreateOptionsMenu(menu);
        if(menuItems != null) {
            if (useSystemLayout) {
                // Items get consecutive ids starting at 1000, so the third item is 1002;
                // registerMenuItem uses the same id to route clicks.
                int itemId = 1000;
                for (MenuItem2 menuItem : menuItems) {
                    MenuItem item;
                    // A null title falls back to the title resource id, and a null icon to a theme
                    // toolbar icon built from the icon resource id.
                    if (menuItem.getTitle() == null) {
                        item = menu.add(0, itemId, 0, menuItem.getTitleResId());
                    } else {
                        item = menu.add(0, itemId, 0, menuItem.getTitle());
                    }
                    Drawable icon = menuItem.getIcon();
                    if (icon == null) {
                        icon = getThemeManager().getToolbarIconDrawable(menuItem.getIconResId());
                    }
                    item.setIcon(icon);
                    item.setEnabled(menuItem.isEnabled());
                    item.setVisible(menuItem.isVisible());
                    MenuItemCompat.setShowAsAction(item, 10);
                    registerMenuItem(itemId, menuItem);

                    itemId++;
                }
            } else {
                // This path adds nothing to the menu, so unless something else adds items the size
                // check below skips the callback install.
                showBottomMenu();
            }
        }
        if(menu.size() > 0) {
            installMenuCallback();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The home button closes the screen directly, before any registered listener is checked.
        if(menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        MenuItem.OnMenuItemClickListener listener = menuListeners.get(menuItem.getItemId());
        if(listener != null){
            // A registered listener consumes the selection; its own return value is ignored and
            // true is returned.
            listener.onMenuItemClick(menuItem);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void registerMenuItem(int itemId, MenuItem2 menuItem){
        // Hashtable rejects null values, so an item without a click listener is not registered.
        if(menuItem.getClickListener() != null) {
            menuListeners.put(itemId, menuItem.getClickListener());
        }
    }

    /**
     * Needs container from a wrapped setContentView call. The panel is built and filled only on
     * the first call, while its visibility is refreshed every time: shown when there are items,
     * gone when the list is empty.
     */
    private void showBottomMenu(){

        if(bottomMenu == null){
            bottomMenu = new ExtraEditPanel(this, true);
            container.addView(bottomMenu.getRootView(),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.bottom_menu_basic_height)));
            bottomMenu.getRootView().setBackgroundColor(getThemeManager().getThemeColor(R.color.c_es_actionbar_bg));
            for (MenuItem2 menuItem : menuItems) {
                bottomMenu.addMenuItem(menuItem);
                menuItem.setEnabled(menuItem.isEnabled());
            }
        }
        if(menuItems.size() > 0) {
            bottomMenu.getRootView().setVisibility(View.VISIBLE);
        }else{
            bottomMenu.getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * For screens with their own Toolbar: reads its private menu view and passes it on; any
     * failure, including a menu view not yet created, is printed and ignored.
     */
    protected void installToolbarCallback(Toolbar toolbar){
        Field menuViewField;
        try {
            menuViewField = Toolbar.class.getDeclaredField("mMenuView");
            menuViewField.setAccessible(true);
            ActionMenuView menuView = (ActionMenuView) menuViewField.get(toolbar);
            installMenuViewCallback(menuView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * The existing callback is wrapped once, and an existing wrapper is left in place so repeated
     * calls do not nest.
     */
    protected void installMenuViewCallback(ActionMenuView menuView){
        try {
            Field field = ActionMenuView.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            BaseMenuPresenter menuPresenter = (BaseMenuPresenter)field.get(menuView);
            MenuPresenter.Callback callback = menuPresenter.getCallback();
            if(!(callback instanceof ActionModeCallback.MenuCallbackWrapper)) {
                menuPresenter.setCallback(new ActionModeCallback.MenuCallbackWrapper(callback, menuPresenter));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Walks from the support action bar to its decor toolbar wrapper, then to its action menu
     * presenter, via fields declared on the runtime classes. The inner try keeps presenter
     * failures separate; a missing action bar lands in the ignored NullPointerException.
     */
    private void installMenuCallback() {
        Field supportActionBarField;
        try {
            supportActionBarField = getSupportActionBar().getClass().getDeclaredField("mDecorToolbar");
            supportActionBarField.setAccessible(true);
            ToolbarWidgetWrapper supportActionBar = (ToolbarWidgetWrapper)supportActionBarField.get(getSupportActionBar());

            Field menuPresenterField = null;
            try {
                menuPresenterField = supportActionBar.getClass().getDeclaredField("mActionMenuPresenter");
                menuPresenterField.setAccessible(true);
                BaseMenuPresenter menuPresenter = (BaseMenuPresenter)menuPresenterField.get(supportActionBar);
                MenuPresenter.Callback callback = menuPresenter.getCallback();
                if(!(callback instanceof ActionModeCallback.MenuCallbackWrapper)) {
                    menuPresenter.setCallback(new ActionModeCallback.MenuCallbackWrapper(callback, menuPresenter));
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            //may be null
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

}
