/*
 * Status strip with left and right text and a tappable banner image, which animates its entry, its
 * exit and each content change. A visibility change is animated only on a real switch between GONE
 * and VISIBLE, judged against the current visibility before the new value is applied.
 * updateContent is the main entry point: it fills both texts, then either replays a slide-in on a
 * bar that is already visible or shows a hidden bar through setVisibility. The banner helpers look
 * the image up on each call and size it to the screen width.
 */
package com.ixrovo.aidemedical.v7.ui.widget.animation;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class AnimationRobotStatusBar extends LinearLayout {

    private Context mContext;
    private LinearLayout mContainer;
    /**
     * Only its null check gates the content animation; the animation itself runs on the whole
     * container.
     */
    private LinearLayout mAnimationLayout;

    public AnimationRobotStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public AnimationRobotStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public AnimationRobotStatusBar(Context context){
        super(context);
        mContext = context;
        initView();
    }


    private void initView() {
        // With attachToRoot true, inflate returns this widget, so mContainer is the bar itself and
        // any animation set on it moves the whole bar.
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.robot_status_bar_layout, this, true);
        mAnimationLayout = (LinearLayout) mContainer.findViewById(R.id.animation_layout);
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE matches neither case, so moving to or from INVISIBLE, or setting the same
        // value again, changes visibility with no animation.
        if (visibility == View.VISIBLE && getVisibility() == View.GONE){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.status_bar_enter);
            mContainer.setAnimation(animation);
        }else if ( visibility == View.GONE && getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.status_bar_out);
            mContainer.setAnimation(animation);
        }
        super.setVisibility(visibility);
    }


    /**
     * Child views are looked up by id on each call rather than kept in fields.
     */
    public void updateLeftText(String leftText){
        if (mContainer != null){
            TextView textLeft = (TextView)mContainer.findViewById(R.id.text_left);
            textLeft.setText(leftText);
        }
    }

    public void updateRightText(String rightText){
        if (mContainer != null){
            TextView textRight = (TextView)mContainer.findViewById(R.id.text_right);
            textRight.setText(rightText);
        }
    }

    public void updateRightText(Spanned rightText){
        if (mContainer != null){
            TextView textRight = (TextView)mContainer.findViewById(R.id.text_right);
            textRight.setText(rightText);
        }
    }


    public void updateContent(String leftText, String rightText){
        if (getVisibility() == View.VISIBLE){
            updateLeftText(leftText);
            updateRightText(rightText);
            if (mAnimationLayout != null){
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.status_content_right_enter);
                // startAnimation runs at once, unlike setAnimation, so each update restarts the
                // slide even if the previous one is still running.
                mContainer.startAnimation(animation);
            }
        }else{
            updateLeftText(leftText);
            updateRightText(rightText);
            // Texts are set before showing, so the bar appears with the new content; coming from
            // INVISIBLE it is shown without the enter animation.
            setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same flow as the String overload, for styled right-hand text.
     */
    public void updateContent(String leftText, Spanned spanned){
        if (getVisibility() == View.VISIBLE){
            updateLeftText(leftText);
            updateRightText(spanned);
            if (mAnimationLayout != null){
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.status_content_right_enter);
                mContainer.startAnimation(animation);
            }
        }else{
            updateLeftText(leftText);
            updateRightText(spanned);
            setVisibility(View.VISIBLE);
        }
    }

    public void setImageVisible(int visible){
        if (mContainer != null){
            ImageView imageView = (ImageView)mContainer.findViewById(R.id.change_doctor_img);
            imageView.setVisibility(visible);
        }
    }

    public int getImageVisible(){
        if (mContainer != null){
            ImageView imageView = (ImageView)mContainer.findViewById(R.id.change_doctor_img);
            return imageView.getVisibility();
        }
        // Reports GONE when there is no container to look in.
        return View.GONE;
    }

    public void setImage(String iconPath){
        if (mContainer != null){
            ImageView imageView = (ImageView)mContainer.findViewById(R.id.change_doctor_img);

            // Height keeps a 750:80 ratio in integer math, multiplying before dividing; a
            // 1080px-wide screen gives 80*1080/750 = 115, with the .2 dropped.
            int imageWidth = ScreenUtils.getScreenWidth(mContext);
            //根据750x80设置
            int imageHeight = 80*imageWidth/750;
            // New params set the image to the full screen width and the computed height, replacing
            // the sizes from the layout file.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

            // The same 750x80 size token is passed to the image service when it builds the
            // thumbnail path; the mipmap is given as the default image.
            String fullpath =ConnPlug.get().getImageLoaderService().getThumbnailFullPath(iconPath, "750x80");
            ConnPlug.get().getImageLoaderService().loadImage(mContext, imageView, fullpath, R.mipmap.im_defalut_img);
        }
    }

    public void setImageClickListener(View.OnClickListener listener){
        if (mContainer != null){
            ImageView imageView = (ImageView)mContainer.findViewById(R.id.change_doctor_img);
            imageView.setOnClickListener(listener);
        }
    }

}
