package com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.ReportItemChooseModel;
import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemViewDelegate;
import com.ixrovo.aidemedical.v7.entities.recycler.report.UserUploadReportItemInfo;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.ui.adapter.ReprotItemImgsAdapter;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.SpaceItemDecoration;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUploadReportDelegate
        implements ICurrencyItemViewDelegate<UserUploadReportItemInfo, UserUploadReportDelegate.UserUploadReportViewHolder> {
    private static final String TAG = UserUploadReportDelegate.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Column count for the image grid and span count for the spacing decoration. The row
     * arithmetic in onBindItemViewHolder uses the literal 3, so the two must change together.
     */
    private final static int IMGS_COLUMN = 3;

    public UserUploadReportDelegate(Context mcontext) {
        this.context = mcontext;
        layoutInflater = LayoutInflater.from(mcontext);
        // Both spacing arguments are 5dp converted to pixels, and the span count matches
        // IMGS_COLUMN.
        decoration =
                new SpaceItemDecoration(DensityUtil.dip2px(this.context,5), DensityUtil.dip2px(this.context,5),
                        IMGS_COLUMN);
    }

    @Override
    public UserUploadReportViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.report_list_photos_item, null);
        UserUploadReportViewHolder holder = new UserUploadReportViewHolder(view);

        return holder;
    }

    @Override
    public void onBindItemViewHolder(UserUploadReportViewHolder userUploadReportViewHolder, List<UserUploadReportItemInfo> list, int position) {
        UserUploadReportItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            Log.e(TAG, "onBindItemViewHolder() -------> UserUploadReportItemInfo is null, Please check");
            return;
        }

        // report is captured as final so the click listeners built on this bind act on this row's
        // data.
        final DignosisInfoModel.Api_HEALTHRECORD_CommonReport report = itemInfo.userReport;
        userUploadReportViewHolder.mTvPatientName.setText(report.personName);
        userUploadReportViewHolder.mBtnChoose.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                EventHelperUtils.onEvent(context, "pajk_report_asynch_cho_click");
                EventBus.getDefault().post(new ReportItemChooseModel("USER_REPORT", report));
            }
        });
        userUploadReportViewHolder.mRlItem.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                jumpToImageListActivity(report);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context, IMGS_COLUMN);
        // Removing before adding keeps a recycled holder's grid from collecting another copy of
        // the shared decoration on every bind.
        userUploadReportViewHolder.mRvImgs.removeItemDecoration(decoration);
        userUploadReportViewHolder.mRvImgs.addItemDecoration(decoration);
        userUploadReportViewHolder.mRvImgs.setLayoutManager(layoutManager);

        // Rows are the image count divided by 3, rounded up. For example, 5 images give 5 % 3 = 2,
        // so 5 / 3 + 1 = 2 rows, and 6 images give exactly 2 rows.
        int length = report.reportIMGs.split(",").length;
        int row = length % 3;
        row = row == 0 ? length / 3 : length / 3 + 1;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The height is one tile side, (screen width minus 80dp) / 3, per row, plus 10dp between
        // rows and 10dp extra. For example, if the screen is 1080px and 80dp and 10dp convert to
        // 240px and 30px, two rows give 280 * 2 + 30 + 30 = 620px. The tile side matches the one
        // computed in UserUploadReportImgsDelegate.
        int showHeight = ((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 80)) / 3) * row + (row - 1) * DensityUtil.dip2px(context, 10) + DensityUtil.dip2px(context, 10);
        layoutParams.height = showHeight;
        userUploadReportViewHolder.mRvImgs.setLayoutParams(layoutParams);

        String reportIMGs = report.reportIMGs;
        // A new adapter is set on every bind, so a recycled grid never keeps the previous report's
        // images.
        ReprotItemImgsAdapter adapter = new ReprotItemImgsAdapter(context, Arrays.asList(reportIMGs.split(",")));
        userUploadReportViewHolder.mRvImgs.setAdapter(adapter);
    }

    /**
     * Opens the image viewer on all of the report's images with the first one selected, no delete
     * button and no result expected. The JSON is appended to the scheme after content= and handed
     * to ConnPlug.
     */
    private void jumpToImageListActivity(DignosisInfoModel.Api_HEALTHRECORD_CommonReport report) {
        String allImgsStr = report.reportIMGs;
        List<String> imgList = new ArrayList<>();

        String[] imgArray = allImgsStr.split(",");
        if (imgArray.length > 0) {
            imgList = Arrays.asList(imgArray);
        }

        StringBuilder sb = new StringBuilder("consultation://images_show?");
        sb.append("content=");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("IMAGE_LIST_DATA", new JSONArray(imgList));
            jsonObj.put("SELECT_LIST_POSITION", 0);
            jsonObj.put("SHOW_DELETE_BTN", false);
            jsonObj.put("NEED_RESULT", false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        sb.append(jsonObj.toString());

        UrlScheme scheme  = UrlScheme.create(this.context, sb.toString());
        ConnPlug.get().processScheme(scheme);
    }

    /**
     * Holds the card's views, found once when the holder is created.
     */
    static class UserUploadReportViewHolder extends BaseViewHolder{
        Button mBtnChoose;
        TextView mTvPatientName;
        RecyclerView mRvImgs;
        RelativeLayout mRlItem;

        public UserUploadReportViewHolder(View itemView) {
            super(itemView);
            mBtnChoose = itemView.findViewById(R.id.btn_tv_choose);
            mTvPatientName = itemView.findViewById(R.id.tv_diag_clientName);
            mRvImgs= itemView.findViewById(R.id.upload_rp_imgs_list);
            mRlItem = itemView.findViewById(R.id.upload_report_item);
        }
    }

    SpaceItemDecoration decoration;
}
