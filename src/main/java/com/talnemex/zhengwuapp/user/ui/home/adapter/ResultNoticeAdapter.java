/*
 * Feeds a list of notice records into a RecyclerView, one row per notice. Each row holder turns
 * its notice into a title, a set of colored tags shown through `TagAdapter` in a flow layout, a
 * budget, a package count, a view count, a source badge and a formatted time. Row clicks go to an
 * optional listener, which gets the position the row was bound at.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengwuapp.user.model.TNotice;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;
import com.talnemex.zhengwuapp.user.views.flow.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：公告的适配器
 */
public class ResultNoticeAdapter extends BaseRecyclerAdapter<TNotice> {
    /**
     * Optional receiver for row clicks. It stays null until `setItemClickListener` is called, and
     * clicks are ignored while it is null.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public ResultNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is set again on every bind, so a recycled row reports the position of its
        // latest binding. The null check runs at click time, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against `parent` without being attached to it, so the layout's own
        // size settings apply and the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.result_notice_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_tv)
        TextView mTitle;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.w_src)
        RoundTextView mSrc;
        @BindView(R.id.tag)
        FlowTagLayout mTag;
        @BindView(R.id.before)
        TextView mBefore;
        @BindView(R.id.packageNum)
        TextView mPackageNum;
        @BindView(R.id.viewCount)
        TextView viewCount;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Rows are recycled, so each view must be given a value on every bind. A branch that
         * leaves a view alone keeps whatever an earlier notice put there.
         */
        public void bindViewData(TNotice tNotice, int position) {
            mTitle.setText(tNotice.getTitle());

            // Tag order follows the order of the adds below: district, purchase way, directory
            // names, then the change count. The number passed as the last argument picks the tag's
            // color in `TagAdapter`.
            List<TagInfo> tagInfos = new ArrayList<>();
            if (!TextUtils.isEmpty(tNotice.getDistrictName())) {
                TagInfo tagInfo = new TagInfo(false, tNotice.getDistrictName(), 1);
                tagInfos.add(tagInfo);
            }
            // The purchase-way tag is always added, even when its code is not recognised.
            TagInfo tagInfoWay = new TagInfo(false, "", 2);
            switch (tNotice.getProjectPurchaseWay()) {
                case 100:
                    tagInfoWay.setText("公开招标");
                    break;
                case 200:
                    tagInfoWay.setText("邀请招标");
                    break;
                case 300:
                    tagInfoWay.setText("竞争性谈判");
                    break;
                case 400:
                    tagInfoWay.setText("询价");
                    break;
                case 500:
                    tagInfoWay.setText("单一来源");
                    break;
                case 600:
                    tagInfoWay.setText("协议供货");
                    break;
                case 700:
                    tagInfoWay.setText("定点采购");
                    break;
                case 800:
                    tagInfoWay.setText("竞争性磋商");
                    break;
                case 6001:
                    tagInfoWay.setText("协议竞价");
                    break;
                case 6002:
                    tagInfoWay.setText("电子反拍");
                    break;
                case 6003:
                    tagInfoWay.setText("网上询价");
                    break;
                // Codes outside the list are shown as the bare number, so a code of 900 shows the
                // tag text "900".
                default:
                    tagInfoWay.setText("" + tNotice.getProjectPurchaseWay());
                    break;
            }
            tagInfos.add(tagInfoWay);

            if (!TextUtils.isEmpty(tNotice.getProjectDirectoryName())) {
                // Each comma-separated name becomes its own type 3 tag, so "A,B" yields two tags.
                // `split` drops trailing empty pieces, so "A," yields only "A".
                if (tNotice.getProjectDirectoryName().contains(",")) {
                    String[] directoryNames = tNotice.getProjectDirectoryName().split(",");
                    for (String s : directoryNames) {
                        TagInfo tagInfo = new TagInfo(false, "" + s, 3);
                        tagInfos.add(tagInfo);
                    }
                } else {
                    TagInfo tagInfo = new TagInfo(false, "" + tNotice.getProjectDirectoryName(), 3);
                    tagInfos.add(tagInfo);
                }
            }
            // Null and zero both mean no change tag. A count of 2 shows "变更2次".
            if (tNotice.getModifyCount() != null && tNotice.getModifyCount() != 0) {
                TagInfo tagInfo = new TagInfo(false, "变更" + tNotice.getModifyCount() + "次", 4);
                tagInfos.add(tagInfo);
            }

            // A new `TagAdapter` is created for every bind, so no tag list is shared between rows.
            TagAdapter tagAdapter = new TagAdapter(mContext, tagInfos);
            mTag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();

            if (!TextUtils.isEmpty(tNotice.getProjectBudget())) {
                String s = tNotice.getProjectBudget();
                mPrice.setText("￥" + LecoUtil.formatStrPrice(s));
                // A budget whose string starts with "0" is hidden, although its text has already
                // been set. This check reads the raw string, not the formatted one.
                if (s.startsWith("0")) {
                    mPrice.setVisibility(View.GONE);
                } else {
                    mPrice.setVisibility(View.VISIBLE);
                }
            } else {
                // The text is emptied but visibility is left as it was, so a row hidden by an
                // earlier notice stays hidden.
                mPrice.setText("");
            }
            // As with the change count, null and zero both give an empty package count.
            if (tNotice.getPackageNum() != null && tNotice.getPackageNum() != 0) {
                mPackageNum.setText("包数量：" + tNotice.getPackageNum());
            } else {
                mPackageNum.setText("");
            }

            // Unlike the package count, a view count of zero is still shown.
            if (tNotice.getViewCount() != null) {
                viewCount.setText("围观次数：" + tNotice.getViewCount());
            } else {
                viewCount.setText("");
            }

            if (!TextUtils.isEmpty(tNotice.getSrc())) {
                mSrc.setVisibility(View.VISIBLE);
                // Only "gov" and "xzc" get a badge, with their own text and background color. Any
                // other non-empty source hides the badge, just as an empty one does.
                if (tNotice.getSrc().equals("gov")) {
                    mSrc.setText("政");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg)).update();
                } else if (tNotice.getSrc().equals("xzc")) {
                    mSrc.setText("自");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.no_ans)).update();
                } else {
                    mSrc.setVisibility(View.GONE);
                }
            } else {
                mSrc.setVisibility(View.GONE);
            }
            mBefore.setText(LecoUtil.formatTimestamp(tNotice.getIat()));
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int postion);
    }
}
