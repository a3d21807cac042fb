/*
 * Spinner adapter for String items that adds nothing to its abstract base.
 */
package com.talnemex.zhengcaijia.user.views.pop;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<String> {

  public CustemSpinerAdapter(Context context) {
    super(context);
  }

}
