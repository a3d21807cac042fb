// Stand-in for FlycoDialog's OnBtnClickL: only the members this app calls.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
