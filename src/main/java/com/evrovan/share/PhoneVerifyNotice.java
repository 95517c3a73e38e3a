/*
 * Builds the phone-verification notice as one styled string made of the notice, the verification
 * hint and the thanks line, with only the hint styled.
 */
package com.evrovan.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.evrovan.webview.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 手机号认证提示文案
 */
public class PhoneVerifyNotice {

    public static final CharSequence noticeText = "根据《中华人民共和国网络安全法》的相关规定，2017年6月1日起使用互联网服务需进行账号身份信息认证，还请您完成手机号认证。";

    public static final CharSequence thanksText = "感谢您的理解和支持！";

    public static final CharSequence verifyHint = "验证后才能继续使用发布、评论等相关功能。";

    public static CharSequence buildNoticeText(Context context, int appearanceId) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(noticeText);
        builder.append(verifyHint);
        builder.append(thanksText);


        ColorStateList colorStateList = null;
        // From API 23 the color list is read through Context; older versions parse the same color
        // resource as XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorStateList = context.getColorStateList(R.color.selector_apperarance_span);
        } else {
            XmlResourceParser parser = context.getResources().getXml(R.color.selector_apperarance_span);
            try {
                colorStateList = ColorStateList.createFromXml(context.getResources(),
                        parser);
            } catch (XmlPullParserException | IOException e) {
                // If parsing fails the color list stays null and the span is still applied.
                e.printStackTrace();
            } finally {
                parser.close();
            }
        }

        // The span covers just the hint, from noticeText.length() to that plus
        // verifyHint.length(); appearanceId fills the size argument and the color list serves as
        // both text and link color.
        builder.setSpan(new TextAppearanceSpan("serif", Typeface.NORMAL, appearanceId, colorStateList,
                        colorStateList), noticeText.length(), noticeText.length() + verifyHint.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }
}
