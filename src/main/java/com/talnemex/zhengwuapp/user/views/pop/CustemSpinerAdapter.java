/*
 * A spinner adapter over String items that adds nothing to its base adapter.
 */
package com.talnemex.zhengwuapp.user.views.pop;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<String> {

    public CustemSpinerAdapter(Context context) {
        super(context);
    }
    
}
