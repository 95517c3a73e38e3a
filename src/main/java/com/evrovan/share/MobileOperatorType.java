/*
 * Defines three int codes, 1 to 3, one per mobile operator, listed in IntDef.
 */
package com.evrovan.share;

import android.support.annotation.IntDef;

@IntDef({
	MobileOperatorType.CHINA_MOBILE,
	MobileOperatorType.CHINA_UNICOM,
	MobileOperatorType.CHINA_TELECOM,
})
public @interface MobileOperatorType{
	int CHINA_MOBILE = 1;
	int CHINA_UNICOM = 2;
	int CHINA_TELECOM = 3;
}
