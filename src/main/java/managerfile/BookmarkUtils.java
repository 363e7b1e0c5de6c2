/*
 * Creates and renames bookmark shortcut files through two text-input dialogs, and reports each
 * outcome in a toast. showAddBookmarkDialog leads to createBookmark. It writes a new shortcut via
 * writeBookmark when the name is free, asks before overwriting a shortcut that already points at
 * the same target, and otherwise retries with a numbered name. showRenameDialog leads to
 * renameBookmark, which checks the new name and then either moves the shortcut directly with
 * renameShortcut or asks first through showOverwriteDialog. Names pass isValidFileName before any
 * file is touched, and exceptions during file work are caught and shown as toasts instead of being
 * thrown.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.pop.app.shortcut.ShortcutFormat;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.ShortcutUtils;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.text.MessageFormat;

public class BookmarkUtils {
    /**
     * Confirmation for a rename whose target name is already taken. Only OK calls renameShortcut.
     * The caller's dismiss listener is attached here, so it also covers the cancel path.
     */
    private static void showOverwriteDialog(final Context context, final File lnkFile, final File newFile, DialogInterface.OnDismissListener onDismissListener) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(R.string.message_overwrite);
        dialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), new Object[]{newFile.getName()}));
        dialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                renameShortcut(context, lnkFile, newFile);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    private static void renameShortcut(Context context, File lnkFile, File newFile) {
        try {
            // lnkFile must be read before newFile is deleted. When the two names differ only in
            // case on a case-insensitive filesystem they are the same file, and deleting first
            // would remove the data being moved.
            ShortcutFormat format = ShortcutUtils.readShortcut(lnkFile);
            String newPath = newFile.getAbsolutePath();
            if (newFile.exists()) {
                newFile.delete();
            }
            // Only the stored shortcut name changes. Every other field read from lnkFile,
            // including the target location, is written back as it was.
            format.shortcutName = newFile.getName();
            ShortcutUtils.writeShortcut(format, new File(newPath));
            // Where names ignore case, a rename that changes only the case has just rewritten lnkFile.
            if (!java.nio.file.Files.isSameFile(lnkFile.toPath(), newFile.toPath())) {
                lnkFile.delete();
            }
            ToastUtils.showToast(context, MessageFormat.format(context.getString(R.string.rename_success), new Object[]{newFile.getName()}), Toast.LENGTH_LONG);
        } catch (Exception e1) {
            // Any exception, including an unreadable source shortcut, ends in the generic failure
            // toast. Steps already done, such as deleting newFile, stay done.
            ToastUtils.showToast(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Rejects a name that contains any of the eight listed characters. An empty string passes, and
     * a null name throws NullPointerException from indexOf.
     */
    public static boolean isValidFileName(String name) {
        for (char c : new char[]{'*', '\"', '?', '<', '>', '|', '\\', '/'}) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both names are resolved inside the bookmark directory. Invalid characters or a missing old
     * file give a toast, and an unchanged name (same absolute path) gives the failure toast. An
     * existing different file opens the overwrite dialog; otherwise the rename runs at once. The
     * dismiss listener is handed on only to the overwrite dialog.
     */
    private static void renameBookmark(Context context, String oldFileName, String newFileName, DialogInterface.OnDismissListener onDismissListener) {
        File oldFile = new File(AppPaths.bookmarkDir, oldFileName);
        if (!isValidFileName(newFileName)) {
            ToastUtils.showToast(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
        } else if (oldFile.exists()) {
            File newFile = new File(AppPaths.bookmarkDir, newFileName);
            if (newFile.exists()) {
                if (newFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
                    ToastUtils.showToast(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
                } else {
                    showOverwriteDialog(context, oldFile, newFile, onDismissListener);
                }
            } else {
                renameShortcut(context, oldFile, newFile);
            }
        } else {
            ToastUtils.showToast(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Works recursively. Each call either writes, offers an overwrite, or calls itself with a new
     * candidate name and isReloop set. Retries therefore continue until a free name, or a shortcut
     * with the same target, is found. isRename reaches writeBookmark only on the free-name path.
     */
    private static void createBookmark(Context context, FileEntry2 entry, String name, boolean isRename, boolean isReloop) {
        if (name == null || "".equals(name)) {
            name = entry.getName();
        }
        if (!isValidFileName(name)) {
            ToastUtils.showToast(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }
        File lnkFile = new File(ShortcutUtils.getBookmarkDir(), name);
        if (!lnkFile.exists()) {
            writeBookmark(context, entry, isRename, name);
            return;
        }
        boolean isAdded;
        try {
            ShortcutFormat format = ShortcutUtils.readShortcut(lnkFile);
            String fileLocation = entry.getPath();
            // The entry's path is converted here exactly as writeBookmark converts it, so the
            // comparison matches what a fresh write would store.
            if (entry.getFileType().needsConversion()) {
                fileLocation = PathUtils.convertEntryPath(entry.getPath());
            }
            isAdded = PathUtils.toTargetLocation(fileLocation).equals(format.targetLocation);
        } catch (Exception e) {
            e.printStackTrace();
            isAdded = false;
        }
        if (isAdded) {
            final BaseDialog dialog = new BaseDialog(context);
            dialog.setTitle(R.string.message_overwrite);
            dialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), new Object[]{name}));
            final String str = name;
            dialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    dialog.dismiss();
                    // The overwrite goes through saveBookmark, so it is always reported as a
                    // creation, never as a rename.
                    saveBookmark(context, entry, str);
                }
            });
            dialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Another bookmark already uses this name: append or increment a "(n)" suffix and retry
            String tmpName;
            try {
                int index;
                if (isReloop) {
                    // Expects the name to end in "(d)" from an earlier retry and increments the
                    // digit before the closing parenthesis. For example, "photo(2)" gives index 3
                    // and then "photo(3)". A non-digit there, or a name shorter than two
                    // characters, throws and falls back to appending "(2)".
                    index = Integer.parseInt(String.valueOf(name.charAt(name.length() - 2))) + 1;
                    tmpName = name.substring(0, name.length() - 3) + "(" + index + ")";
                } else {
                    tmpName = name + "(2)";
                }
            } catch (Exception e) {
                tmpName = name + "(2)";
                e.printStackTrace();
            }
            createBookmark(context, entry, tmpName, isRename, true);
        }
    }

    /**
     * Prefills the field with currentName and selects all of it on focus. OK passes the trimmed
     * text to renameBookmark and then dismisses. A non-null dismiss listener is set on this dialog
     * and is also passed on to any overwrite dialog.
     */
    public static void showRenameDialog(Context context, String currentName, DialogInterface.OnDismissListener onDismissListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        int padding = DisplayUtils.dpToPx(context, 10.0f);
        linearLayout.setPadding(padding, padding, padding, padding);
        final EditText nameEdit = new EditText(context);
        nameEdit.setBackgroundDrawable(ThemeManager.getInstance().getDrawableWithBounds(R.drawable.popupbox_input_bg));
        nameEdit.setTextColor(context.getResources().getColor(R.color.c_99000000));
        nameEdit.setTextSize(1, 18.0f);
        nameEdit.setText(currentName);
        nameEdit.setSingleLine(true);
        nameEdit.setSelectAllOnFocus(true);
        int hPadding = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        nameEdit.setPadding(hPadding, 0, hPadding, 0);
        linearLayout.addView(nameEdit, new LinearLayout.LayoutParams(-1, -2));
        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(context).setTitle(R.string.action_rename).setContentView(linearLayout).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int arg1) {
                renameBookmark(context, currentName, nameEdit.getText().toString().trim(), onDismissListener);
                dlg.dismiss();
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int arg1) {
                dlg.dismiss();
            }
        });
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        BaseDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
    }

    /**
     * The field is prefilled with entryName. An empty entry makes createBookmark fall back to the
     * entry's name.
     */
    public static void showAddBookmarkDialog(Context context, String entryName, final String path, final FileEntry2 fileEntry) {
        LinearLayout linearLayout = new LinearLayout(context);
        int padding = DisplayUtils.dpToPx(context, 10.0f);
        linearLayout.setPadding(padding, padding, padding, padding);
        final EditText nameEdit = new EditText(context);
        nameEdit.setBackgroundDrawable(ThemeManager.getInstance().getDrawableWithBounds(R.drawable.popupbox_input_bg));
        nameEdit.setTextColor(context.getResources().getColor(R.color.c_99000000));
        nameEdit.setTextSize(1, 18.0f);
        nameEdit.setText(entryName);
        nameEdit.setSingleLine(true);
        nameEdit.setSelectAllOnFocus(true);
        int padding2 = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        nameEdit.setPadding(0, 0, padding2, padding2);
        linearLayout.addView(nameEdit, new LinearLayout.LayoutParams(-1, -2));
        // The check runs after the views are built but before any dialog is created. A null entry
        // or a disallowed path therefore only produces a toast, and nothing is shown for input.
        if (fileEntry == null || PathUtils.isBookmarkDisallowed(fileEntry.getPath())) {
            ToastUtils.showToast(context, "Can't create bookmake at this position !", Toast.LENGTH_LONG);
            return;
        }
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(context).setTitle(R.string.context_menu_to_favorites).setContentView(linearLayout).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int arg1) {
                // Both flags start false, so this is treated as a first attempt and reported as a
                // creation.
                createBookmark(context, fileEntry, nameEdit.getText().toString().trim(), false, false);
                dlg.dismiss();
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int arg1) {
                dlg.dismiss();
            }
        }).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
    }

    /**
     * Used only by createBookmark's overwrite confirmation. It writes under the same name with
     * isRename false.
     */
    private static void saveBookmark(Context context, FileEntry2 fileEntry, String name) {
        writeBookmark(context, fileEntry, false, name);
    }

    /**
     * Stores the entry's target location under name, converting the path first for file types that
     * need it. A null or empty name falls back to the entry's name. isRename only chooses which
     * success or failure toast appears.
     */
    private static void writeBookmark(Context context, FileEntry2 fileEntry, boolean isRename, String name) {
        if (name == null || "".equals(name)) {
            name = fileEntry.getName();
        }
        try {
            String fileLocation = fileEntry.getPath();
            if (fileEntry.getFileType().needsConversion()) {
                fileLocation = PathUtils.convertEntryPath(fileLocation);
            }
            ShortcutUtils.createShortcut(name, PathUtils.toTargetLocation(fileLocation));
            if (isRename) {
                ToastUtils.showToast(context, MessageFormat.format(context.getString(R.string.rename_success), new Object[]{name}), Toast.LENGTH_LONG);
            } else {
                ToastUtils.showToast(context, MessageFormat.format(context.getString(R.string.msg_bookmark_created), new Object[]{name}), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isRename) {
                ToastUtils.showToast(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
            } else {
                // A failed creation appends the exception message to its toast, while a failed
                // rename shows only the generic text.
                ToastUtils.showToast(context, MessageFormat.format(context.getString(R.string.msg_bookmark_failed_to_created), new Object[]{name}) + " " + e.getMessage(), Toast.LENGTH_LONG);
            }
        }
    }
}
