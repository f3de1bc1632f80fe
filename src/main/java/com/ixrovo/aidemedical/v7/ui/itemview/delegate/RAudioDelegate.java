/*
 * Binds received voice messages: sender avatar, a length label, an unread dot, a play indicator
 * and a bubble whose width grows with the length. Tapping the bubble starts playback through
 * ConnPlug's audio service. Its onStart and onStop callbacks update the indicators and
 * msg.isPlaying, and post an AudioPlayingState on EventBus. The next bind reads msg.isPlaying
 * back, so a row scrolled away and back still shows playback.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.HostVersion;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AudioPlayingState;
import com.ixrovo.aidemedical.v7.entities.item.RAudioItemInfo;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.VoicePlayView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.AudioService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds received audio messages. playViews collects every VoicePlayView put into the playing state
 * (VOICE_ITEM_PLAY_STATE), so any onStop can reset all of them to VOICE_ITEM_STOP_STATE at once.
 */
public class RAudioDelegate implements IItemViewDelegate<RAudioItemInfo, RAudioDelegate.AudioReceviedViewHolder>{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<VoicePlayView> playViews;

	public RAudioDelegate(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		playViews = new ArrayList<>();
	}

	@Override
	public AudioReceviedViewHolder onCreateItemViewHolder(ViewGroup parent) {
		View view =  mInflater.inflate(R.layout.robot_item_received_audio, parent, false);
		return new AudioReceviedViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(final AudioReceviedViewHolder holder, List<RAudioItemInfo> itemInfoList, int position){
		RAudioItemInfo itemInfo = ListUtil.findByIndex(itemInfoList, position);
		final MessageIm msg = itemInfo.msg;
		// Without a message the method returns before any view or listener is set.
		if (msg == null) return;

		int timeLength;
		final String url = itemInfo.mAudioUrl;
		holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(msg.fromId, mContext));
		ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext,
				holder.ivHead, msg.fromId, R.mipmap.ic_doctor_default);
		timeLength = itemInfo.audioLength;
		// The length is shown followed by a double prime mark; 12 gives "12″".
		holder.tvTimeLength.setText(timeLength+"″");
		// On hosts that pass this version check the message's isAudioRead flag decides the dot (1
		// hides it); on others the audio service is asked whether this URL was read.
		if (HostVersion.isVersionBigThan110(mContext)) {
			holder.ivRead.setVisibility(msg.isAudioRead==1?View.GONE:View.VISIBLE);
		}
		else {
			holder.ivRead.setVisibility(ConnPlug.get().getAutoService().isReaded(mContext, url) ?
					View.GONE : View.VISIBLE);
		}
		// Registering the view here lets the next onStop of any playback reset it, even though the
		// listener that started it belonged to an earlier bind.
		if(msg.isPlaying){
			holder.voicePlayView.setState(VoicePlayView.VOICE_ITEM_PLAY_STATE);
			playViews.add(holder.voicePlayView);
		}
		else {
			holder.voicePlayView.setState(VoicePlayView.VOICE_ITEM_STOP_STATE);
		}
		setLayoutParams(holder.llAudio, timeLength);

		holder.llAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callbacks capture this bind's holder and message, so they act on whatever
				// row the holder shows when they fire.
				ConnPlug.get().getAutoService().playAudio(mContext, url, new AudioService.IOnAudioPlayerListener() {
					@Override
					public void onStart() {
						playViews.add(holder.voicePlayView);
						holder.voicePlayView.setState(VoicePlayView.VOICE_ITEM_PLAY_STATE);
						msg.isPlaying = true;
						EventBus.getDefault().post(new AudioPlayingState(true));
					}

					@Override
					public void onStop() {
						// Resets every collected view, not just this row's, then empties the list.
						// A view may appear twice (added at bind and at onStart), which only
						// repeats the same state change.
						Iterator<VoicePlayView> iterator = playViews.iterator();
						while(iterator.hasNext()){
							VoicePlayView view = iterator.next();
							view.setState(VoicePlayView.VOICE_ITEM_STOP_STATE);
						}
						playViews.clear();
						msg.isPlaying = false;
						EventBus.getDefault().post(new AudioPlayingState(false));
					}
				});
				// The dot is hidden right after playAudio is called, whatever the playback
				// outcome.
				holder.ivRead.setVisibility(View.GONE);
				// The database update runs once per message: only while isAudioRead is 0 and only
				// on hosts that pass the version check. Older hosts rely on the audio service's
				// read record by URL.
				if (msg.isAudioRead == 0 && HostVersion.isVersionBigThan110(mContext)) {
					msg.isAudioRead = 1;
					updateAudioMsgRead(msg.msgId);
				}
			}
		});
	}

	/**
	 * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout. Width
	 * is 180 dp from 60 upward; below that it is 50 + length/60 × 130 dp, truncated. For example,
	 * 30 gives 50 + 65 = 115 dp.
	 */
	private void setLayoutParams(View view, int timeLength){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		DensityUtil.dip2px(mContext, 50.0F);
		int width;
		if(timeLength >= 60){
			width = DensityUtil.dip2px(mContext, 180.0F);
		}
		else{
			// width in dp grows from 50 to 180 with the audio length
			float addWidth = (float)timeLength/60.0F * 130.0F;
			int increaseWidth = (new Float(addWidth)).intValue();
			width = DensityUtil.dip2px(mContext, increaseWidth + 50);
		}
		params.width = width;
		view.setLayoutParams(params);
	}

	/**
	 * Writes the read flag for msgId through ConnPlug's IM database service; the caller sets
	 * msg.isAudioRead in memory first.
	 */
	private void updateAudioMsgRead(final long msgId) {
		ConnPlug.get().getImDbService().updateAudioMsgRead(mContext, msgId);
	}

	static class AudioReceviedViewHolder extends BaseViewHolder {
		private VoicePlayView voicePlayView;
		private LinearLayout llAudio;
		private ImageView ivHead;
		private TextView tvTimeLength;
		private ImageView ivRead;

		/**
		 * llAudio (ll_r_video) is the tappable bubble resized by setLayoutParams, so its parent
		 * must be a RelativeLayout.
		 */
		public AudioReceviedViewHolder(View itemView) {
			super(itemView);
			voicePlayView = (VoicePlayView) findView(itemView, R.id.play_voice_view);
			llAudio = (LinearLayout) findView(itemView, R.id.ll_r_video);
			ivHead = (ImageView) findView(itemView, R.id.iv_head_left);
			tvTimeLength = (TextView) findView(itemView, R.id.voice_play_time);
			ivRead = (ImageView) findView(itemView, R.id.iv_read);
		}
	}
}
