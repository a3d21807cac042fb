/*
 * Shows procurement result notices in a RecyclerView, one row per TNotice supplied through
 * BaseRecyclerAdapter. onCreateViewHolder inflates result_notice_item and wraps it in
 * MyViewHolder, whose ButterKnife binding fills the view fields. On each bind, onBindViewHolder
 * attaches a row click listener and calls bindViewData. bindViewData builds a list of TagInfo tags
 * from the notice and hands it to a new TagAdapter for the FlowTagLayout. It then sets price,
 * package count, view count, source badge and time text. Clicks reach callers only after
 * setItemClickListener has been given a listener.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.adapter.BaseRecyclerAdapter;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;
import com.talnemex.zhengcaijia.user.views.flow.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class ResultNoticeAdapter extends BaseRecyclerAdapter<TNotice>
{
    public ResultNoticeAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The listener is replaced on every bind, and it reads mItemClickListener when the click
        // happens, not when it is set. So a listener set after binding still receives clicks, with
        // the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if(mItemClickListener != null)
            {
                mItemClickListener.onItemClick(v, position);
            }
        });

        // Other holder types get the click listener but no data binding.
        if(holder instanceof MyViewHolder)
        {
            ((MyViewHolder) holder).bindViewData(getItemData(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mLayoutInflater.inflate(R.layout.result_notice_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.title_tv) TextView mTitle;
        @BindView(R.id.price) TextView mPrice;
        @BindView(R.id.w_src) RoundTextView mSrc;
        @BindView(R.id.tag) FlowTagLayout mTag;
        @BindView(R.id.before) TextView mBefore;
        @BindView(R.id.packageNum) TextView mPackageNum;
        @BindView(R.id.viewCount) TextView viewCount;

        public MyViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindViewData(TNotice item, int position)
        {
            mTitle.setText(item.getTitle());

            // The tag order is district, then purchase way, then product names, then change count.
            // The number passed to each TagInfo (1 to 4) is what TagAdapter switches on to pick
            // its colours.
            List<TagInfo> tags = new ArrayList<>();

            // 地区
            if(!TextUtils.isEmpty(item.getDistrictName()))
            {
                tags.add(new TagInfo(false, item.getDistrictName(), 1));
            }

            // 采购方式
            TagInfo tagInfo = new TagInfo(false, "", 2);

            if(item.getProjectPurchaseWay() != null)
            {
                // Known purchase-way codes map to fixed labels. A null code adds no tag at all,
                // because the tag is only added inside this null check.
                switch(item.getProjectPurchaseWay())
                {
                    case 100:
                        tagInfo.setText("公开招标");
                        break;
                    case 200:
                        tagInfo.setText("邀请招标");
                        break;
                    case 300:
                        tagInfo.setText("竞争性谈判");
                        break;
                    case 400:
                        tagInfo.setText("询价");
                        break;
                    case 500:
                        tagInfo.setText("单一来源");
                        break;
                    case 600:
                        tagInfo.setText("协议供货");
                        break;
                    case 700:
                        tagInfo.setText("定点采购");
                        break;
                    case 800:
                        tagInfo.setText("竞争性磋商");
                        break;
                    case 6001:
                        tagInfo.setText("协议竞价");
                        break;
                    case 6002:
                        tagInfo.setText("电子反拍");
                        break;
                    case 6003:
                        tagInfo.setText("网上询价");
                        break;
                    default:
                        // Codes outside the list show the raw number as text. For example, 900
                        // becomes the tag "900".
                        tagInfo.setText(item.getProjectPurchaseWay()+"");
                        break;
                }

                tags.add(tagInfo);
            }

            // 产品
            if(!TextUtils.isEmpty(item.getProjectDirectoryName()))
            {
                // A comma-separated directory name becomes one type-3 tag per part. For example,
                // "A,B" yields tags "A" and "B". String.split drops trailing empty parts, so
                // "A,B," also gives two tags, but a leading comma as in ",A" yields an empty first
                // tag.
                if(item.getProjectDirectoryName().contains(","))
                {
                    String[] split = item.getProjectDirectoryName().split(",");
                    for(String s : split)
                    {
                        tags.add(new TagInfo(false, s+"", 3));
                    }
                }
                else
                {
                    tags.add(new TagInfo(false, item.getProjectDirectoryName()+"", 3));
                }
            }

            // 变更次数
            if(item.getModifyCount() != null)
            {
                // Both a null and a zero change count add no tag. A count of 3 adds one type-4 tag
                // with 3 embedded in its text.
                if(item.getModifyCount() != 0)
                {
                    tags.add(new TagInfo(false, "变更"+item.getModifyCount()+"次", 4));
                }
            }

            // A fresh TagAdapter is built for every bind, so tags from a recycled row never carry
            // over.
            TagAdapter tagAdapter = new TagAdapter(mContext, tags);
            mTag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();

            // 预算
            if(!TextUtils.isEmpty(item.getProjectBudget()))
            {
                String budgetStr = item.getProjectBudget();

                mPrice.setText("￥"+ LecoUtil.formatStrPrice(budgetStr));

                // The formatted price is set first, then the whole view is hidden when the raw
                // budget string begins with "0". For example, "0.00" is hidden and "1500" is
                // shown.
                if(budgetStr.startsWith("0"))
                    mPrice.setVisibility(View.GONE);
                else
                    mPrice.setVisibility(View.VISIBLE);
            }
            else
            {
                // An empty budget only clears the text and leaves visibility untouched. A recycled
                // row hidden by a "0…" budget therefore stays GONE.
                mPrice.setText("");
            }

            // 分包数量
            if(item.getPackageNum() != null && item.getPackageNum() != 0){
                mPackageNum.setText("包数量："+item.getPackageNum());
            }else{
                mPackageNum.setText("");
            }
            // A null count clears the text.
            if(item.getViewCount()!= null){
                viewCount.setText("围观次数：" + item.getViewCount());
            }else{
                viewCount.setText("");
            }

            // 来源
            if(!TextUtils.isEmpty(item.getSrc()))
            {
                mSrc.setVisibility(View.VISIBLE);
                // Only "gov" and "xzc" produce a badge, each with its own label and background
                // colour. Any other non-empty source hides the badge just as an empty one does.
                if(item.getSrc().equals("gov"))
                {
                    mSrc.setText("政");
                    mSrc.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg2)).update();
                }
                else if(item.getSrc().equals("xzc"))
                {
                    mSrc.setText("自");
                    mSrc.getDelegate().setBackgroundColor(Color.parseColor("#20dfb9")).update();
                }
                else
                {
                    mSrc.setVisibility(View.GONE);
                }
            }
            else
            {
                mSrc.setVisibility(View.GONE);
            }

            // iat
            mBefore.setText(LecoUtil.formatTimestamp(item.getIat()));
        }
    }

    /**
     * Null until setItemClickListener is called. While null, row clicks do nothing.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        mItemClickListener = itemClickListener;
    }

    /**
     * Receives the clicked row view and the adapter position captured when that row was last
     * bound.
     */
    public interface ItemClickListener
    {
        void onItemClick(View v, int position);
    }
}
