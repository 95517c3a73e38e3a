/*
 * Shows a guide dialog of one or two image buttons over a background image, built from a tactic
 * whose action is a GuideGroup. showModule() logs the show, reports onShown and posts message 1
 * after getLevel() ms. That message calls show(), which on first use runs onCreate to inflate the
 * layout, load the button images with Glide and fetch the background through the Fresco pipeline.
 * It then schedules optional auto-dismissal and persists the show count. Button clicks either
 * cancel the dialog, when the item's position is 8, or dismiss it and run the item's action. Each
 * exit path clears the handler's pending messages first.
 */
package com.evrovan.guide.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.fresco.loader.FrescoInitializer;
import com.evrovan.guide.GuideActions;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideGroup;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.webview.R;

/**
 * Relies on DialogModuleView for show(), dismiss(), isShowing() and the dialog window.
 */
public class ImageDialog extends DialogModuleView {

  private ImageView button2;
  private ImageView button1;
  private ImageView closeBtn,background;
  private GuideModule.ModuleListener listener;
  private GuideTactic info;
  private Activity activity;

  /**
   * The Handler binds to the looper of the thread that constructs the dialog; message 1 shows it
   * and message 2 dismisses it automatically.
   */
  private Handler delayHandler =new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        case 1:
          // If the activity is finishing or destroyed, the dialog is not shown and the show count
          // is not recorded.
          if (checkActivityInvalid()) {
            break;
          }
          // The first show() triggers onCreate, which builds the views and starts the image loads.
          show();
          // getSortOrder() is the auto-dismiss delay in ms; 0 or less leaves the dialog up until
          // the user acts.
          if(info.getSortOrder()>0){
            delayHandler.sendEmptyMessageDelayed(2,info.getSortOrder());
          }
          // The count is incremented in memory and then written through the DAO with the new
          // value.
          info.recordShown();
          TacticDao.INSTANCE.updateShowedTimes(info.getId(),info.getShowedTimes());
          break;
        case 2:
          //弹窗自动消失
          dismissModule();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Only stores references; no views exist until onCreate runs on the first show().
   */
  public ImageDialog(@NonNull Activity activity, GuideTactic info) {
    super(activity);
    this.activity = activity;
    this.info = info;
  }

  public static GuideModule create(Activity activity, GuideTactic tactic) {
    return new ImageDialog(activity,tactic);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window win = getWindow();
    if (win != null) {
      // requestFeature must come before setContentView, or the window throws.
      win.requestFeature(Window.FEATURE_NO_TITLE);
      // A transparent window background lets only the layout's own drawing show.
      win.setBackgroundDrawableResource(android.R.color.transparent);
    }
    // Touches outside the dialog do not close it, so the listener hears only about the button
    // paths and the timer.
    setCanceledOnTouchOutside(false);
    setContentView(R.layout.layout_guide_img_dialog);
    initView();
    initData();
  }

  private void initView() {
    button1 = findViewById(R.id.button1);
    button2 = findViewById(R.id.button2);
    closeBtn = findViewById(R.id.close);
    background = findViewById(R.id.background);
  }

  /**
   * If the action is null or has no item list, no click listeners are attached and the background
   * is not fetched.
   */
  private void initData() {
    GuideGroup group =(GuideGroup) info.getAction();
    if(group != null && group.getItems() != null) {

      // Only the first two items are used; button2 shows only when there is more than one.
      if(group.getItems().size() > 1) {
        button2.setVisibility(View.VISIBLE);
        final GuideGroup.GuideSubItem secondItem = group.getItems().get(1);
        // A SimpleTarget is used so a failed load leaves button2 visible but without an image.
        Glide.with(activity).load(secondItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
          @Override
          public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
            button2.setImageDrawable(resource);
          }

          @Override
          public void onLoadFailed(Exception e, Drawable errorDrawable) {

          }
        });
        button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A position of 8 cancels the dialog and skips both the action and the click logging.
            if(!isCloseTarget(secondItem)) {
              dismissModule();
              GuideActions.handleAction(activity, secondItem.getPosition(), secondItem.getText());
              StringBuilder stringBuilder = new StringBuilder();
              stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags()).append("2");
              UmengStat.onEventWithLabel("guide_alert_click_2", stringBuilder.toString());
              DataSend.sendLogWithValue("75", "2", stringBuilder.toString());
            }
          }
        });
      } else {
        button2.setVisibility(View.GONE);
      }
      // Assumes the list has at least one item; an empty list throws here.
      final GuideGroup.GuideSubItem firstItem = group.getItems().get(0);
      // The first image loads straight into button1, so Glide handles sizing and any failure
      // display itself.
      Glide.with(activity).load(firstItem.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(button1);
      button1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(!isCloseTarget(firstItem)) {
            dismissModule();
            GuideActions.handleAction(activity,firstItem.getPosition(),firstItem.getText());
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags()).append("1");
            UmengStat.onEventWithLabel("guide_alert_click_1", stringBuilder.toString());
            DataSend.sendLogWithValue("75","2", stringBuilder.toString());
          }
        }
      });
      closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The close button is logged as "guide_alert_click_3" with suffix "0" and reports
          // onFailed instead of onDismissed.
          cancelModule();
          StringBuilder stringBuilder=new StringBuilder();
          stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags()).append("0");
          UmengStat.onEventWithLabel("guide_alert_click_3", stringBuilder.toString());
          DataSend.sendLogWithValue("75","2", stringBuilder.toString());
        }
      });
      // The background fetch starts only after all buttons are wired.
      checkBackgroundImg(group);
    }
  }

  /**
   * 从图片管线获取背景图，复制后在主线程显示
   */
  private void checkBackgroundImg(GuideGroup group){
    // The pipeline bitmap is copied so the view holds its own. The copy is taken before
    // onNewResultImpl returns, because the source may be released after that.
    Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(group.getTitle()), null)
        .subscribe(new BaseBitmapDataSubscriber() {
                           @Override
                           public void onNewResultImpl(@Nullable final Bitmap source) {
                             // A null or already recycled source is ignored, leaving the
                             // background empty.
                             if (source != null && !source.isRecycled()) {
                               final Bitmap copy;
                               try {
                                 // The copy keeps the source's config and mutability; any
                                 // Throwable, including running out of memory, abandons the
                                 // background quietly.
                                 copy = source.copy(source.getConfig(), source.isMutable());
                               } catch (Throwable throwable) {
                                 throwable.printStackTrace();
                                 return;
                               }
                               // With CallerThreadExecutor this callback may run off the main
                               // thread, so the bitmap passes through the executor and is then
                               // posted to the main handler, because views may only be touched
                               // there.
                               FrescoInitializer.getExecutor().submit(new Runnable() {
                                 @Override
                                 public void run() {
                                   try {
                                     if (copy != null) {
                                       if (copy != null && !copy.isRecycled()) {
                                         FrescoInitializer.getMainHandler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                             background.setImageBitmap(copy);
                                           }
                                         });
                                       }
                                     }
                                   } catch (Throwable throwable) {
                                     throwable.printStackTrace();
                                   }
                                 }
                               });
                             }
                           }

                           @Override
                           public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                             // Cancellation only defers to the base class; the background stays
                             // unset.
                             super.onCancellation(dataSource);
                           }

                           @Override
                           public void onFailureImpl(DataSource dataSource) {

                           }
                         },
        CallerThreadExecutor.getInstance());
  }

  @Override
  public int getId() {
    // Returns -1 when no tactic was given.
    return info != null? info.getId() : -1;
  }

  @Override
  public void showModule() {
    // The show events and onShown happen now, when showing is scheduled, even if the activity
    // finishes before message 1 arrives.
    delayHandler.sendEmptyMessageDelayed(1,info.getLevel());
    StringBuilder stringBuilder=new StringBuilder();
    stringBuilder.append(info.getId()).append(info.getName()).append(info.getWeight()).append(info.getTags());
    UmengStat.onEventWithLabel("guide_alert_show", stringBuilder.toString());
    DataSend.sendLogWithValue("75","1", stringBuilder.toString());
    if(listener != null){
      listener.onShown(this);
    }
  }

  @Override
  public void dismissModule() {
    // Messages are cleared before the guard, so a pending show or auto-dismiss is cancelled even
    // when the dialog is not showing; in that case no callback is sent.
    delayHandler.removeCallbacksAndMessages(null);
    if(!isShowing() || checkActivityInvalid()) {
      return;
    }
      dismiss();
    if(listener != null){
      listener.onDismissed(ImageDialog.this);
    }
  }

  /**
   * Same as dismissModule but reports onFailed with code 1.
   */
  public void cancelModule() {
    delayHandler.removeCallbacksAndMessages(null);
    if(!isShowing() || checkActivityInvalid()) {
      return;
    }
      dismiss();
    if(listener != null ){
      listener.onFailed(1,ImageDialog.this);
    }
  }



  @Override
  public void setListener(ModuleListener listener) {
    this.listener = listener;
  }

  private boolean isCloseTarget(GuideGroup.GuideSubItem item) {
    // isCloseTarget cancels the dialog itself before returning true, so callers only need to skip
    // their own work.
    if (item.getPosition() == 8) {
      cancelModule();
      return true;
    }
    return false;
  }

  private boolean checkActivityInvalid() {
    // isDestroyed is checked as well as isFinishing because a destroyed activity can no longer
    // host a dialog window.
    return activity == null || activity.isFinishing() || activity.isDestroyed();
  }
}
