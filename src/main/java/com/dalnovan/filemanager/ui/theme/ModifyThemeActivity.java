/*
 * Screen for editing one theme, picked by the "theme_data_index" extra. It offers entries for
 * background colour, background image, text colour and folder appearance, three navigation colour
 * entries, and a menu item to recover the theme. Colour and folder entries start
 * ThemeColorActivity or ThemeFolderActivity for a result. The image entry opens a file chooser and
 * then CropImage. onActivityResult turns successful sub-results into RESULT_OK for this activity's
 * caller. themeIndex and themeStore, set in onCreate, are shared by every listener, which index
 * the theme list with themeIndex. The three navigation entries are hidden for themes that are not
 * custom.
 */
package com.dalnovan.filemanager.ui.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.imageviewer.CropImage;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import java.io.File;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.DisplayUtils;
import managerfile.MenuItem2;

public class ModifyThemeActivity extends BaseActivity {
    /**
     * Obtained from getThemeManager in onCreate; every handler reads the theme list through it.
     */
    private ThemeManager themeStore;
    /**
     * Index into themeStore.getThemes(), also compared with getCurrentThemeIndex to tell whether
     * the edited theme is the active one.
     */
    private int themeIndex;
    /**
     * Holds the last opened image chooser so it can be dismissed after a successful crop.
     */
    private FileChooserDialog currentDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_modify);
        // If inflating the layout throws NullPointerException, onCreate returns early with no
        // fields set and no listeners attached.
        try {
            setContentView(R.layout.theme_modify);
        } catch (NullPointerException e) {
            return;
        }

        int dataIndex = getIntent().getIntExtra("theme_data_index", -1);
        // -1 is the default for a missing extra, so without an index the screen closes at once.
        if (dataIndex == -1) {
            finish();
            return;
        }
        themeIndex = dataIndex;
        themeStore = getThemeManager();

        // Must run after themeStore and themeIndex are set, since setupListeners reads the theme
        // list.
        setupListeners();
    }

    @Override
    protected void addMenuItems(List<MenuItem2> menuItems) {
        // The recover item builds its confirmation dialog on each click from the current theme
        // list.
        menuItems.add(new MenuItem2(R.drawable.toolbar_setting, R.string.theme_recover).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                List<ThemeInfo> themes = themeStore.getThemes();
                // A null theme list makes the menu click do nothing.
                if (themes == null) return false;
                final ThemeInfo themeInfo = themes.get(themeIndex);
                final String themeName = themeInfo.themeName;
                // Index 0 is shown under the theme_default string instead of its stored name.
                final String showThemeName = (themeIndex == 0)? getResources().getString(R.string.theme_default) : themeName;
                (new BaseDialog.AlertDialogBuilder(ModifyThemeActivity.this))
                        .setTitle(R.string.theme_recover_dialog_title)
                        .setMessage(getString(R.string.theme_recover_dialog_message, showThemeName))
                        .setPositiveButton(R.string.confirm_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // RESULT_OK is set only when isApplied returns true and
                                        // the edited theme is the current one, so the caller is
                                        // told to refresh only in that case.
                                        if (themeInfo.isApplied(ModifyThemeActivity.this)) {
                                            if (themeIndex == themeStore.getCurrentThemeIndex()) {
                                                setResult(RESULT_OK);
                                            }
                                        }
                                    }
                                }).setNegativeButton(R.string.confirm_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                // Returns false whether or not the dialog was opened.
                return false;
            }
        }));
    }

    private void setupListeners() {
        final TextView bgColor = (TextView) findViewById(R.id.theme_modify_bg_color);
        bgColor.setText(R.string.theme_bg_color);
        bgColor.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                // The background-colour entry sends 1, and the other colour entries send 2 to 5;
                // all use request code 4130, so onActivityResult handles them alike.
                intent.putExtra("set_what_color", 1);
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        TextView bgImage = (TextView) findViewById(R.id.theme_modify_bg_image);
        bgImage.setText(R.string.theme_bg_image);
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a changed setting applies to the next chooser opened.
                final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
                FileFilter fileFilter = new FileFilter(){
                    @Override
                    public boolean accept(FileEntry2 dir) {
                        if (dir.getFileType().isDirectory()) {
                            // Directories are listed unless their name starts with a dot while
                            // hidden files are off; ".thumbnails" appears only when showHidden is
                            // true.
                            return !dir.getName().startsWith(".") || showHidden;
                        }
                        String name = dir.getName();
                        if (name == null) return false;
                        // Non-directories pass only when they have a name and FileTypeUtils
                        // classes that name as an image.
                        return FileTypeUtils.isImageFile(name);
                    }
                };
                // The chooser opens at the primary storage root and lists only what fileFilter
                // accepts.
                FileChooserDialog fileChooser = new FileChooserDialog(ModifyThemeActivity.this, StorageRoots.getPrimaryStoragePath(), fileFilter);
                fileChooser.setTitle(getText(R.string.action_select));
                fileChooser.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                fileChooser.setOnFileSelectListener(new FileListView.OnFileSelectListener() {
                    @Override
                    public void onFileSelected(FileEntry2 file) {
                        List<ThemeInfo> themes = themeStore.getThemes();
                        // With a null theme list the selection is dropped and the chooser stays
                        // open.
                        if (themes == null) return;
                        ThemeInfo themeInfo = themes.get(themeIndex);

                        Intent intent = new Intent();
                        // The chosen file's path becomes a file URI used as the crop input.
                        intent.setData(Uri.fromFile(new File(file.getPath())));
                        intent.setClass(ModifyThemeActivity.this, CropImage.class);
                        intent.putExtra("outputX", DisplayUtils.cropWidth);
                        intent.putExtra("outputY", DisplayUtils.cropHeight);
                        intent.putExtra("aspectX", DisplayUtils.cropWidth);
                        intent.putExtra("aspectY", DisplayUtils.cropHeight);
                        intent.putExtra("scale", true);
                        intent.putExtra("scaleUpIfNeeded", true);
                        intent.putExtra("noFaceDetection", true);
                        // Two output files under the theme's directory are passed as customSave1
                        // and customSave2, alongside the crop2Direction flag.
                        intent.putExtra("customSave1", themeInfo.getDirectory() + "background_v.dat");
                        intent.putExtra("customSave2", themeInfo.getDirectory() + "background_h.dat");
                        intent.putExtra("crop2Direction", true);
                        intent.putExtra("fixCropMode", true);
                        intent.putExtra("title", getString(R.string.crop_theme_background_title));
                        // Request 4121 routes the crop result to the first branch of
                        // onActivityResult.
                        startActivityForResult(intent, 4121);
                    }
                });
                fileChooser.show();
                // Saved after show so onActivityResult can close it once cropping succeeds.
                currentDialog = fileChooser;
            }
        });

        TextView textColor = (TextView) findViewById(R.id.theme_modify_text_color);
        textColor.setText(R.string.theme_text_color);
        textColor.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 2);
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        TextView folder = (TextView) findViewById(R.id.theme_modify_folder_appearance);
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeFolderActivity.class);
                intent.putExtra("theme_data_index", themeIndex);
                // Request 4131 is answered by setting RESULT_OK in onActivityResult.
                startActivityForResult(intent, 4131);
            }
        });

        TextView tabColor = (TextView) findViewById(R.id.theme_modify_navi_tab);
        tabColor.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 3);
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        TextView contentColor = (TextView) findViewById(R.id.theme_modify_navi_content);
        contentColor.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 4);
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        TextView textColorNavi = (TextView) findViewById(R.id.theme_modify_navi_text);
        textColorNavi.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyThemeActivity.this, ThemeColorActivity.class);
                intent.putExtra("set_what_color", 5);
                intent.putExtra("theme_data_index", themeIndex);
                startActivityForResult(intent, 4130);
            }
        });

        List<ThemeInfo> themes = themeStore.getThemes();
        // The parent views of the three navigation rows are hidden, so their whole containers
        // leave the layout; a null list leaves them visible.
        if (themes != null && !themes.get(themeIndex).isCustom()) {
            ((View)tabColor.getParent()).setVisibility(View.GONE);
            ((View)contentColor.getParent()).setVisibility(View.GONE);
            ((View)textColorNavi.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4121 && resultCode == RESULT_OK) {
            // A new background for another theme leaves the active one unchanged, so RESULT_OK is
            // set only when the edited theme is current.
            if (themeIndex == themeStore.getCurrentThemeIndex()) {
                setResult(RESULT_OK);
            }
            // Closes the chooser left open by the image entry.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        } else if (requestCode == 4130 && resultCode == RESULT_OK) {
            // Colour, folder and 4133 results report RESULT_OK without checking which theme is
            // current.
            setResult(RESULT_OK);
        } else if (requestCode == 4131 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (requestCode == 4133 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Returns false for every instance, so this screen reports its drawer as disabled.
     */
    protected boolean isDrawerEnabled() {
        return false;
    }
}
