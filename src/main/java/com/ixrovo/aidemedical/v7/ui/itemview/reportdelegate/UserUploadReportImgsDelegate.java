package com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemViewDelegate;
import com.ixrovo.aidemedical.v7.entities.recycler.report.UserUploadReportImgsItemInfo;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUploadReportImgsDelegate
        implements ICurrencyItemViewDelegate<UserUploadReportImgsItemInfo, UserUploadReportImgsDelegate.UserUploadReprotImgsViewHolder> {
    private static final String TAG = UserUploadReportImgsDelegate.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Tile side in pixels: (screen width minus 80dp) / 3, the same per-row value
     * UserUploadReportDelegate uses for its grid. For example, a 1080px screen where 80dp is 240px
     * gives 280px.
     */
    private int height;

    public UserUploadReportImgsDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        height = (ScreenUtils.getScreenWidth(this.context) - DensityUtil.dip2px(this.context, 80)) / 3;
    }

    @Override
    public UserUploadReprotImgsViewHolder onCreateItemViewHolder(final ViewGroup parent) {
        // Inflated against parent without attaching, so the layout root's own parameters are
        // resolved against the grid.
        View view = inflater.inflate(R.layout.item_user_upload_imgs, parent, false);
        UserUploadReprotImgsViewHolder holder = new UserUploadReprotImgsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(UserUploadReprotImgsViewHolder userUploadReprotImgsViewHolder, final List<UserUploadReportImgsItemInfo> list, final int position) {
        final UserUploadReportImgsItemInfo info = ListUtil.findByIndex(list, position);
        if (info == null) {
            Log.e(TAG, "onBindViewHolder() =======> list find data by position is null, please check!!!!!");
            return;
        }

        // Width fills the column and height is fixed to the precomputed side, so every tile has
        // the same height whatever the image's size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        userUploadReprotImgsViewHolder.mIvItem.setLayoutParams(layoutParams);

        final ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // The stored path goes through getImFullImgPathWithTotenForRobot before loading, and
        // coach_fitness_goods_default is passed as the placeholder resource.
        imageLoaderService.loadImage(context, userUploadReprotImgsViewHolder.mIvItem,
                imageLoaderService.getImFullImgPathWithTotenForRobot(info.imgUrl), R.mipmap.coach_fitness_goods_default);

        // The viewer list is built at click time from the whole bound list, with each address
        // passed through PathUtil.addTfsPath. position then selects the tapped tile within that
        // list.
        userUploadReprotImgsViewHolder.mIvItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                List<String> listRP = new ArrayList<>();
                for (UserUploadReportImgsItemInfo itemInfo : list) {
                    listRP.add(PathUtil.addTfsPath(itemInfo.imgUrl));
                }
                startImgListActivty(listRP, position);
            }
        });
    }

    private void startImgListActivty(List<String> listRP, int listPostion) {
        StringBuilder sb = new StringBuilder("consultation://images_show?");
        sb.append("content=");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("IMAGE_LIST_DATA", new JSONArray(listRP));
            jsonObj.put("SELECT_LIST_POSITION", listPostion);
            jsonObj.put("SHOW_DELETE_BTN", false);
            jsonObj.put("NEED_RESULT", false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        sb.append(jsonObj.toString());

        UrlScheme scheme = UrlScheme.create(context, sb.toString());
        ConnPlug.get().processScheme(scheme);
    }

    /**
     * Keeps the single ImageView found when the holder is created.
     */
    static class UserUploadReprotImgsViewHolder extends BaseViewHolder {
        private ImageView mIvItem;

        public UserUploadReprotImgsViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(R.id.img_item);
        }
    }
}
