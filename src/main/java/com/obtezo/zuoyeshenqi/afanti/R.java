package com.obtezo.zuoyeshenqi.afanti;

public final class R {
    public static final class styleable {
        public static final int[] CropImageView = {
            0x7f010156, 0x7f010157, 0x7f010158, 0x7f010159, 0x7f01015a
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b000c;
        public static final int AppTheme = 0x7f0b00be;
    }

    public static final class string {
        public static final int action_settings = 0x7f080097;
        public static final int app_name = 0x7f0800e3;
        public static final int db_name = 0x7f080193;
        public static final int hello_world = 0x7f080231;
        public static final int process_picture_edit_mark = 0x7f080323;
        public static final int storage_error = 0x7f0803f1;
        
        public static final int umeng1_sub_question_without_crop;
        public static final int umeng1_picture_abort;
        public static final int umeng1_picture_rotation;
        public static final int crop_error;
        public static final int sdcard;

        static {
			umeng1_sub_question_without_crop = 0x7f080443;
            umeng1_picture_abort = 0x7f080441;
            umeng1_picture_rotation = 0x7f080442;
            crop_error = 0x7f08018c;
            sdcard = 0x7f080385;
        }
        
    }

    public static final class attr {
        public static final int aspectRatioX = 0x7f010158;
        public static final int aspectRatioY = 0x7f010159;
        public static final int fixAspectRatio = 0x7f010157;
        public static final int guidelines = 0x7f010156;
        public static final int imageResource = 0x7f01015a;
    }

    public static final class id {
        public static final int action_settings = 0x7f0f0d7c;
        public static final int onTouch = 0x7f0f00a7;
        public static final int off = 0x7f0f00a5;
        public static final int on = 0x7f0f00a6;
        
        public static final int ivProcessPicture=0x7f0f039f;//2131690399
        
        public static final int linearLayoutProcessPicture = 0x7f0f039e;//2131690398
        
        public static final int linearLayoutProcessPictureToolBar = 0x7f0f03a0;//2131690400
        
        public static final int frameLayoutProcessBackground = 0x7f0f039d;
        
        public static final int imbRotateProcessPicture=0x7f0f03a1;//2131690401
        public static final int tvRotateProcessPicture=0x7f0f03a2;//2131690402
        public static final int imbUploadProcessPicture=0x7f0f03a5;//2131690405
        public static final int imbEditPhotoMark;
        public static final int imbAbortProcessPicture=0x7f0f03a3;//2131690403
        public static final int tvAbortProcessPicture=0x7f0f03a4;//2131690404
        
        public static final int ImageView_image=0x7f0f062a;
        public static final int CropOverlayView=0x7f0f062b;
        static {
			imbEditPhotoMark = 0x7f0f03a6;//2131690406
		}
    }

    public static final class drawable {
        public static final int abort_process_picture_2=0x7f020053;//2130837587
        public static final int abort_process_picture_2_pressed=0x7f020054;//2130837588
        public static final int rotato_process_picture_2_press = 0x7f0206e3;//2130839267
        public static final int rotato_process_picture_2 =0x7f0206e2;//2130839266
        public static final int selector_abort_process_picture_2= 0x7f0206f9;//2130839289
        public static final int selector_rotato_picture_2=0x7f02075f;//2130839391
        public static final int upload_process_picture_2=0x7f020958;//2130839896
        public static final int upload_process_picture_2_pressed=0x7f020959;//2130839897
        public static final int skin_normal_selector_upload_process_picture_2=0x7f02086e;//2130839662
        public static final int anim_hand=0x7f020062;//2130837602
        
        public static final int ic_launcher = 0x7f0203c8;
    }

    public static final class color {
        public static final int black_translucent=0x7f0c035c;//2131493724
    }
    
    
    public static final class layout {
        public static final int activity_main = 0x7f030068;
        
        
        public static final int activity_process_picture2 = 0x7f030086;//2130903174
        public static final int crop_image_view = 0x7f030151;

    }

    public static final class menu {
        public static final int main = 0x7f100000;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0900ff;
        public static final int activity_vertical_margin = 0x7f090176;
        public static final int process_picture_margin_horizontal=0x7f0902d1;//2131296977
        public static final int process_picture_margin_vertical = 0x7f0902d2;//2131296978
        public static final int process_picture_toolbar_height = 0x7f0902d3;//2131296979
    }
}
