// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder: only the members this app calls.
// The plain text header/footer.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    protected String stateText(int state) {
        switch (state) {
            case BGARefreshLayout.STATE_PULL: return "下拉刷新";
            case BGARefreshLayout.STATE_RELEASE: return "释放更新";
            case BGARefreshLayout.STATE_REFRESHING: return "正在刷新...";
            default: return "加载中...";
        }
    }
}
