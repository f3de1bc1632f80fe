/*
 * Fills a chat card from a CommonImCard: a title, a styled description line with prices, and a
 * centre area handed to PaDoctorCommonImCardCenterView. A card whose ver is above 1 instead shows
 * upgrade strings, and clicks on its centre view go to CommonImCardUpdateClickListener. For other
 * cards the description text is built in a StringBuilder while span offsets are recorded; the
 * spans are then applied to a SpannableStringBuilder. A click checks expireDate: a valid card
 * posts PaCardClickModel and passes the card's action to the scheme processor, and an expired card
 * shows a popup.
 */
package com.ixrovo.aidemedical.v7.ui.widget.card;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.ebmodel.PaCardClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.HeaderMap;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.CommonImCardUpdateClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class PaDoctorCommonImCard extends LinearLayout
{

	private PaDoctorCommonImCardCenterView mPaDoctorCommonImCardCenterView;

	private LinearLayout mLlBottomJump;

	private TextView mTvTitle;
	private TextView mTvDesc;
	private TextView mTvBottomDesc;

	private Context mContext;

	public PaDoctorCommonImCard(Context context) {
		super(context);
		mContext = context;
		addView();
	}

	public PaDoctorCommonImCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		addView();
	}

	public PaDoctorCommonImCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		addView();
	}

	/**
	 * Every constructor calls this after storing mContext, which the inflater needs. It binds the
	 * child views before handing the inflated root to ViewGroup.addView(View).
	 */
	private void addView() {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.widget_padoctor_common_card, null);
		initView(view);
		addView(view);
	}

	/**
	 * 初始化布局
	 */
	private void initView(View v) {
		// The lookups depend on the ids in widget_padoctor_common_card; a missing id would leave
		// the field null and make setData fail.
		mTvTitle = (TextView) v.findViewById(R.id.pa_common_im_card_main_title);
		mTvDesc = (TextView) v.findViewById(R.id.pa_common_im_card_desc);
		mTvBottomDesc = (TextView) v.findViewById(R.id.jump_desc);
		mLlBottomJump = (LinearLayout) v.findViewById(R.id.pa_dco_jump);
		mPaDoctorCommonImCardCenterView = (PaDoctorCommonImCardCenterView) v.findViewById(R.id.pa_common_im_card_center);
	}

	public void setData(final CommonImCard commonImCard, RobotProtocol robotProtocol, long createTime) {
		// 手机版本过低，需要升级到最新版本
		if (commonImCard.ver > 1) {
			// Only content is set on this card, and the centre view renders it as the upgrade
			// hint.
			CommonImCard versionUpdateCard = new CommonImCard();
			mTvTitle.setText(R.string.comcard_upgradetitle);
			mTvTitle.setVisibility(VISIBLE);

			mTvDesc.setText(R.string.comcard_upgradedesc);
			mTvDesc.setVisibility(VISIBLE);

			versionUpdateCard.content = mContext.getResources().getString(R.string.comcard_upgradehint);
			mPaDoctorCommonImCardCenterView.setData(versionUpdateCard);

			mPaDoctorCommonImCardCenterView.setOnClickListener(new CommonImCardUpdateClickListener(1000, mContext));
		}
		else {
			mTvTitle.setText(commonImCard.name);
			StringBuilder stringBuilder = new StringBuilder();

			// Stays 0 when desc is null or empty, and that 0 is what later skips the description
			// span.
			int descEnd = 0;
			if (commonImCard.desc != null) {
				stringBuilder.append(commonImCard.desc);
				descEnd = stringBuilder.length();
			}

			int originalPriceStart = 0;
			int originalPriceEnd = 0;
			// Prices arrive in hundredths and are divided by 100 before formatting. For example,
			// desc "Visit" and originalPrice 5000 give "Visit  50.00": the price starts at index 7
			// and has length 5, so the strike runs over 7..12.
			if (commonImCard.originalPrice > 0) {
				double originalPrice = commonImCard.originalPrice;
				originalPrice = originalPrice / 100;
				stringBuilder.append("  ");
				originalPriceStart = stringBuilder.length();
				String originalPrices = getPrice(originalPrice);
				stringBuilder.append(originalPrices);
				// This holds the length of the formatted price rather than an end index; the span
				// adds it to originalPriceStart.
				originalPriceEnd = originalPrices.length();
			}

			int priceTypeStart = 0;
			int priceTypeEnd = 0;
			int priceStart = 0;
			int priceEnd = 0;
			// Appended only when price is above 0. For RMB, two spaces and the rmb string come
			// first, and a span of length 1 covers that string. Then come a space and the price.
			// For example, "Visit" with price 1990 and a one-character rmb string gives the mark
			// at index 7 and "19.90" at 9..14.
			if (commonImCard.price > 0) {
				if ("RMB".equals(commonImCard.priceType)) {
					stringBuilder.append("  ");
					priceTypeStart = stringBuilder.length();
					stringBuilder.append(mContext.getResources().getString(R.string.rmb));
					priceTypeEnd = 1;
				}
				double price = commonImCard.price;
				price = price / 100;
				String prices = getPrice(price);
				stringBuilder.append(" ");
				priceStart = stringBuilder.length();
				priceEnd = prices.length();
				stringBuilder.append(prices);
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(stringBuilder.toString());
			// The description span always starts at 0, because desc is the first thing appended.
			if (descEnd != 0) {
				if ("orange".equals(commonImCard.descColor)) {
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 0, descEnd + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 0, descEnd + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
			if (originalPriceEnd != 0) {
				builder.setSpan(new StrikethroughSpan(), originalPriceStart, originalPriceEnd + originalPriceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (priceTypeEnd > 0) {
				builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), priceTypeStart, priceTypeEnd + priceTypeStart,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (priceEnd > 0) {
				builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), priceStart, priceEnd + priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The size 15 is in dip because the second argument is true. Only the current
				// price is enlarged, not the currency mark or the original price.
				builder.setSpan(new AbsoluteSizeSpan(15, true), priceStart, priceEnd + priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mTvDesc.setVisibility(View.VISIBLE);
			mTvDesc.setText(builder);
			// The centre view receives the full card, so its images, title and content come from
			// the same object as this header.
			mPaDoctorCommonImCardCenterView.setData(commonImCard);
			this.setOnClickListener(new NoDoubleClickListener(1000) {
				@Override
				public void onViewClick(View v) {
					boolean isCardEffective = true;
					if (!TextUtils.isEmpty(commonImCard.expireDate)) {
						// expireDate must be a numeric long string; any other non-empty value
						// makes Long.parseLong throw inside the click. An empty or null date
						// counts as valid.
						isCardEffective = DateUtil.compareWithCurrentTime(Long.parseLong(commonImCard.expireDate));
					}
					if (isCardEffective) {
						EventHelperUtils.onEvent(mContext , "pajk_med_intelligent_doctor_card_click");
						// The click model is posted before the action scheme is processed, so
						// subscribers see it before any navigation the scheme triggers.
						EventBus.getDefault().post(new PaCardClickModel());
						UrlScheme scheme = UrlScheme.create(mContext, commonImCard.action);
						ConnPlug.get().processScheme(scheme);
					}
					else {
						ConsultPopUtil.showExpiredCard(mContext);
					}
				}
			});
		}
	}

	/**
	 * Returns null when the protocol has no header; otherwise it returns the header map's value
	 * for templateId. getBizType and getBizId below follow the same pattern with their own keys. A
	 * null robotProtocol would throw here.
	 */
	private String getTemplateId(RobotProtocol robotProtocol) {
		HeaderMap headerMap = robotProtocol.header;
		if (headerMap == null) {
			return null;
		}

		String templateId = headerMap.getValueByKey("templateId");
		return templateId;
	}

	private String getBizType(RobotProtocol robotProtocol) {
		HeaderMap headerMap = robotProtocol.header;
		if (headerMap == null) {
			return null;
		}

		String valueByKey = headerMap.getValueByKey("bizType");
		return valueByKey;
	}

	private String getBizId(RobotProtocol robotProtocol) {
		HeaderMap headerMap = robotProtocol.header;
		if (headerMap == null) {
			return null;
		}

		String valueByKey = headerMap.getValueByKey("bizId");
		return valueByKey;
	}

	/**
	 * The pattern always gives two decimals, at least one integer digit and no grouping
	 * separators. For example, 0.5 becomes "0.50" and 1234.5 becomes "1234.50".
	 */
	private String getPrice(double price) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(price);
	}

}
