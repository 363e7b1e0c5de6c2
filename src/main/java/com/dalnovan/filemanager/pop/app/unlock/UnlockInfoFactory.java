/*
 * Supplies the text and artwork for unlock prompts, keyed by lock id strings. It handles three
 * kinds of prompt: cards, dialogs and notifications. buildCard always creates a new card.
 * fillDialog and fillNotification fill an object the caller passes in, and they only replace
 * fields that are still empty, so values the caller set first always win. Lock ids with no
 * matching branch get an empty card, or an object left exactly as it was passed in.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockCard;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockDialog;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockNotification;

import managerfile.AppContexts;
import managerfile.PurchaseManager;

public class UnlockInfoFactory {

    /**
     * Returns a new InfoUnlockCard on every call. An unrecognised or null lock id yields a card
     * with none of its fields filled in.
     */
    public static InfoUnlockCard buildCard(String lockId) {
        InfoUnlockCard card = new InfoUnlockCard();
        // The constant is compared against the id, so a null lockId just falls through every
        // branch.
        if ("lock_theme".equals(lockId)) {
            card.iconId = R.drawable.unlock_theme_card_img;
            card.title = AppContexts.getString(R.string.scene_unlock_theme_card_title);
            card.msg = AppContexts.getString(R.string.scene_unlock_theme_card_msg);
            card.result = AppContexts.getString(R.string.scene_unlock_theme_card_result);
            card.btn = AppContexts.getString(R.string.scene_unlock_theme_card_button);
        } else if ("lock_nomedia".equals(lockId)) {
            card.iconId = R.drawable.unlock_nomedia_card_img;
            card.title = AppContexts.getString(R.string.title_systemhidefile);
            card.msg = AppContexts.getString(R.string.scene_unlock_nomedia_card_msg);
            card.result = AppContexts.getString(R.string.scene_unlock_nomedia_card_result);
            card.btn = AppContexts.getString(R.string.scene_unlock_nomedia_card_button);
        } else if ("lock_SMB2".equals(lockId)) {
            card.iconId = R.drawable.image_unlock_smb2;
            card.title = AppContexts.getString(R.string.title_smb);
            card.msg = AppContexts.getString(R.string.scene_unlock_smb2_card_msg);
            card.result = AppContexts.getString(R.string.scene_unlock_smb2_card_result);
            card.btn = AppContexts.getString(R.string.scene_unlock_smb2_card_button);
        } else if ("lock_summer_theme".equals(lockId)) {
            card.iconId = R.drawable.unlock_summer_theme_card_img;
            card.title = AppContexts.getString(R.string.scene_unlock_summer_theme_card_title);
            card.msg = AppContexts.getString(R.string.scene_unlock_summer_theme_card_msg);
            card.result = AppContexts.getString(R.string.scene_unlock_theme_card_result);
            card.btn = AppContexts.getString(R.string.scene_unlock_smb2_card_button);
        } else if ("lock_dawn_theme".equals(lockId)) {
            card.iconId = R.drawable.unlock_dawn_theme_card_img;
            card.title = AppContexts.getString(R.string.scene_unlock_dawn_theme_card_title);
            card.msg = AppContexts.getString(R.string.scene_unlock_dawn_theme_card_msg);
            card.result = AppContexts.getString(R.string.scene_unlock_theme_card_result);
            card.btn = AppContexts.getString(R.string.scene_unlock_smb2_card_button);
        }
        // Callers get a non-null card even when no branch matched.
        return card;
    }

    /**
     * The dialog is filled in place. Only the five ids below get defaults, and any other id leaves
     * the dialog untouched.
     */
    public static void fillDialog(InfoUnlockDialog dl, String lockId) {

        // The ad-type text is read through the application context, while the other strings come
        // from AppContexts.
        Context appCtx = FileExplorerApplication.getInstance();

        // fill with default
        if ("lock_nomedia".equals(lockId)) {
            // Each text field is filled only if it is null or empty, so text already copied into
            // the dialog from a scene is kept.
            if (TextUtils.isEmpty(dl.btn)) {
                dl.btn = AppContexts.getString(R.string.scene_unlock_dl_btn);
            }

            if (TextUtils.isEmpty(dl.msg)) {
                dl.msg = AppContexts.getString(R.string.msg_systemhidefile);
            }

            if (TextUtils.isEmpty(dl.title)) {
                dl.title = AppContexts.getString(R.string.title_systemhidefile);
            }

            // The test is on the icon field but the default goes into iconId. A non-empty icon
            // therefore stops the default drawable from being set.
            if (TextUtils.isEmpty(dl.icon)) {
                dl.iconId = R.drawable.unlock_nomedia_dialog_img;
            }

            // 添加广告支持的类型
            if (PurchaseManager.getInstance().isBillingAvailable()) {
                // Unlike the other fields, the ad-type message is always overwritten. It depends
                // only on whether PurchaseManager reports billing as available.
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }

        } else if ("lock_theme".equals(lockId)) {
            if (TextUtils.isEmpty(dl.btn)) {
                dl.btn = AppContexts.getString(R.string.scene_unlock_dl_btn);
            }

            if (TextUtils.isEmpty(dl.msg)) {
                dl.msg = AppContexts.getString(R.string.scene_unlock_theme_newfile_d_msg);
            }

            if (TextUtils.isEmpty(dl.title)) {
                dl.title = AppContexts.getString(R.string.scene_unlock_theme_newfile_d_title);
            }

            if (TextUtils.isEmpty(dl.icon)) {
                dl.iconId = R.drawable.unlock_theme_dialog_img;
            }

            // 添加广告支持的类型
            if (PurchaseManager.getInstance().isBillingAvailable()) {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }

        } else if ("lock_SMB2".equals(lockId)) {
            if (TextUtils.isEmpty(dl.btn)) {
                dl.btn = AppContexts.getString(R.string.scene_unlock_dl_btn);
            }
            if (TextUtils.isEmpty(dl.msg)) {
                // For SMB2 the default message depends on where the request came from. "leftNavi"
                // gets the short SMB text and every other source gets the alternative message, so
                // from must be set before this call.
                if ("leftNavi".equals(dl.from)) {
                    dl.msg = AppContexts.getString(R.string.msg_smb);
                } else {
                    dl.msg = AppContexts.getString(R.string.scene_unlock_smb2_newfile_d_msg_2);
                }
            }

            if (TextUtils.isEmpty(dl.title)) {
                dl.title = AppContexts.getString(R.string.title_smb);
            }

            if (TextUtils.isEmpty(dl.icon)) {
                dl.iconId = R.drawable.image_dialog_smb2;
            }

            // 添加广告支持的类型
            if (PurchaseManager.getInstance().isBillingAvailable()) {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }

        } else if ("lock_summer_theme".equals(lockId)) {
            if (TextUtils.isEmpty(dl.btn)) {
                dl.btn = AppContexts.getString(R.string.scene_unlock_dl_btn);
            }

            if (TextUtils.isEmpty(dl.msg)) {
                dl.msg = AppContexts.getString(R.string.scene_unlock_summer_theme_newfile_d_msg);
            }

            if (TextUtils.isEmpty(dl.title)) {
                dl.title = AppContexts.getString(R.string.scene_unlock_summer_theme_newfile_d_title);
            }

            if (TextUtils.isEmpty(dl.icon)) {
                dl.iconId = R.drawable.unlock_summer_theme_dialog_img;
            }

            // 添加广告支持的类型
            if (PurchaseManager.getInstance().isBillingAvailable()) {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }

        } else if ("lock_dawn_theme".equals(lockId)) {
            if (TextUtils.isEmpty(dl.btn)) {
                dl.btn = AppContexts.getString(R.string.scene_unlock_dl_btn);
            }

            if (TextUtils.isEmpty(dl.msg)) {
                // The dawn theme dialog uses its card message and title as defaults, not separate
                // dialog strings.
                dl.msg = AppContexts.getString(R.string.scene_unlock_dawn_theme_card_msg);
            }

            if (TextUtils.isEmpty(dl.title)) {
                dl.title = AppContexts.getString(R.string.scene_unlock_dawn_theme_card_title);
            }

            if (TextUtils.isEmpty(dl.icon)) {
                dl.iconId = R.drawable.unlock_dawn_theme_dialog_img;
            }

            // 添加广告支持的类型
            if (PurchaseManager.getInstance().isBillingAvailable()) {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                dl.ad_type_msg = appCtx.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }
    }

    /**
     * Fills defaults only for the nomedia and theme locks. A notification for any other id keeps
     * only the fields it already had.
     */
    public static void fillNotification(InfoUnlockNotification n, String lockId) {

        // fill with default
        if ("lock_nomedia".equals(lockId)) {
            // As with dialogs, caller-supplied text wins, and a non-empty icon stops the default
            // iconId from being set.
            if (TextUtils.isEmpty(n.btn)) {
                n.btn = AppContexts.getString(R.string.scene_unlock_nomedia_card_button);
            }

            if (TextUtils.isEmpty(n.msg)) {
                n.msg = AppContexts.getString(R.string.scene_unlock_nomedia_newfile_n_msg);
            }

            if (TextUtils.isEmpty(n.title)) {
                n.title = AppContexts.getString(R.string.scene_unlock_nomedia_newfile_n_title);
            }

            if (TextUtils.isEmpty(n.icon)) {
                n.iconId = R.drawable.unlock_nomedia_dialog_img;
            }
        } else if ("lock_theme".equals(lockId)) {
            // The theme notification reuses the theme card's button label.
            if (TextUtils.isEmpty(n.btn)) {
                n.btn = AppContexts.getString(R.string.scene_unlock_theme_card_button);
            }

            if (TextUtils.isEmpty(n.msg)) {
                n.msg = AppContexts.getString(R.string.scene_unlock_theme_newfile_n_msg);
            }

            if (TextUtils.isEmpty(n.title)) {
                n.title = AppContexts.getString(R.string.scene_unlock_theme_newfile_n_title);
            }

            if (TextUtils.isEmpty(n.icon)) {
                n.iconId = R.drawable.unlock_theme_dialog_img;
            }
        }
    }
}
