/*
 * Binds a list of service tip messages to recycled list rows. On every bind, each message's JSON
 * content is parsed into a content object, and that object drives the row's icons, title, time,
 * nested content block and first action button. Added batches are merged into the list, which is
 * then sorted by ascending push time, so lower positions hold older messages. Tapping the button
 * logs an analytics event, marks the message clicked in the database, dispatches the button's
 * action as a URL scheme and sets the in-memory click flag, so the next bind switches the row to
 * the clicked color scheme.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceContent;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceMessage;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTipAdapter extends BaseAdapter {
    /**
     * Backing list ordered by push time. The constructor keeps the caller's list itself, so
     * sorting and adding here also change that list.
     */
    private List<MedicalServiceMessage> mData;
    private Context context;
    private LayoutInflater layoutInflater;


    public ServiceTipAdapter(Context context, List<MedicalServiceMessage> datas) {
        this.context = context;
        mData = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the batch and re-sorts the whole list, so the new items land by push time and not at
     * the end. For example, if the list holds push times 10 and 30 and 20 is added, the order
     * becomes 10, 20, 30.
     */
    public void addDatas(List<MedicalServiceMessage> datas) {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.addAll(datas);
        //排序一下
        Collections.sort(mData, new MyCompare());
        notifyDataSetChanged();
    }

    //添加到指定位置
    public void addDatas(int start,List<MedicalServiceMessage> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        mData.addAll(start,datas);
        //排序一下
        Collections.sort(mData, new MyCompare());
        notifyDataSetChanged();
    }

    public List<MedicalServiceMessage> getDatas() {
        return mData;
    }


    @Override
    public int getCount() {
        // An unset list counts as empty, so the view shows no rows instead of failing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, and positions shift after every sort, so ids do not follow a
        // message across updates.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. A reused view carries its
        // holder in its tag, so every field below must be set again on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.service_tip_item, null);
            holder.mIvIcon = view.findViewById(R.id.service_tip_item_icon);
            holder.mTvName = view.findViewById(R.id.service_tip_item_name);
            holder.mTvTime = view.findViewById(R.id.service_tip_item_time);
            holder.mIvProfile = view.findViewById(R.id.service_tip_item_profit);
            holder.mIvContentIcon = view.findViewById(R.id.service_tip_item_content_icon);
            holder.mTvContentTitle = view.findViewById(R.id.service_tip_item_content_title);
            holder.mTvContentSecondTitle = view.findViewById(R.id.service_tip_item_content_second_title);
            holder.mTvJumpDesc = view.findViewById(R.id.service_tip_item_jump_desc);
            holder.mLlJump = view.findViewById(R.id.service_tip_item_jump);
            holder.mRlContent = view.findViewById(R.id.service_tip_item_main);
            holder.mViewDivider = view.findViewById(R.id.divide_end);
            holder.mRlBg = view.findViewById(R.id.medical_service_item);
            holder.mIvArraw = view.findViewById(R.id.service_tip_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final MedicalServiceMessage item = mData.get(position);
        // The content is parsed again on every bind and is not cached on the message.
        final MedicalServiceContent medicalServiceContent = JsonUtil.convert2JsonObjectTryCatch(item.content, MedicalServiceContent.class);
        // The button strip shows only for a tip with a button, so it is reset on every bind.
        holder.mLlJump.setVisibility(View.GONE);
        holder.mLlJump.setOnClickListener(null);
        holder.mTvJumpDesc.setText("");
        // Content that fails to parse comes back as null instead of throwing. Such rows show a
        // placeholder and return early, so the divider and background colors are not updated for
        // them.
        if (medicalServiceContent == null) {
            holder.mIvIcon.setVisibility(View.GONE);
            holder.mTvName.setText("数据异常");
            holder.mTvTime.setText("");
            holder.mIvProfile.setVisibility(View.GONE);
            holder.mIvContentIcon.setVisibility(View.GONE);
            holder.mTvContentTitle.setText("");
            holder.mTvContentSecondTitle.setText("");
            holder.mIvArraw.setVisibility(View.GONE);
            holder.mTvJumpDesc.setVisibility(View.GONE);
            return view;
        }
        // The loader is fetched once per bind and reused for all three images. Each image path is
        // turned into a thumbnail URL, and the default drawable is passed in for the load.
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        if (!TextUtils.isEmpty(medicalServiceContent.icon)) {
            imageLoaderService.loadImage(context, holder.mIvIcon, ConnPlug.get().getImageLoaderService().getThumbnailFullPath(medicalServiceContent.icon, ""), R.drawable.icon_load_default_bg);
            holder.mIvIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE: the name and the content block are laid out against it.
            holder.mIvIcon.setVisibility(View.INVISIBLE);
        }

        // The mark image is dropped from layout when absent, unlike the main icon.
        if (!TextUtils.isEmpty(medicalServiceContent.mark)) {
            imageLoaderService.loadImage(context, holder.mIvProfile, ConnPlug.get().getImageLoaderService().getThumbnailFullPath(medicalServiceContent.mark, ""), R.drawable.icon_load_default_bg);
            holder.mIvProfile.setVisibility(View.VISIBLE);
        } else {
            holder.mIvProfile.setVisibility(View.GONE);
        }
        holder.mTvName.setText(medicalServiceContent.title);
        // A time of 0 means no time, and the time label is removed instead of formatting it.
        if (medicalServiceContent.time != 0) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTimeWithTodayOrYeaOrBefore(medicalServiceContent.time));
        } else {
            holder.mTvTime.setVisibility(View.GONE);
        }
        // When content is null, mRlContent is hidden and the content texts and icon are cleared.
        if (medicalServiceContent.content != null) {
            holder.mTvContentTitle.setText(medicalServiceContent.content.title);
            holder.mTvContentSecondTitle.setText(medicalServiceContent.content.subTitle);
            if (!TextUtils.isEmpty(medicalServiceContent.content.icon)) {
                imageLoaderService.loadImage(context, holder.mIvContentIcon, ConnPlug.get().getImageLoaderService().getThumbnailFullPath(medicalServiceContent.content.icon, ""), R.drawable.icon_load_default_bg);
                holder.mIvContentIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mIvContentIcon.setVisibility(View.GONE);
            }
            holder.mRlContent.setVisibility(View.VISIBLE);
        } else {
            holder.mTvContentTitle.setText("");
            holder.mTvContentSecondTitle.setText("");
            holder.mIvContentIcon.setVisibility(View.GONE);
            holder.mRlContent.setVisibility(View.GONE);
        }

        // Only the first button is used, and its title and action drive the whole strip. The arrow
        // appears only when that button exists.
        if (medicalServiceContent.buttons != null && medicalServiceContent.buttons.length > 0) {
            holder.mIvArraw.setVisibility(View.VISIBLE);
            holder.mLlJump.setVisibility(View.VISIBLE);
            holder.mTvJumpDesc.setVisibility(View.VISIBLE);
            final MedicalServiceContent.BottomBtn bottomBtn = medicalServiceContent.buttons[0];

            holder.mTvJumpDesc.setText(bottomBtn.title);
            // The listener captures this row's message and content. A stale listener from a reused
            // view would act on the wrong message, which is why the listener is cleared earlier in
            // the bind.
            holder.mLlJump.setOnClickListener(new NoDoubleClickListener(1000) {
                @Override
                public void onViewClick(View v) {
                    // The order runs as follows: log the click, persist the click flag, dispatch
                    // the action, then update the in-memory flag. notifyDataSetChanged rebinds the
                    // row with the clicked colors without reloading from the database.
                    clickEvent(item, medicalServiceContent);
                    ConnPlug.get().getDbService().updateServiceTipMsgClick(context, item.messageID);
                    UrlScheme urlScheme = UrlScheme.create(context, bottomBtn.action);
                    ConnPlug.get().processScheme(urlScheme);
                    item.isClick = 1;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.mIvArraw.setVisibility(View.GONE);
        }


        //0 表示未读
        if(item.isClick == 0){
            holder.mRlBg.setBackgroundColor(context.getResources().getColor(R.color.bg_medical_service_top_normal));
            holder.mLlJump.setBackgroundColor(context.getResources().getColor(R.color.bg_medical_service_bottom_normal));
            holder.mTvContentTitle.setTextColor(context.getResources().getColor(R.color.bg_service_tip_content_title));
            holder.mTvContentSecondTitle.setTextColor(context.getResources().getColor(R.color.bg_service_tip_name));
            holder.mTvJumpDesc.setTextColor(context.getResources().getColor(R.color.bg_medical_service_btn));
            holder.mIvArraw.setImageResource(R.drawable.more_r);
        }else{
            holder.mRlBg.setBackgroundColor(context.getResources().getColor(R.color.bg_medical_service_click));
            holder.mLlJump.setBackgroundColor(context.getResources().getColor(R.color.bg_medical_service_click));
            holder.mTvContentTitle.setTextColor(context.getResources().getColor(R.color.bg_medical_service_content_second_title_click));
            holder.mTvContentSecondTitle.setTextColor(context.getResources().getColor(R.color.bg_medical_service_content_second_title_click));
            holder.mTvJumpDesc.setTextColor(context.getResources().getColor(R.color.bg_medical_service_content_second_title_click));
            holder.mIvArraw.setImageResource(R.drawable.more_r_click);
        }

        // Only the last row shows the end divider. For example, with 5 messages, only position 4
        // shows it.
        if (position == mData.size() - 1) {
            holder.mViewDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mViewDivider.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Builds the analytics properties for a button tap. The name and the optional nested title
     * come from the content. The money value is chosen by whether the top-level icon is empty. The
     * index is always "0", matching the use of the first button only.
     */
    private void clickEvent(MedicalServiceMessage item1, MedicalServiceContent medicalServiceContent) {
        // 点击事件 数据 pajk_med_home_msg_notify_list_card_button_click  name title money index
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", medicalServiceContent.title);
        if (medicalServiceContent != null && medicalServiceContent.content != null) {
            properties.put("title", medicalServiceContent.content.title);
        }
        if (TextUtils.isEmpty(medicalServiceContent.icon)) {
            properties.put("money", "无");
        } else {
            properties.put("money", "有");
        }
        properties.put("index", "0");
        EventHelperUtils.onEventKV(context, "pajk_med_home_msg_notify_list_card_button_click", properties);
    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
        ImageView mIvProfile;
        TextView mTvTime;
        ImageView mIvContentIcon;
        TextView mTvContentTitle;
        TextView mTvContentSecondTitle;
        TextView mTvJumpDesc;
        LinearLayout mLlJump;
        RelativeLayout mRlContent;
        View mViewDivider;
        RelativeLayout mRlBg;
        ImageView mIvArraw;
    }


    /**
     * Orders messages by ascending push time. Long.compare avoids the overflow that subtracting
     * two longs could cause.
     */
    class MyCompare implements Comparator<MedicalServiceMessage> {
        @Override
        public int compare(MedicalServiceMessage o1, MedicalServiceMessage o2) {
            return Long.compare(o1.pushTime, o2.pushTime);
        }
    }
}
