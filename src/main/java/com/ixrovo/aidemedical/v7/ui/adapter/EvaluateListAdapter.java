/*
 * ListView adapter that shows a doctor's evaluations, one row per EvaluateInfo, with an avatar, a
 * display name, optional review text and a satisfaction image. getView recycles rows through a
 * ViewHolder kept in a keyed view tag. add() and clear() change the backing list in place and then
 * ask the list to redraw.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {

    private Context mCtx;
    private LayoutInflater mLayoutInflater;
    /**
     * This may be the caller's own list; add() and clear() change it directly, so the caller sees
     * those changes.
     */
    private List<EvaluateInfo> data;

    public EvaluateListAdapter(Context context, List<EvaluateInfo> list) {
        super();
        mCtx = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which also means getView is never asked for a row from it.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public EvaluateInfo getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_doctor_evaluate, null);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_level);
            holder.tvEvaluaDesc = (TextView) convertView.findViewById(R.id.tv_consult_detail);
            holder.mDivider = convertView.findViewById(R.id.doctor_list_divider);
            // The holder is stored with the layout's id as the tag key, and the lookup below reads
            // it back for both new and recycled rows.
            convertView.setTag(R.id.list_item_doctor_evaluate, holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.list_item_doctor_evaluate);

        // 设置默认头像
        String imageUrl = TextUtils.isEmpty(data.get(position).avatar) ? "" : data.get(position).avatar;
        // A missing avatar becomes an empty string before the 60x60 thumbnail path is built, and
        // ic_user_default is passed to the loader as the default drawable.
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        imageUrl = imageLoaderService.getThumbnailFullPath(imageUrl, "60x60");
        imageLoaderService.loadImage(mCtx, holder.imgIcon, imageUrl, R.drawable.ic_user_default);

        // 设置用户姓名
        String username = data.get(position).nick;
        // The name falls back from nick to userName to the user_name_null string. It is trimmed
        // before the length check, so "  Alexander " becomes "Alexan...".
        if (TextUtils.isEmpty(username)) {
            username = data.get(position).userName;
        }
        username = TextUtils.isEmpty(username) ? mCtx.getResources().getString(R.string.user_name_null) : username;
        username = username.trim();
        if (username.length() > 6) {
            username = username.substring(0,6) + "...";
        }
        holder.tvUserName.setText(username);

        // 设置评价描述
        if (!TextUtils.isEmpty(data.get(position).rate)) {
            // Both branches set visibility because a recycled row may still carry the state of a
            // previous item.
            holder.tvEvaluaDesc.setVisibility(View.VISIBLE);
            holder.tvEvaluaDesc.setText(data.get(position).rate);
        } else {
            holder.tvEvaluaDesc.setVisibility(View.GONE);
        }

        // 设置分割线
        holder.mDivider.setVisibility(View.VISIBLE);

        // 设置满意度示意图
        switch (data.get(position).evaluate) {
            case 1:
                holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_1);
                break;
            case 2:
                holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_2);
                break;
            case 3:
                holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_3);
                break;
            // Any other score clears the background; otherwise a recycled row would keep the
            // satisfaction image of its previous item.
            default:
                holder.imgLevel.setBackgroundResource(0);
                break;
        }

        return convertView;
    }

    public void add(List<EvaluateInfo> list) {
        // Null or empty input leaves the adapter unchanged and sends no refresh.
        int size = list == null ? 0 : list.size();
        if (size < 1) {
            return ;
        }

        if (this.data == null) {
            // When there is no list yet, the given list itself becomes the backing data, so later
            // add() and clear() calls also change the caller's list.
            this.data = list;
            notifyDataSetChanged();
        } else {
            this.data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.data != null) {
            this.data.clear();
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView imgIcon;   // 用户头像
        TextView tvUserName; // 用户姓名
        ImageView imgLevel;  // 满意程度
        TextView tvEvaluaDesc; // 评价内容
        View mDivider;
    }
}
