/*
 * Shows a collapsible prompt that offers to follow an item described by a JSON string, and logs
 * each user step to the stats log. checkAndShowFocusVr parses the JSON, fills the title, icon and
 * text by the item type, and opens the panel expanded or shrunk depending on whether the focus
 * store already holds the item. Tapping the collapsed panel either expands it or, once followed,
 * opens the follow list. The follow button calls addFocus, and a successful response marks the
 * item followed, shrinks the panel and shows a success dialog. All listeners share isFocus and
 * mJson, and only checkAndShowFocusVr sets mJson.
 */
package com.evrovan.focus;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusVrBulletView extends LinearLayout {

	private SuperstarVrAlertLayout superstarView;
	private TextView focusBtn, title, contentVr, btnResultFocus;
	private RecyclingImageView icon;
	private LinearLayout iconLayout;
	private BaseActivity mActivity;
	/**
	 * Whether the current item is followed. It is set by showFocusView from the store and by the
	 * addFocus response, and the listeners read it to pick both the log position and the tap
	 * action.
	 */
	boolean isFocus;

	/**
	 * Filled from the JSON by checkAndShowFocusVr; mJson keeps the raw string so the listeners can
	 * log against it and follow it.
	 */
	private String keyword, type, name, urlIcon, mJson;

	public FocusVrBulletView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FocusVrBulletView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public FocusVrBulletView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException and
		// construction fails.
		mActivity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.layout_superstar_container,
				this);

		superstarView = (SuperstarVrAlertLayout) findViewById(R.id.superstar_view);
		btnResultFocus = (TextView) findViewById(R.id.btn_result_focus);

		superstarView
				.setOnAnimationListener(new SuperstarVrAlertLayout.OnAnimationStateListener() {
					@Override
					public void onAnimationStateChanged(boolean isAnimating) {
						// When an animation finishes, the end is logged as position 5 if the item
						// is followed, or 2 if not. The result button is hidden while the
						// animation runs and shown again afterwards.
						if (!isAnimating) {

							if (isFocus) {
								statisticFocusVrAlert(mJson, 5);
							} else {
								statisticFocusVrAlert(mJson, 2);
							}

						}
						btnResultFocus.setVisibility(isAnimating ? INVISIBLE : VISIBLE);
					}
				});

		superstarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while the panel is expanded; only the collapsed panel reacts.
				if (superstarView.isNowExpand) {
					return;
				}

				if (!isFocus) {
					statisticFocusVrAlert(mJson, 4);
					btnResultFocus.setVisibility(INVISIBLE);
					expand();
				} else {
					statisticFocusVrAlert(mJson, 6);
					MyFocusActivity.startAct(mActivity);
				}

			}
		});

		icon = (RecyclingImageView) findViewById(com.video.R.id.icon);
		contentVr = (TextView) findViewById(R.id.content_vr);
		title = (TextView) findViewById(com.video.R.id.title);
		focusBtn = (TextView) findViewById(R.id.focus_btn);

		focusBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statisticFocusVrAlert(mJson, 3);
				focus(mJson);

			}
		});
	}

	private void showFocusAlert() {
		// The dialog is built only while the activity is alive, and each callback checks this
		// again because it fires later.
		if (!mActivity.isFinishOrDestroy()) {
			final CustomDialog1 dialog = new CustomDialog1(mActivity, true);

			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!mActivity.isFinishOrDestroy()) {
						DataSend.sendLogPair("65", "76");
					}
				}
			});

			dialog.show("关注成功", "可在 我 > 我的关注 中查看", R.drawable.dialog_focus_suc_icon, "去看看", new ActionCallback() {

				@Override
				public void onCloseClick() {
					if (!mActivity.isFinishOrDestroy()) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}

				@Override
				public void onButtonClick() {
					DataSend.sendLogPair("65", "75");
					if (!mActivity.isFinishOrDestroy()) {
						if (dialog.isShowing()) {
							MyFocusActivity.startAct(mActivity, false, true);
							dialog.dismiss();
						}
					}
				}
			});
			DataSend.sendLogPair("65", "74");
		}
	}

	public void focus(final String json) {

		try {
			// If parsing fails, the exception is caught and printed, no request is sent, and
			// isFocus stays as it was.
			final FocusId id = FocusJsonUtil.parseFocusItem(json);
			FocusManager.getService().addFocus(id,

					new ResponseCallback<FocusDetail>() {

						@Override
						public void onResponse(HttpResponse2<FocusDetail> response) {
							// isFocus is set before shrink(), so the animation-end listener logs
							// the followed position (5) rather than 2.
							if (response.isSuccess()) {
								statisticFocusVrAlert(json, 7);
								showFocusAlert();
								isFocus = true;
								shrink();
								btnResultFocus.setText("查看关注");
							} else {
								btnResultFocus.setText("添加关注");
								isFocus = false;
								ToastUtils.showToast(mActivity, R.string.focus_fail);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void expand() {
		superstarView.expandAtAnimation();
	}

	public void shrink() {
		// The shrink is skipped when the panel is not visible, so a hidden panel keeps its state.
		if (superstarView.getVisibility() == View.VISIBLE) {
			superstarView.shrinkAtAnimation();
		}
	}

	/**
	 * Returns false when the panel view is null.
	 */
	public boolean isExpand() {
		boolean isExpand = false;
		if (superstarView != null) {
			isExpand = superstarView.isNowExpand;
		}
		return isExpand;
	}

	public void checkAndShowChengduHot(String json) {

		// Any non-empty JSON hides the panel and the result button. An empty or null string leaves
		// both as they are.
		if (!TextUtils.isEmpty(json)) {
			superstarView.setVisibility(View.INVISIBLE);
			btnResultFocus.setVisibility(View.INVISIBLE);
		}
	}

	public void checkAndShowFocusVr(Context context, final String json, final boolean showFocus) {

		// Replaces the activity taken in initView with this context, which must also be a
		// BaseActivity.
		mActivity = (BaseActivity) context;
		if (!TextUtils.isEmpty(json)) {
			mJson = json;

			try {
				JSONObject jsonObject = new JSONObject(json);
				keyword = jsonObject.optString("keyword");
				urlIcon = jsonObject.optString("icon");
				type = jsonObject.optString("type");
				name = jsonObject.optString("title");
				checkAndShowContent();

				// With showFocus false, the panel is reset and shown at once. With true, display
				// waits for the panel's onInit callback, which is registered even when the JSON
				// failed to parse.
				if (!showFocus) {
					btnResultFocus.setVisibility(View.INVISIBLE);
					superstarView.forceInit();
					showFocusView(json);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			superstarView.setOnListenerInit(new SuperstarVrAlertLayout.OnListenerInit() {
				@Override
				public void onInit() {

					if (showFocus) {
						showFocusView(json);
					}
				}
			});

		}

	}

	private void showFocusView(String json) {
		try {
			// A JSONException here leaves isFocus, the button text and the panel unchanged.
			isFocus = FocusManager.getFocusStore().hasFocus(FocusJsonUtil.parseFocusItem(json));
			btnResultFocus.setText(isFocus ? "查看关注" : "添加关注");
			if (isFocus) {
				superstarView.showShinkView();
			} else {
				statisticFocusVrAlert(json, 1);
				superstarView.setVisibility(View.VISIBLE);
				superstarView.showExpandView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the JSON type and a position code to log values. For example, type "搜索appsp" with
	 * position 3 gives typeStr "2" and posStr "66", and sends ("65", "66", "2"). An unknown type
	 * or position keeps "other". If the "type" key is missing, getString throws before the switch
	 * runs, so both values stay "other".
	 */
	public void statisticFocusVrAlert(String json, int positon) {
		String typeStr = "other";
		String posStr = "other";
		try {
			String type = new JSONObject(json).getString("type");
			if (type.equals("搜索appmx")) {
				typeStr = "1";
			} else if (type.equals("搜索appsp")) {
				typeStr = "2";
			} else if (type.equals("搜索appcp")) {
				typeStr = "3";
			} else if (type.equals("搜索appkd")) {
				typeStr = "4";
			} else if (type.equals("搜索apptq")) {
				typeStr = "5";
			}

			switch (positon) {
				case 1:
					posStr = "65";
					break;
				case 2:
					posStr = "67";
					break;
				case 3:
					posStr = "66";
					break;
				case 4:
					posStr = "68";
					break;

				case 5:
					posStr = "69";
					break;

				case 6:
					posStr = "70";
					break;

				case 7:
					posStr = "71";
					break;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		// sent even when the json could not be parsed
		DataSend.sendLogWithValue("65", posStr, typeStr);
	}

	private void checkAndShowContent() {
		title.setText("关注" + keyword);
		// optString never returns null, so type is safe to compare. A type matching none of the
		// branches keeps only the title set above.
		if (type.equals("搜索appmx")) {
			// The icon is loaded, as a circle with a placeholder, only when a URL is present;
			// otherwise the view keeps its current image.
			if (!TextUtils.isEmpty(urlIcon)) {
				ImageCache.create(urlIcon).placeholder(R.drawable.shape_circle).circle()
						.into(icon);
			}
			contentVr.setText("热搜星闻全掌握");
		} else if (type.equals("搜索appsp")) {
			icon.setImageResource(R.drawable.user_tv);
			contentVr.setText("剧集更新立即提醒");
		} else if (type.equals("搜索appcp")) {
			icon.setImageResource(R.drawable.user_lottery);
			contentVr.setText("彩种开奖立即提醒");
		} else if (type.equals("搜索appkd")) {
			icon.setImageResource(R.drawable.user_express);
			contentVr.setText("物流更新动态提醒");
			// The last two types override the title set at the top of this method. The weather
			// type uses the JSON title when it is present and falls back to the keyword.
			title.setText("关注此快递单号");
		} else if (type.equals("搜索apptq")) {
			icon.setImageResource(R.drawable.user_weather);
			contentVr.setText("天气变化早知道");
			title.setText("关注" + ((TextUtils.isEmpty(name)) ? keyword : name));
		}
	}

	/**
	 * Submits a focus-store lookup to a background task through AsyncTasks, only while an activity
	 * is attached. Parse errors are printed, and the view itself is not changed.
	 */
	public void isFocusVr(final String json, final String keyword) {
		AsyncTasks.submit(new Runnable() {
			@Override
			public void run() {
				if (mActivity != null) {

					try {
						// the result is not used
						FocusManager.getFocusStore().hasFocus(FocusJsonUtil.parseFocusItem(json));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mActivity == null) {
					}
				}
			}
		});
	}


}
