// Stand-in for BGARefreshLayout's BGARefreshViewHolder: only the members this app calls.
// Says whether pull-up loading is on and what the header/footer line reads in each state.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {
    protected final Context mContext;
    final boolean loadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        loadingMoreEnabled = isLoadingMoreEnabled;
    }

    /** Text for BGARefreshLayout.STATE_PULL, STATE_RELEASE, STATE_REFRESHING or STATE_LOADING. */
    protected abstract String stateText(int state);
}
