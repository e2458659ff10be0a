/*
 * Runs a ripple effect on one ImageView using three scale-and-fade animations, each growing the
 * view to twice its size while fading it, started show_spacing_time apart. startWaveAnimation
 * builds the animation sets and starts the first at once. From a wave executor thread, it then
 * posts delayed messages to the Handler for the second and third. stopWaveAnimation sets
 * isStopWave, drops pending messages, clears and cancels the animations, and closes the executor.
 * All three slots hold the same view, so each start replaces the animation running on it.
 */
package com.branevia.ipbroadcast.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class RippleImageViewUtil {

    private static RippleImageViewUtil imageViewUtil;
    private static final int SIZE = 3;
    /**
     * Spacing between wave starts in ms. Each animation lasts three spacings, so with 700 ms a
     * wave runs 2100 ms before repeating.
     */
    private int show_spacing_time = SHOW_SPACING_TIME;
    private static final int SHOW_SPACING_TIME = 700;
    private AnimationSet[] mAnimationSet = new AnimationSet[SIZE];
    private ImageView[] imgs = new ImageView[SIZE];

    private boolean isStopWave = false;

    private static final int MSG_WAVE2_ANIMATION = 0x01;
    private static final int MSG_WAVE3_ANIMATION = 0x02;

    public static RippleImageViewUtil getIntance() {
        if (imageViewUtil == null) {
            imageViewUtil = new RippleImageViewUtil();
        }

        return imageViewUtil;
    }

    private void initRippleView(ImageView childView) {
        for (int i = 0; i < SIZE; i++) {
            // Every slot gets the same view; only the animation sets differ.
            imgs[i] = childView;
        }

        for (int i = 0; i < imgs.length; i++) {
            mAnimationSet[i] = initAnimationSet();
        }
    }

    private AnimationSet initAnimationSet() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1f, 2f, 1f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//坐标中心为中心
        // The duration is read when the set is built, so a spacing changed through
        // setShow_spacing_time applies from the next startWaveAnimation.
        sa.setDuration(show_spacing_time * 3);//设置动画持续时间
        // The animation repeats until cancelled.
        sa.setRepeatCount(Animation.INFINITE);//设置重复次数
        AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
        aa.setDuration(show_spacing_time * 3);
        aa.setRepeatCount(Animation.INFINITE);
        as.addAnimation(sa);
        as.addAnimation(aa);
        return as;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object, and its messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A message delivered after stop is ignored here, because removeMessages only drops
            // messages still waiting.
            if(isStopWave){
                return;
            }
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    imgs[1].startAnimation(mAnimationSet[1]);
                    break;
                case MSG_WAVE3_ANIMATION:
                    imgs[1].startAnimation(mAnimationSet[2]);
                    break;
                default:
                    break;
            }
        }
    };

    public void startWaveAnimation(ImageView viewGroup) {
        isStopWave = false;
        initRippleView(viewGroup);
        imgs[0].startAnimation(mAnimationSet[0]);
        // The executor thread only posts the two messages; the Handler times the delays, at one
        // and two spacings, e.g. 700 and 1400 ms.
        ExecutorServiceUtil.getSelectWaveExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Log.e("==开始水波纹动画==","开始水波纹动画2222");
                mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, show_spacing_time);
                mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, show_spacing_time * 2);
            }
        });
    }

    public void stopWaveAnimation() {
        Log.e("==停止水波纹动画==","停止水波纹动画");

        // The flag is set first so that any message reaching the Handler does nothing.
        isStopWave = true;
        mHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mHandler.removeMessages(MSG_WAVE3_ANIMATION);
        for (ImageView childImage : imgs) {
            childImage.clearAnimation();
        }

        for (AnimationSet as : mAnimationSet) {
            as.cancel();
        }
        ExecutorServiceUtil.closeWaveExecutorService();
    }

    public int getShow_spacing_time() {
        return show_spacing_time;
    }

    public void setShow_spacing_time(int show_spacing_time) {
        this.show_spacing_time = show_spacing_time;
    }
}
