/*
 * Shows a male and a female button, each with a Lottie animation, and keeps the chosen gender as a
 * string that starts from the newInstance argument and is restored from saved state. After the
 * activity is created, the buttons get click handlers and both Lottie files load asynchronously,
 * each setting its view's starting frame and dimming from the current gender. Picking a new gender
 * disables both buttons, plays the chosen animation while fading the other button when both
 * animations have loaded, then after another 300 ms notifies the host and re-enables the buttons.
 * Tapping the button already chosen notifies at once. The host activity must implement
 * OnGenderSelectListener.
 */
package com.evrovan.credit.interest;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

public class GenderFragment extends Fragment {
    /**
     * One key serves both the creation argument and the saved-state entry.
     */
    private static final String ARG_GENDER = "arg_gender";

    /**
     * The host activity, set in onAttach and cleared in onDetach; the delayed click callbacks
     * check it for null because they can run after detach.
     */
    @Nullable
    private OnGenderSelectListener mListener;
    /**
     * Stays null until the male composition has loaded; while either Lottie field is null,
     * switches skip the animation.
     */
    @Nullable
    private LottieAnimationView mLottieAnimationViewMale;
    @Nullable
    private LottieAnimationView mLottieAnimationViewFemale;
    /**
     * The same object as mListener, cast to BaseActivity and used as the context for loading the
     * Lottie assets.
     */
    @Nullable
    private BaseActivity mActivity;
    /**
     * Holds "unset", "male" or "female", and changes as soon as switchGender is called, before any
     * animation runs.
     */
    @Gender
    private String gender = "unset";
    /**
     * Composition length in milliseconds; each load callback overwrites it, and since animations
     * run only once both have loaded, it holds the length of whichever file finished loading last.
     */
    private long animDurationSelected;
    /**
     * Length in milliseconds of the fade applied to the button that loses the selection.
     */
    private long animDurationUnselected = 200;
    private View contentView;
    private View viewMale;
    private View viewFemale;

    public GenderFragment() {
        // Required empty public constructor
    }

    /**
     * The gender travels in the arguments so a recreated fragment gets it back.
     */
    public static GenderFragment newInstance(@Gender String gender) {
        GenderFragment fragment = new GenderFragment();
        setArgs(gender, fragment);
        return fragment;
    }

    private static void setArgs(@Gender String gender, GenderFragment fragment) {
        Bundle args = new Bundle();
        args.putString(ARG_GENDER, gender);
        fragment.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first and saved state second, so after recreation the last choice
        // wins: argument "unset" with saved "male" gives "male".
        parseArgs();
        if (savedInstanceState != null) {
            gender = savedInstanceState.getString(ARG_GENDER, gender);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_GENDER, gender);
    }

    private void parseArgs() {
        if (getArguments() != null) {
            final String arg = getArguments().getString(ARG_GENDER);
            // A missing argument becomes "unset"; with no arguments at all the field keeps its
            // initial "unset".
            gender = arg == null ? "unset" : arg;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_gender, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By now onCreateView has set contentView and onAttach has set mActivity, which initLottie
        // uses as the context.
        initView();
    }

    private void initView() {
        // Skips all wiring if no view was created.
        if (contentView == null) {
            return;
        }

        viewMale = contentView.findViewById(R.id.btn_male);
        viewFemale = contentView.findViewById(R.id.btn_female);

        viewMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a real change animates; both buttons stay disabled until 300 ms after the
                // transition so further taps cannot start an overlapping one.
                if (!"male".equals(gender)) {
                    viewMale.setEnabled(false);
                    viewFemale.setEnabled(false);

                    switchGender("male", new AnimationEndCallback() {
                        @Override
                        public void onComplete() {
                            // The host is told 300 ms after the animation ends, or 300 ms after
                            // the tap when a Lottie view has not loaded yet and the animation was
                            // skipped.
                            viewMale.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onMaleBtnClicked();
                                    }
                                    viewMale.setEnabled(true);
                                    viewFemale.setEnabled(true);
                                }
                            }, 300);
                        }
                    });
                } else {
                    // Tapping the current choice notifies at once, with no animation and without
                    // disabling the buttons.
                    if (mListener != null) {
                        mListener.onMaleBtnClicked();
                    }
                }
            }
        });

        viewFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the male handler with the two buttons' roles swapped.
                if (!"female".equals(gender)) {
                    viewMale.setEnabled(false);
                    viewFemale.setEnabled(false);

                    switchGender("female", new AnimationEndCallback() {
                        @Override
                        public void onComplete() {
                            viewFemale.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onFemaleBtnClicked();
                                    }
                                    viewMale.setEnabled(true);
                                    viewFemale.setEnabled(true);
                                }
                            }, 300);
                        }
                    });
                } else {
                    if (mListener != null) {
                        mListener.onFemaleBtnClicked();
                    }
                }
            }
        });

        // Loading starts after the handlers are in place, so a tap before it finishes still
        // switches gender, only without animation.
        initLottie();
    }

    private void initLottie() {
        // male
        LottieComposition.Factory.fromAssetFileName(
                mActivity, "lottie_anim_json/gender_selected_male.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        // A failed load leaves the male field null, so later switches never
                        // animate.
                        if (composition == null) {
                            return;
                        }

                        // The view is looked up only once the composition arrives, which is what
                        // keeps the field null until then.
                        mLottieAnimationViewMale = (LottieAnimationView) contentView.findViewById(R.id.lottie_male);
                        mLottieAnimationViewMale.setImageAssetsFolder("lottie_anim_json/");
                        mLottieAnimationViewMale.setComposition(composition);

                        animDurationSelected = composition.getDuration();

                        // 更新初始状态
                        switch (gender) {
                            // Progress 1 is the selected end frame; when female is chosen this
                            // button is dimmed to 0.3 opacity by a zero-length fade.
                            case "unset":
                                mLottieAnimationViewMale.setProgress(0);
                                viewMale.clearAnimation();
                                break;
                            case "male":
                                mLottieAnimationViewMale.setProgress(1);
                                viewMale.clearAnimation();
                                break;
                            case "female":
                                mLottieAnimationViewMale.setProgress(0);
                                startAlphaAnim(viewMale, 0);
                                break;
                        }
                    }
                });

        // female
        LottieComposition.Factory.fromAssetFileName(
                mActivity, "lottie_anim_json/gender_selected_female.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        // A failed load leaves the female field null, so later switches never
                        // animate.
                        if (composition == null) {
                            return;
                        }

                        mLottieAnimationViewFemale = (LottieAnimationView) contentView.findViewById(R.id.lottie_female);
                        mLottieAnimationViewFemale.setImageAssetsFolder("lottie_anim_json/");
                        mLottieAnimationViewFemale.setComposition(composition);
                        mLottieAnimationViewFemale.setProgress(0);

                        // This overwrites whatever the male load stored, or is overwritten by it,
                        // depending on which finishes last.
                        animDurationSelected = composition.getDuration();

                        // 更新初始状态
                        switch (gender) {
                            // Mirrors the male branch with the genders swapped.
                            case "unset":
                                mLottieAnimationViewFemale.setProgress(0);
                                viewFemale.clearAnimation();
                                break;
                            case "male":
                                mLottieAnimationViewFemale.setProgress(0);
                                startAlphaAnim(viewFemale, 0);
                                break;
                            case "female":
                                mLottieAnimationViewFemale.setProgress(1);
                                viewFemale.clearAnimation();
                                break;
                        }
                    }
                });
    }

    /**
     * 恢复为未设置
     */
    public void clearGender(AnimationEndCallback callback) {
        // Resets to the first frame on both buttons, clears both fades and runs the callback
        // before returning.
        switchGender("unset", callback);
    }

    private void switchGender(@Gender String gender, AnimationEndCallback callback) {
        // Stored before animating, so onSaveInstanceState keeps the new choice even
        // mid-transition.
        this.gender = gender;

        startGenderSelectedAnim(this.gender, callback);
    }

    private void startGenderSelectedAnim(@Gender String gender, final AnimationEndCallback callback) {
        final LottieAnimationView lottieSelected;
        final LottieAnimationView lottieUnselected;
        final View viewSelected;
        final View viewUnselected;
        switch (gender) {
            // Any value other than "male" or "female" takes this synchronous reset path.
            case "unset": // 恢复为unset样式
            default:
                if (mLottieAnimationViewFemale != null) {
                    mLottieAnimationViewFemale.setProgress(0f);
                }
                if (mLottieAnimationViewMale != null) {
                    mLottieAnimationViewMale.setProgress(0f);
                }
                // Clearing the fill-after fade returns the buttons to full opacity.
                viewFemale.clearAnimation();
                viewMale.clearAnimation();

                if (callback != null) {
                    callback.onComplete();
                }

                return;
            case "male":
                lottieSelected = mLottieAnimationViewMale;
                lottieUnselected = mLottieAnimationViewFemale;
                viewSelected = viewMale;
                viewUnselected = viewFemale;
                break;
            case "female":
                lottieSelected = mLottieAnimationViewFemale;
                lottieUnselected = mLottieAnimationViewMale;
                viewSelected = viewFemale;
                viewUnselected = viewMale;
                break;
        }

        // If either animation view has not loaded yet, this calls the callback and returns without
        // animating.
        if (lottieSelected == null || lottieUnselected == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // Both animations restart from frame 0 and the newly chosen button loses any earlier
        // dimming, so going from female to male brightens the male button as its animation plays.
        lottieSelected.setProgress(0f);
        lottieUnselected.setProgress(0f);
        viewSelected.clearAnimation();

        // Drives progress from 0 to 1 over animDurationSelected; with a 1000 ms composition and
        // the default symmetric interpolator, progress is 0.5 at 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(animDurationSelected);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieSelected.setProgress((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The other button begins its 200 ms fade to 0.3 opacity as the chosen animation
                // starts.
                startAlphaAnim(viewUnselected, animDurationUnselected);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback leads to the delayed host notice and re-enabling of the buttons.
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void startAlphaAnim(View view, long duration) {
        // Fades from full to 0.3 opacity, and fill-after keeps the dim until clearAnimation; a
        // zero duration applies the dim at once, as in the initial-state setup.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is also cast to BaseActivity, so it must extend that class too or the cast
        // throws ClassCastException.
        if (context instanceof OnGenderSelectListener) {
            mListener = (OnGenderSelectListener) context;
            mActivity = (BaseActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Delayed click callbacks find a null listener after detach and skip the notice.
        mListener = null;
        mActivity = null;
    }

    /**
     * Implemented by the host to learn which button was confirmed.
     */
    public interface OnGenderSelectListener {
        void onMaleBtnClicked();

        void onFemaleBtnClicked();
    }

    /**
     * Signals that a gender transition finished or was skipped.
     */
    interface AnimationEndCallback {
        void onComplete();
    }
}
