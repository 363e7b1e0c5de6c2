/*
 * Offers a single-choice dialog over four protocol codes and reports the pick to a listener. types
 * and labels are parallel arrays, so index i in one matches index i in the other. showDialog
 * pre-checks the entry for the current type, and a pick updates selectedType and passes the code
 * and its label to the listener.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ex.file.explorer.file.manager.fileexplorer.R;

class ProtocolTypeSelector {

   public boolean enabled = true;
   public int[] types = null;
   public String[] labels = null;

   private int selectedType = 0;
   private int pendingIndex = 0;
   private Context context = null;
   private OnTypeSelectedListener listener = null;

   public ProtocolTypeSelector(
         Context context,
         int selectedType,
         OnTypeSelectedListener listener) {
      this.context = context;
      this.selectedType = selectedType;
      this.listener = listener;
      // 1: http, 2: local file, 3: https, 4: samba
      this.types = new int[]{
            1,
            2,
            3,
            4};
      // Each label joins the protocol with a localized hint, and the order must stay aligned with
      // types.
      this.labels = new String[]{
            "http(" + context.getString(R.string.indicator_web) + ")",
            "file(" + context.getString(R.string.location_local) + ")",
            "https(" + context.getString(R.string.indicator_web) + ")",
            "samba(" + context.getString(R.string.location_lan) + ")"
      };
   }

   /**
    * Linear search that falls back to index 0 for an unknown code, so labelForType(99) returns the
    * http label.
    */
   public int indexOfType(int type) {
      for (int i = 0; i < types.length; ++i) {
         if (type == types[i]) {
            return i;
         }
      }
      return 0;
   }

   public String labelForType(int type) {
      return labels[indexOfType(type)];
   }


   public void showDialog() {
      new BaseDialog.AlertDialogBuilder(context)
            .setTitle(R.string.action_select)
            .setSingleChoiceItems(labels, indexOfType(selectedType), new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int position) {
                  // position indexes labels, and therefore types, because both arrays share one
                  // order; position 3 gives type 4, samba.
                  pendingIndex = position;
                  selectedType = types[pendingIndex];
                  if (listener != null) {
                     listener.onTypeSelected(selectedType, labels[pendingIndex]);
                  }
                  dialog.dismiss();
               }
            })
            .show();
   }

   public interface OnTypeSelectedListener {
      public void onTypeSelected(int type, String label);
   }


}
