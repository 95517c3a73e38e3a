/*
 * Shows a floating image banner over the current activity by adding an inflated view to the
 * window's decor view. create() builds the module and binds a tactic whose action is a
 * GuideBanner; showModule() loads the image from the banner's title through Glide. A successful
 * load sets the image, reports onShown and posts message 1 after getLevel() ms; that message
 * attaches the view, may schedule auto-dismissal, and records the show count. Clicks either cancel
 * the module (close button) or dismiss it and run the banner's action. Every removal path also
 * clears the pending handler messages.
 */
package com.evrovan.guide.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.guide.GuideActions;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideBanner;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * The listener can only learn the result if setListener is called before showModule, because every
 * callback reads the field when it fires.
 */
public class FloatingModule implements View.OnClickListener,GuideModule{
  /**
   * The window's decor view; the banner is added to it and removed from it directly, not through a
   * dialog.
   */
  private ViewGroup mParentView;
  private View mContentView;
  private ImageView simpleDraweeView;
  private ImageView btnClose;
  private Activity activity;
  private GuideModule.ModuleListener listener;
  /**
   * Stays null when setData receives a null tactic or action, yet the show, click and handler
   * paths dereference it without checks.
   */
  private GuideTactic info;

  /**
   * 延迟显示悬浮模块
   */
  private Handler delayHandler =new Handler(){
    // Message 1 attaches the banner; message 2 removes it automatically.
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        case 1:
          show();
          // getSortOrder() is used as the auto-dismiss delay in ms; 0 or less keeps the banner
          // until it is clicked. For example, 5000 removes it five seconds after it is attached.
          if(info.getSortOrder()>0){
            delayHandler.sendEmptyMessageDelayed(2,info.getSortOrder());
          }
          // The count is incremented in memory first, so the DAO persists the new value.
          info.recordShown();
          TacticDao.INSTANCE.updateShowedTimes(info.getId(),info.getShowedTimes());
          break;
        case 2:
          //悬浮框自动消失
          dismissModule();
          break;
        default:
          break;
      }
    }
  };

  public FloatingModule(Activity activity){
    this.activity = activity;
    // The decor view is the outermost layout, so the banner overlays all activity content.
    mParentView = (ViewGroup) activity.getWindow().getDecorView();//最外层布局
    // Passing the parent with attachToRoot false gives the view layout params of the parent's type
    // without adding it yet; show() adds it later.
    mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_floating_module, mParentView, false);//悬浮框容器
    initView();
  }

  /**
   * 初始化UI，获取参数
   */
  public static GuideModule create(Activity activity,GuideTactic info){
    FloatingModule module = new FloatingModule(activity);
    module.setData(info);
    return module;
  }

  private void initView() {
    simpleDraweeView = (ImageView) mContentView.findViewById(R.id.img);
    btnClose = (ImageView) mContentView.findViewById(R.id.btn_close);
  }

  private void setData(GuideTactic info) {
    if(info == null || info.getAction() == null) {
      return;
    }
    this.info = info;
    // The cast assumes the action is a GuideBanner; its enabled flag decides whether a close
    // button is offered.
    if(((GuideBanner)info.getAction()).isEnabled()) {
      btnClose.setVisibility(View.VISIBLE);
      btnClose.setOnClickListener(this);
    }else {
      btnClose.setVisibility(View.GONE);
    }
    // The whole banner is clickable; any click that is not on the close button goes to the default
    // branch of onClick.
    mContentView.setOnClickListener(this);
  }



  /**
   * 检查图片url是否可用，可用则显示
   */
  private void checkImageValid(String url){
    // SOURCE disk caching keeps the original downloaded data, so a later load of the same URL can
    // skip the network.
    Glide.with(activity)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .into(new SimpleTarget<GlideDrawable>() {
          @Override
          public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
            simpleDraweeView.setImageDrawable(resource);
            // The banner is attached getLevel() ms after the image is ready, not at load time.
            delayHandler.sendEmptyMessageDelayed(1,info.getLevel());
            if(listener != null){
              // onShown fires here, before the view is actually attached by message 1.
              listener.onShown(FloatingModule.this);
            }
          }

          @Override
          public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if(listener != null){
              // Code 2 reports a failed image load; nothing is attached and no message is posted.
              listener.onFailed(2,FloatingModule.this);
            }
          }
        });
  }

  /**
   * 显示悬浮模块
   */
  private void show(){
    // addView throws if the view already has a parent, so this must run only once per attachment.
    mParentView.addView(mContentView);
    ViewGroup.LayoutParams layoutParams =mContentView.getLayoutParams();
    if(layoutParams instanceof FrameLayout.LayoutParams){
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
      // The bottom margin lifts the banner above the navigation bar by a further dp2px(54) pixels.
      params.bottomMargin = ScreenUtils.getNavigationBarHeight(activity)+ ScreenUtils.dp2px(54.0F);
      mContentView.setLayoutParams(params);
    }
    mContentView.requestLayout();
    mParentView.invalidate();

    StringBuilder stringBuilder=new StringBuilder();
    // The label joins id, name, weight and tags with no separator, e.g. 12, "a", 3, "x" gives
    // "12a3x"; both stats calls receive the same label.
    stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags());
    UmengStat.onEventWithLabel("guide_float_show", stringBuilder.toString());
    DataSend.sendLogWithValue("75","3", stringBuilder.toString());
  }


  @Override
  public void onClick(View v) {
    GuideBanner banner =(GuideBanner)info.getAction();
    StringBuilder stringBuilder;
    switch (v.getId()){
      // The close button cancels and reports onFailed rather than onDismissed, with label suffix
      // "0".
      case R.id.btn_close:
        cancelModule();
        stringBuilder=new StringBuilder();
        stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags()).append("0");
        UmengStat.onEventWithLabel("guide_float_click_0", stringBuilder.toString());
        DataSend.sendLogWithValue("75","4", stringBuilder.toString());
        break;
      default:
        // The banner is removed and the timers cleared before the action runs, so a delayed
        // auto-dismiss cannot fire afterwards.
        dismissModule();
        GuideActions.handleAction(activity, banner.getPriority(), banner.getUrl());
        stringBuilder=new StringBuilder();
        stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags()).append("1");
        UmengStat.onEventWithLabel("guide_float_click_1", stringBuilder.toString());
        DataSend.sendLogWithValue("75","4", stringBuilder.toString());
        break;
    }
  }

  @Override
  public int getId() {
    return info != null? info.getId() : -1;
  }

  @Override
  public void showModule() {
    // The banner's title string is used as the image URL.
    checkImageValid(((GuideBanner)info.getAction()).getTitle());
  }

  @Override
  public void dismissModule() {
      // Clearing all messages cancels both a pending show and a pending auto-dismiss. removeView
      // does nothing if the view was never attached, yet onDismissed still fires.
      delayHandler.removeCallbacksAndMessages(null);
      mParentView.removeView(mContentView);
      if(listener != null){
        listener.onDismissed(FloatingModule.this);
      }
  }

  /**
   * Same teardown as dismissModule, but reports onFailed with code 1 so the listener can tell a
   * user close from a normal dismissal.
   */
  public void cancelModule() {
    delayHandler.removeCallbacksAndMessages(null);
    mParentView.removeView(mContentView);
    if(listener != null ){
      listener.onFailed(1,FloatingModule.this);
    }
  }

  @Override
  public void setListener(ModuleListener listener) {
    this.listener = listener;
  }


}
