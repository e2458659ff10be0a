package com.branevia.ipbroadcast.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.channels.SkinControl;

/**
 * 界面显示工具类
 * <p>
 * Icons, colours and state texts shared by several screens. Icons go through SkinControl, so an
 * external skin's version of the same resource is used when one is loaded.
 */
public class UiUtil {

    /**
     * setTextViewDrawable的图标位置
     * 0：左 1：上 2：右 3：下，其他值：清除图标
     */
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;

    /**
     * 终端在线状态 0：离线 1：在线 2：忙碌
     */
    private static final int TERMINAL_STATUS_BUSY = 2;
    /**
     * 终端类型：八分区终端（可设置分区）
     */
    private static final int ENDPOINT_TYPE_EIGHT_ZONE = 10;
    /**
     * 任务类型 10：远程音乐播放 19：对讲
     */
    private static final int TASK_TYPE_REMOTE_MUSIC = 10;
    private static final int TASK_TYPE_INTERCOM = 19;
    /**
     * 分区弹框类型，同PartitionDialog.PARTITION_TYPE01（八分区电源控制）
     */
    private static final int PARTITION_TYPE_EIGHT_ZONE = 0x0001;

    /**
     * 正在播放的广播状态动画（setCurTaskTypeName启动，stopBroadcastDrawable停止）
     */
    private static AnimationDrawable broadcastDrawable;

    /**
     * 设置TextView的图标
     * <p>
     * Puts the icon on one side and removes the icons of the other three sides. A colour
     * resource gives a colour drawable of zero size, which hides the icon.
     *
     * @param position 0：左 1：上 2：右 3：下，其他值（如4）：不显示图标
     * @param resId    mipmap、drawable或color资源
     */
    public static void setTextViewDrawable(Context context, int position, TextView textView, int resId) {
        if (context == null || textView == null) {
            return;
        }
        Drawable drawable = null;
        if (position >= DRAWABLE_LEFT && position <= DRAWABLE_BOTTOM) {
            drawable = getSkinDrawable(context, resId);
        }
        if (drawable != null) {
            // setCompoundDrawables draws only within the drawable's bounds, so bounds must be set
            // first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(
                position == DRAWABLE_LEFT ? drawable : null,
                position == DRAWABLE_TOP ? drawable : null,
                position == DRAWABLE_RIGHT ? drawable : null,
                position == DRAWABLE_BOTTOM ? drawable : null);
    }

    /**
     * 设置TextView上方的图标（底部导航）
     */
    public static void setTextViewDrawable(Context context, TextView textView, int resId) {
        setTextViewDrawable(context, DRAWABLE_TOP, textView, resId);
    }

    /**
     * 设置TextView左侧的图标
     */
    public static void setTextViewDrawableLeft(Context context, TextView textView, int resId) {
        setTextViewDrawable(context, DRAWABLE_LEFT, textView, resId);
    }

    /**
     * 设置SeekBar的皮肤颜色
     * <p>
     * Tints the thumb and the progress with the current skin's main colour.
     */
    public static void setSeekBarDrawable(Context context, SeekBar seekBar) {
        if (context == null || seekBar == null) {
            return;
        }
        int color = SkinControl.getInstance().getRealColorId(context, R.color.button_frame_blue);
        if (Build.VERSION.SDK_INT >= 21) {
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            seekBar.setThumbTintList(colorStateList);
            seekBar.setProgressTintList(colorStateList);
        } else {
            Drawable thumb = seekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            Drawable progress = seekBar.getProgressDrawable();
            if (progress != null) {
                progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 设置按钮的皮肤背景（开始广播）
     */
    public static void setButtonDrawable(Context context, Button button) {
        if (context == null || button == null) {
            return;
        }
        Drawable drawable = getSkinDrawable(context, R.drawable.button_shape_blue_deep);
        if (drawable != null) {
            button.setBackground(drawable);
        }
    }

    /**
     * 按资源ID显示图片（按控件大小压缩）
     */
    public static void setBitmapToImageView(Context context, ImageView imageView, int resId) {
        BitmapUtil.setDecodeThumbBitmapFormResource(context, imageView, resId);
    }

    /**
     * 按本地路径显示图片（按控件大小压缩）
     * <p>
     * A path that cannot be decoded leaves the view as it was.
     */
    public static void setPathToImageView(ImageView imageView, String path) {
        Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(path, imageView);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 根据任务类型设置任务图标
     * <p>
     * "mp3" (remote music) and "text" (text play) have their own icons. Any other type leaves
     * the view as it was.
     */
    public static void getSongTaskIcon(ImageView imageView, String taskType) {
        if (imageView == null || taskType == null) {
            return;
        }
        switch (taskType) {
            case "mp3":
                imageView.setImageResource(R.mipmap.img_yuanc2_n);
                break;
            case "text":
                imageView.setImageResource(R.mipmap.img_bendi2_n);
                break;
            default:
                break;
        }
    }

    /**
     * 开始图片匀速旋转动画
     * <p>
     * A view that is already turning keeps turning, so repeated calls do not restart it.
     */
    public static void startRotateAnim(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Animation current = imageView.getAnimation();
        if (current != null && current.hasStarted() && !current.hasEnded()) {
            return;
        }
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.img_animation_ab);
        rotateAnim.setInterpolator(new LinearInterpolator());//匀速
        imageView.startAnimation(rotateAnim);
    }

    /**
     * 停止图片旋转动画
     */
    public static void stopRotateAnim(ImageView imageView) {
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    /**
     * 是否可以设置终端分区
     * <p>
     * Only eight-zone terminals (type 10) have partitions to set.
     */
    public static boolean getIsCanSetTerminalType(int endpointType) {
        return endpointType == ENDPOINT_TYPE_EIGHT_ZONE;
    }

    /**
     * 获取终端对应的分区弹框类型
     * <p>
     * PartitionDialog.PARTITION_TYPE01 (eight power-controlled zones) for an eight-zone terminal,
     * 0 for types that have no partition setting.
     */
    public static int getSetTerminalType(int endpointType) {
        if (endpointType == ENDPOINT_TYPE_EIGHT_ZONE) {
            return PARTITION_TYPE_EIGHT_ZONE;
        }
        return 0;
    }

    /**
     * 设置终端类型名称
     */
    public static void setCurEndpointTypeName(int endpointType, TextView textView) {
        if (textView == null) {
            return;
        }
        if (endpointType == ENDPOINT_TYPE_EIGHT_ZONE) {
            textView.setText(R.string.terminal_partition);
        } else {
            textView.setText(R.string.terminal_terminal);
        }
    }

    /**
     * 设置终端当前任务状态
     * <p>
     * With status 2 (busy) and a task id, the terminal has a task: a remote music task (type 10)
     * shows the music layout, any other task the broadcasting layout with its animation running.
     * The text names the kind of task: intercom (type 19), music task (type 10) or broadcast (any
     * other type). Any other case means no task: both layouts are hidden, the animation stops and
     * the text says so.
     *
     * @param status       终端状态 0：离线 1：在线 2：忙碌
     * @param taskId       任务ID，空时视为无任务
     * @param taskType     任务类型
     * @param stateText    任务状态文字
     * @param broadcasting 广播中布局
     * @param music        音乐任务布局
     */
    public static void setCurTaskTypeName(Context context, int status, String taskId, int taskType, TextView stateText,
                                          RelativeLayout broadcasting, RelativeLayout music) {
        if (context == null) {
            return;
        }
        boolean hasTask = status == TERMINAL_STATUS_BUSY && !StringUtil.isEmpty(taskId);
        if (!hasTask) {
            stopBroadcastDrawable();
            setVisibility(broadcasting, View.GONE);
            setVisibility(music, View.GONE);
            if (stateText != null) {
                stateText.setText(R.string.zhongduan_no_task);
            }
            return;
        }
        if (taskType == TASK_TYPE_REMOTE_MUSIC) {
            stopBroadcastDrawable();
            setVisibility(broadcasting, View.GONE);
            setVisibility(music, View.VISIBLE);
        } else {
            setVisibility(music, View.GONE);
            setVisibility(broadcasting, View.VISIBLE);
            startBroadcastDrawable(broadcasting);
        }
        if (stateText != null) {
            stateText.setText(getTaskTypeName(context, taskType));
        }
    }

    /**
     * 停止广播状态动画
     */
    public static void stopBroadcastDrawable() {
        if (broadcastDrawable != null) {
            if (broadcastDrawable.isRunning()) {
                broadcastDrawable.stop();
            }
            broadcastDrawable = null;
        }
    }

    /**
     * 设置终端列表左侧的状态图标
     * <p>
     * Offline or disabled (disableFlag 1): grey; busy: busy icon; online: online icon.
     */
    public static void setTerminalIcon(Context context, ImageView imageView, int status, int disableFlag) {
        if (context == null || imageView == null) {
            return;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(context, getTerminalStateRes(status, disableFlag)));
    }

    /**
     * 设置终端名称左侧的状态图标
     * <p>
     * The same icons as setTerminalIcon.
     */
    public static void setTerminalState(Context context, TextView textView, int status, int disableFlag) {
        setTextViewDrawableLeft(context, textView, getTerminalStateRes(status, disableFlag));
    }

    /**
     * RecyclerView的item间距（px）
     */
    public static RecyclerView.ItemDecoration setRecyclerViewItemDecoration(int space) {
        return new RecycleViewSpacesUtil(space);
    }

    private static int getTerminalStateRes(int status, int disableFlag) {
        if (disableFlag == 1 || status == 0) {
            return R.drawable.ic_zhongduan_off_oline;
        }
        if (status == TERMINAL_STATUS_BUSY) {
            return R.drawable.ic_zhongduan_busy;
        }
        return R.drawable.ic_zhongduan_oline;
    }

    private static String getTaskTypeName(Context context, int taskType) {
        if (taskType == TASK_TYPE_INTERCOM) {
            return context.getString(R.string.zhongduan_talk_task_ing);
        }
        if (taskType == TASK_TYPE_REMOTE_MUSIC) {
            return context.getString(R.string.music_task);
        }
        return context.getString(R.string.zhongduan_broadcast_task_ing);
    }

    /**
     * Starts the frame animation of the first image in the layout that has one.
     */
    private static void startBroadcastDrawable(ViewGroup layout) {
        AnimationDrawable drawable = findAnimationDrawable(layout);
        if (drawable == null) {
            return;
        }
        if (broadcastDrawable != null && broadcastDrawable != drawable) {
            stopBroadcastDrawable();
        }
        broadcastDrawable = drawable;
        if (!broadcastDrawable.isRunning()) {
            broadcastDrawable.start();
        }
    }

    private static AnimationDrawable findAnimationDrawable(ViewGroup layout) {
        if (layout == null) {
            return null;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() instanceof AnimationDrawable) {
                return (AnimationDrawable) ((ImageView) child).getDrawable();
            }
            if (child instanceof ViewGroup) {
                AnimationDrawable drawable = findAnimationDrawable((ViewGroup) child);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return null;
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The skin's version of an icon: mipmaps and drawables are looked up through SkinControl,
     * anything else (a colour) is read from the app. Falls back to the app's own resource when the
     * skin does not have it.
     */
    private static Drawable getSkinDrawable(Context context, int resId) {
        Drawable drawable = null;
        try {
            String typeName = context.getResources().getResourceTypeName(resId);
            if ("mipmap".equals(typeName)) {
                drawable = SkinControl.getInstance().getRealDrawableId(context, 0, resId);
            } else if ("drawable".equals(typeName)) {
                drawable = SkinControl.getInstance().getRealDrawableId(context, 1, resId);
            }
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
