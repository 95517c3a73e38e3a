package com.evrovan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The Lottie animations of the news pages (files under assets/lottie) and how they are played.
 */
public class LottieResources {

    private static final String DIR = "lottie/";

    public static final String smallVideoGuideJson = DIR + "small_video_guide/data.json";
    public static final String smallVideoLoadingJson = DIR + "small_video_loading/data.json";
    public static final String smallVideoLoadingImages = DIR + "small_video_loading/images";
    public static final String smallCardGuideJson = DIR + "small_card_guide/data.json";
    public static final String smallCardGuideImages = DIR + "small_card_guide/images";
    public static final String slideCloseGuideJson = DIR + "slide_close_guide/data.json";
    public static final String collectJson = DIR + "collect/data.json";
    public static final String collectImages = DIR + "collect/images";
    public static final String collectNightJson = DIR + "collect_night/data.json";
    public static final String collectNightImages = DIR + "collect_night/images";
    public static final String listLoadMoreJson = DIR + "list_load_more/data.json";
    public static final String listLoadMoreImages = DIR + "list_load_more/images";
    public static final String listLoadMoreNightJson = DIR + "list_load_more_night/data.json";
    public static final String listLoadMoreNightImages = DIR + "list_load_more_night/images";
    public static final String SPEECH_CHANGING = DIR + "speech_changing.json";
    public static final String SPEECH_CHANGING_NIGHT = DIR + "speech_changing_night.json";
    public static final String SPEECH_DOING = DIR + "speech_doing.json";
    public static final String SPEECH_DOING_NIGHT = DIR + "speech_doing_night.json";

    /** Plays the animation in a loop. */
    public static void playAnimation(LottieAnimationView view, String json) {
        if (view == null) {
            return;
        }
        view.setAnimation(json);
        view.loop(true);
        view.playAnimation();
    }

    /** Plays the animation, whose pictures lie in the images folder, in a loop. */
    public static void playAnimationWithImages(LottieAnimationView view, String json, String images) {
        if (view == null) {
            return;
        }
        view.setImageAssetsFolder(images);
        playAnimation(view, json);
    }

    /**
     * Plays the animation once in place of the button: the button is hidden while it runs and
     * shown again, with the animation hidden, when it ends.
     */
    public static void playOnceAnimation(final LottieAnimationView view, String json, String images, final View button) {
        if (view == null) {
            return;
        }
        view.setImageAssetsFolder(images);
        view.setAnimation(json);
        view.loop(false);
        view.setVisibility(View.VISIBLE);
        if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.removeAnimatorListener(this);
                view.setVisibility(View.GONE);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
            }
        });
        view.playAnimation();
    }
}
