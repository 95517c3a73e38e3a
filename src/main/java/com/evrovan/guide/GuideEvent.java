/*
 * Wraps either a tactic, classifying it into one bit flag from its action id, or an already built
 * module; GuideQueue queues only the module form.
 */
package com.evrovan.guide;

import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.model.GuideTactic;

public class GuideEvent {
	public static int FLAG_DIALOG = 1;//弹窗
	public static int FLAG_FLOAT_LAYER = 1 << 2; //浮层
	public static int FLAG_BUBBLE = 1 << 3;//泡泡
	public static int FLAG_EXCLUDED = 1 << 1;//不能同时显示的

	public GuideTactic item;
	public int flag;
	public GuideModule module;

	public GuideEvent(GuideTactic item) {
		this.item = item;
		resolveFlag();
	}

	public GuideEvent(GuideModule module) {
		this.module = module;
	}

	/**
	 * Ids 1010 and 1110 to 1112 give FLAG_EXCLUDED, 1011 to 1015 and 1113 to 1117 give
	 * FLAG_DIALOG, 1210 to 1216 give FLAG_FLOAT_LAYER, and 1310 to 1414 give FLAG_BUBBLE. Any
	 * other id, or a null action, leaves flag at 0.
	 */
	private void resolveFlag() {
		GuideInfo action = (GuideInfo) item.getAction();
		if (action != null) {
			int actionId = action.getId();
			if (actionId == 1010 || (actionId >= 1110 && actionId <= 1112)) {
				flag = FLAG_EXCLUDED;
			} else if ((actionId >= 1011 && actionId <= 1015)
					|| (actionId > 1112 && actionId <= 1117)) {
				flag = FLAG_DIALOG;
			} else if (actionId >= 1210 && actionId <= 1216) {
				flag = FLAG_FLOAT_LAYER;
			} else if (actionId >= 1310 && actionId <= 1414) {
				flag = FLAG_BUBBLE;
			}
		}
	}
}
