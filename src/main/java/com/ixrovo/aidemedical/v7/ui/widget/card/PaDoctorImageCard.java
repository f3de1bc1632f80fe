/*
 * Shows one chat image inside a card, choosing a GIF view or a static image view by the URL's
 * extension, and on click opens an image viewer over the image messages of the card's list.
 * setData must run before a click can do anything: it stores the CardListData that getUrls reads
 * and installs the click listener that captures the URL. The click path collects image URLs, finds
 * the clicked URL's index, posts a PaCardClickModel on the default EventBus, then hands a
 * consultation scheme with a JSON payload to ConnPlug.
 */
package com.ixrovo.aidemedical.v7.ui.widget.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.PaCardClickModel;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.CardListData;
import com.ixrovo.aidemedical.v7.ui.padoc.message.PaDocImgMessage;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PaDoctorImageCard extends LinearLayout {
    private static final String TAG = PaDoctorImageCard.class.getSimpleName();
    private Context mContext;
    private CardListData cardListData;
    private ImageView mIvImg;
    private GifImageView mGifView;

    public PaDoctorImageCard(Context context) {
        this(context, null);
    }

    public PaDoctorImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with a null parent drops the root's layout_ attributes, so addView gives it
        // default LinearLayout parameters.
        final View mView = LayoutInflater.from(context).inflate(R.layout.widget_padoctor_image_card, null);
        mIvImg = mView.findViewById(R.id.pa_doc_img);
        mGifView = mView.findViewById(R.id.pa_doc_riv_msg);
        addView(mView);
    }

    /**
     * url is dereferenced before any check, so callers must pass a non-null value; the extension
     * test is case-insensitive, so ".GIF" also takes the GIF branch.
     */
    public void setData(final String url, CardListData cardListData) {
        this.cardListData = cardListData;
        if (url.toLowerCase().endsWith(".gif")) {
            // Only the GIF branch resizes its view, to a fixed 400 by 167 dp; the static branch
            // keeps the layout's size.
            changeView(mGifView);
            // URLs without the TFS prefix get it added before loading; the click handler later
            // matches the raw url, not the prefixed one.
            ConnPlug.get().getImageLoaderService().loagGifImgage(mContext, mGifView, PathUtil.isTfsPath(url) ? url : PathUtil.addTfsPath(url), R.drawable.im_defalut_img);
            mGifView.setVisibility(VISIBLE);
            mIvImg.setVisibility(GONE);
        } else {
            ConnPlug.get().getImageLoaderService().loadIMImage(mContext, PathUtil.isTfsPath(url) ? url : PathUtil.addTfsPath(url), "", mIvImg, R.mipmap.im_defalut_img);
            mGifView.setVisibility(GONE);
            mIvImg.setVisibility(VISIBLE);
        }
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View view) {
                EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_doctor_photo_click");
                if (TextUtils.isEmpty(url)) {
                    Log.e(TAG, "onViewClick()--->: filePath maybe not null!");
                    return;
                }
                List<String> imageUrls = getUrls();
                int size = imageUrls == null ? 0 : imageUrls.size();
                if (size < 1) {
                    Log.e(TAG, "onViewClick()--->: imageUrls size is " + size + "!");
                    return;
                }

                // Matching uses the raw url string, so it must equal the value an image message
                // returns from obtainData; with duplicates, the first index wins.
                int position = getPosition(imageUrls, url);
                if (position == -1) {
                    Log.e(TAG, "onViewClick()--->: position == -1!");
                    return;
                }

                EventBus.getDefault().post(new PaCardClickModel());

                // The scheme carries a URL-encoded JSON object after "content=", e.g. before encoding
                // {"IMAGE_LIST_DATA":["a","b"],"SELECT_LIST_POSITION":1,"SHOW_DELETE_BTN":false,"NEED_RESULT":false}.
                StringBuilder str = new StringBuilder("consultation://images_show?");

                str.append("content=");

                JSONObject jsonObject = new JSONObject();
                try {
                    // If one of these puts throws, the trace is printed and the scheme is still
                    // sent with whatever keys were already put.
                    jsonObject.put("IMAGE_LIST_DATA", new JSONArray(imageUrls));
                    jsonObject.put("SELECT_LIST_POSITION", position);
                    jsonObject.put("SHOW_DELETE_BTN", false);
                    jsonObject.put("NEED_RESULT", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                str.append(Uri.encode(jsonObject.toString()));

                UrlScheme scheme = UrlScheme.create(mContext, str.toString());
                ConnPlug.get().processScheme(scheme);
            }
        });
    }

    private void changeView(View view) {
        // Mutates the parameters the view received when the card layout was inflated, then sets
        // them again so the new size triggers a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = DensityUtil.dip2px(mContext, 400);
        params.height = DensityUtil.dip2px(mContext, 167);
        view.setLayoutParams(params);
    }

    /**
     * Returns null when no card data or no image list is set; otherwise keeps only PaDocImgMessage
     * entries in list order, so for [image a, text, image b] it gives [a, b] and a click on b
     * selects position 1.
     */
    private List<String> getUrls() {
        if (cardListData == null || cardListData.getRecImgs() == null) {
            return null;
        } else {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < cardListData.getRecImgs().size(); i++) {
                PDMessage message = (PDMessage) cardListData.getRecImgs().get(i);
                if (message instanceof PaDocImgMessage) {
                    urls.add(((PaDocImgMessage) message).obtainData());
                }
            }
            return urls;
        }
    }

    /**
     * Returns -1 when either argument is null or url is absent, which the click handler treats as
     * a reason to open nothing.
     */
    private int getPosition(List<String> imageUrls, String url) {
        if (url != null && imageUrls != null) {
            return imageUrls.indexOf(url);
        } else {
            return -1;
        }
    }
}
