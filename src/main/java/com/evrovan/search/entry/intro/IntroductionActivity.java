package com.evrovan.search.entry.intro;

import com.evrovan.activity.src.VideoIntroductionActivity;

/**
 * The introduction shown once after install or upgrade (SplashActivity starts it). The intro
 * video screen is that introduction; this name is the one the launcher, push and night-mode
 * code know it by.
 */
public class IntroductionActivity extends VideoIntroductionActivity {
}
