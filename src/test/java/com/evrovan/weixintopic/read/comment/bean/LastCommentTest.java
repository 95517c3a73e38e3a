package com.evrovan.weixintopic.read.comment.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The comment editor hands an unsent draft back in its result Intent and gets it again when it is
 * reopened; the draft must come back whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LastCommentTest {

    private static LastComment throughParcel(LastComment draft) {
        Parcel parcel = Parcel.obtain();
        try {
            draft.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return LastComment.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void draftWithPictureSurvivesTheResultIntent() {
        LastComment back = throughParcel(new LastComment(2, "好文[/微笑]", "/sdcard/a.gif"));
        assertEquals(2, back.getType());
        assertEquals("好文[/微笑]", back.getText());
        assertEquals("/sdcard/a.gif", back.getImgPath());
        // the text alone is what a resubmitted draft sends
        assertEquals("好文[/微笑]", back.toString());
    }

    @Test
    public void draftWithoutTextSendsEmptyText() {
        LastComment back = throughParcel(new LastComment(0, null, null));
        assertNull(back.getImgPath());
        assertEquals("", back.toString());
    }
}
