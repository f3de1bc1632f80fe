/*
 * List adapter over EvaluateInfo entries in which each entry's dateType picks one of three row
 * layouts: a review row (0), a "view all reviews" button (1) or a "no more reviews" row (2).
 * getView inflates a layout only when no recycled view is passed and stores its holder as a keyed
 * view tag, then binds the entry. Button rows forward clicks to an optional
 * LookAllEvaluateListListener. add and clear change the list the adapter was built with and then
 * call notifyDataSetChanged.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor;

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

public class EvaluaAdapter extends BaseAdapter
{
	/**
	 * Ordinals 0, 1 and 2 match the case labels in getView and the values returned by
	 * getItemViewType.
	 */
	enum ItemType
	{
		ITEM_TYPE_DATA,// 数据项
		ITEM_TYPE_ALL_BUT,// 查看所有评价按钮
		ITEM_TYPE_ALL_DIS//无更多评价
	}

	private Context mCtx;
	private LayoutInflater mLayoutInflater;
	private LookAllEvaluateListListener mListListener;
	private List<EvaluateInfo> data;

	public EvaluaAdapter(Context ctx, List<EvaluateInfo> data)
	{
		this.mCtx = ctx;
		this.mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	public void setClickListener(LookAllEvaluateListListener listListener)
	{
		this.mListListener = listListener;
	}
	
	@Override
	public int getCount()
	{
		return data == null ? 0 : data.size();
	}

	@Override
	public EvaluateInfo getItem(int position)
	{
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Three view types, so the list keeps a separate recycle pool for each and a recycled
		// convertView always has the layout of the requested type.
		return ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position)
	{
		if(data != null)
		{
			// Any dateType outside 0 to 2 falls through to 0 and is drawn as a review row.
			int dateType = data.get(position).dateType;

			if(dateType == 0)
			{
				return ItemType.ITEM_TYPE_DATA.ordinal();
			}
			else if(dateType == 1)
			{
				return ItemType.ITEM_TYPE_ALL_BUT.ordinal();
			}
			else if(dateType == 2)
			{
				return ItemType.ITEM_TYPE_ALL_DIS.ordinal();
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int itemType = getItemViewType(position);

		View view = null;
		ViewHolder holder = null;
		ViewHolderAllButton allButtonHolder = null;
		ViewHolderMid midHolder = null;
		if(convertView == null)
		{//还没有已经回收的视图
			switch(itemType)
			{
				case 0:// 数据项视图
					holder = new ViewHolder();
					view = mLayoutInflater.inflate(R.layout.list_item_doctor_evaluate, null);
					holder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
					holder.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
					holder.imgLevel = (ImageView) view.findViewById(R.id.img_level);
					holder.tvEvaluaDesc = (TextView) view.findViewById(R.id.tv_consult_detail);
					holder.mDivider = view.findViewById(R.id.doctor_list_divider);
					// Keyed tags use the layout resource ids as keys, so each row type reads its
					// holder back under its own key.
					view.setTag(R.id.list_item_doctor_evaluate, holder);
					convertView = view;
					break;
					
				case 1:// 查看所有用户评论按钮视图
					allButtonHolder = new ViewHolderAllButton();
					view = mLayoutInflater.inflate(R.layout.list_item_doctor_evaluate_button, null);
					allButtonHolder.tvAllButton =(TextView) view.findViewById(R.id.look_all_evaluate);
					view.setTag(R.id.list_item_doctor_evaluate_button,allButtonHolder);
					convertView = view;
					break;
					
				case 2:// 无更多评价项目
					midHolder = new ViewHolderMid();
					view = mLayoutInflater.inflate(R.layout.list_item_doctor_evaluate_mid, null);
					midHolder.tvMiddle = (TextView) view.findViewById(R.id.evaluate_mid_text);
					view.setTag(R.id.list_item_doctor_evaluate_mid,null);
					convertView = view;
					break;
			}
		}
		/* 设置视图内容(无论视图是不是新的) */
		if(itemType == 0)
		{
			 holder = (ViewHolder) convertView.getTag(R.id.list_item_doctor_evaluate);
			// A null or empty avatar becomes "", and the 60x60 thumbnail path is built from it,
			// with ic_user_default as the placeholder.
			String avatar = TextUtils.isEmpty(data.get(position).avatar) ? "" : data.get(position).avatar;

			final ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
			final String url = imageLoaderService.getThumbnailFullPath(avatar, "60x60");
			imageLoaderService.loadImage(mCtx, holder.imgIcon, url, R.drawable.ic_user_default);
			//显示用户昵称，超过6位后截取6位数显示
			String nick = TextUtils.isEmpty(data.get(position).nick) ? data.get(position).title : data.get(position).nick;
			if (TextUtils.isEmpty(nick))
			{
				nick = mCtx.getResources().getString(R.string.user_name_null);
			}
			nick = nick.trim();
			nick = (nick.length() > 6) ? (nick.substring(0, 6) + "...") : nick;
			holder.tvUserName.setText(nick);
			// 显示用户评价
			if (!TextUtils.isEmpty(data.get(position).rate)) {
				holder.tvEvaluaDesc.setVisibility(View.VISIBLE);
				holder.tvEvaluaDesc.setText(data.get(position).rate);
			} else {
				holder.tvEvaluaDesc.setVisibility(View.GONE);
			}
			// 显示分割线
			if (data.get(position).divider == 0) {
				holder.mDivider.setVisibility(View.VISIBLE);
			} else {
				holder.mDivider.setVisibility(View.GONE);
			}
			//显示用户满意度图标
			 switch (data.get(position).evaluate){
				 case 1:
					 holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_1);
					 break;
				 case 2:
					 holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_2);
					 break;
				 case 3:
					 holder.imgLevel.setBackgroundResource(R.drawable.satisfaction_level_3);
					 break;
				 default:
					 holder.imgLevel.setBackgroundResource(0);
					 break;
			 }
		}
		else if (itemType==1)
		{
			allButtonHolder = (ViewHolderAllButton) convertView.getTag(R.id.list_item_doctor_evaluate_button);
			// The click listener is set again on every bind and reads mListListener only when
			// clicked, so a listener set later still takes effect.
			allButtonHolder.tvAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListListener!=null){
						mListListener.lookAllEvaluateList();
					}
				}
			});
		}
		else if (itemType == 2)
		{
			midHolder = (ViewHolderMid) convertView.getTag(R.id.list_item_doctor_evaluate_mid);
		}
		return convertView;
	}
	class ViewHolder
	{
		ImageView imgIcon;
		TextView tvUserName;
		TextView tvEvaluaDesc;
		ImageView imgLevel;
		View mDivider;

	}
	class ViewHolderAllButton
	{
		TextView tvAllButton;
	}
	class ViewHolderMid
	{
		TextView tvMiddle;
	}

	public void add(List<EvaluateInfo> dataTemp)
	{
		// A null or empty list is ignored, and no refresh is triggered.
		int length = dataTemp == null ? 0 : dataTemp.size();
		if(length < 1)
		{
			return;
		}
		
		if(this.data == null)
		{// 如果原没有清单，则直接赋值
			// Keeps the given list itself, so later adds append into that same list.
			this.data = dataTemp;
			notifyDataSetChanged();
			return;
		}
		else
		{// 加入到之前的清单中
			this.data.addAll(dataTemp);
			notifyDataSetChanged();
		}
	}
	
	public void clear()
	{
		if(this.data != null)
		{
			// Empties the list in place, including the caller's list passed to the constructor; if
			// there is no list, nothing is refreshed.
			this.data.clear();
			notifyDataSetChanged();
		}
	}
	public interface LookAllEvaluateListListener{
		public void lookAllEvaluateList();
	}
	
}
