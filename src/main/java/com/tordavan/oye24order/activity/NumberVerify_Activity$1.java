package com.tordavan.oye24order.activity;

import android.content.DialogInterface;

class NumberVerify_Activity$1 implements DialogInterface.OnClickListener {
   NumberVerify_Activity activity;

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      activity.finish();
   }
}
