/*
 * Gates all ad work behind a consent check, then loads a width-matched banner, an interstitial and
 * a rewarded ad, and lets a rewarded view hide the banner for seven days. Consent results from
 * requestConsentInfo and the consent form set consentGiven; initializeAds then starts the ad
 * library, and onAdsInitialized triggers the three loads, while showBanner, loadInterstitial and
 * loadRewardedAd each refuse to run until consentGiven is true. A failed load sets its *Failed
 * flag and posts a retry task on its own Handler; onPause removes those tasks and onResume reloads
 * whatever is still flagged. A TimeAnimator runs onFrame about once a second to drop ads held over
 * 55 minutes, refresh the once-a-day interstitial flag and end an expired reward. Reward state
 * lives in the "sci_reward" preferences file, and the last interstitial time lives in the
 * activity's own preferences.
 */
package fenterio.scientificcalculatorpro;

import android.animation.TimeAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import app.calc.InterMessages;
import app.calc.ScaleConverter;

/**
 * Subclasses supply the layout, the banner unit id and refitLayout; the layout they return must
 * contain the adHolder FrameLayout that onCreate adds the banner to.
 */
public abstract class AdSupportActivity extends AppCompatActivity implements HelpDialogFragment.HelpDialogListener {

    /**
     * Stays null until loadConsentForm's success callback stores a form, which is why
     * adConsentChange checks it first.
     */
    private p2.b_2 consentForm;

    /**
     * Set in onDestroy and checked by showConsentButton, so a consent callback that arrives late
     * doesn't touch this activity's views.
     */
    boolean isDestroyed = false;
    /**
     * Static, so it is shared by every instance and subclass: once any activity has initialized
     * ads, later ones skip initializeAds and load directly.
     */
    public static boolean adsInitialized = false;

    private p2.c_2 consentInformation;
    Handler consentRetryHandler = new Handler();
    ConsentRetryTask consentRetryTask = new ConsentRetryTask();
    boolean isPaused = false;
    /**
     * Gate for every ad load; set only when consent callbacks report c() as 1 or 3.
     */
    boolean consentGiven = false;

    public abstract String getAdUnitId();
    /**
     * Built once in onCreate and reused by the banner, interstitial and rewarded loads.
     */
    u0.f_2 adRequest;
    u0.h_2 bannerAd;
    private f1.a_2 interstitialAd;
    String interstitialAdUnitId;
    private m1.c_2 rewardedAd;
    String rewardAdUnitId;
    Handler bannerRetryHandler = new Handler();
    BannerRetryTask bannerRetryTask = new BannerRetryTask();
    boolean bannerFailed = false;
    boolean interstitialFailed = false;
    /**
     * Set before a load call and cleared in both load callbacks, so overlapping loads are refused.
     */
    boolean interstitialLoading = false;
    boolean rewardLoading = false;
    /**
     * Load time used by onFrame to drop an interstitial held longer than 55 minutes.
     */
    long interstitialLoadedTime;
    long rewardLoadedTime;
    /**
     * Becomes true once a day has passed since the last interstitial; showInterstitial needs it.
     */
    boolean interstitialDue = false;
    /**
     * Set by the interstitial callback b(); onResume then shows InterMessages once and clears it.
     */
    public boolean ratePromptPending = false;
    TimeAnimator frameTimer = new TimeAnimator();
    /**
     * Animator time of the last onFrame pass, used to run the body at most once per second.
     */
    public long lastFrameTime = 0;
    InterstitialRetryTask interstitialRetryTask = new InterstitialRetryTask();
    Handler interstitialRetryHandler = new Handler();
    Handler rewardRetryHandler = new Handler();
    RewardRetryTask rewardRetryTask = new RewardRetryTask();
    boolean rewardFailed = false;
    /**
     * Called just before the banner's visibility is toggled, so the subclass can adjust its
     * layout.
     */
    public abstract void refitLayout ();

    /**
     * Ignores the status argument; it sets the static flag and starts all three loads.
     */
    private void onAdsInitialized(a1.b_2 initializationStatus) {
        adsInitialized = true;
        showBanner();
        loadInterstitial();
        loadRewardedAd();
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());

        final Rect appRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
        // The visible frame width is converted with ScaleConverter.scaleDown, and the banner-size
        // thresholds below are in those converted units.
        float metricsWidthSU = ScaleConverter.scaleDown(appRect.width());

        String adUnitId = getAdUnitId();
        interstitialAdUnitId = getString(R.string.banner_ad_unit_id_int);
        rewardAdUnitId = getString(R.string.banner_ad_unit_id_reward);
        bannerAd = new u0.h_2(this);
        // The ranges don't overlap: below 470 uses g_2.i with a 50-unit minimum height, 470 up to
        // 730 uses g_2.j with 60, and 730 or more uses g_2.l with 90. A width of 600 converted
        // units, for example, falls in the middle range.
        if (metricsWidthSU < 470) {
            bannerAd.setAdSize(u0.g_2.i);
            bannerAd.setAdUnitId(adUnitId);
            bannerAd.setMinimumHeight((int) ScaleConverter.scaleUp(50));
        }
        if (metricsWidthSU >= 470 & metricsWidthSU < 730) {
            bannerAd.setAdSize(u0.g_2.j);
            bannerAd.setAdUnitId(adUnitId);
            bannerAd.setMinimumHeight((int) ScaleConverter.scaleUp(60));
        }
        if (metricsWidthSU >= 730) {
            bannerAd.setAdSize(u0.g_2.l);
            bannerAd.setAdUnitId(adUnitId);
            bannerAd.setMinimumHeight((int) ScaleConverter.scaleUp(90));
        }
        final FrameLayout adBanner = findViewById(R.id.adHolder);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The banner fills the holder's width and wraps its height, and the minimum height set
        // above reserves the space.
        adBanner.addView(bannerAd, bannerParams);

        adRequest = new u0.f_2.a_2().c();

        // On a banner load error, bannerFailed is set and a retry is posted after 30 s when the
        // error code is 3, otherwise after 1 s; BannerRetryTask clears the flag and calls
        // showBanner again.
        bannerAd.setAdListener(new u0.c_2() {
            @Override
            public void e(u0.l_2 loadAdError) {
                bannerFailed = true;
                if (loadAdError.a() == 3)
                    bannerRetryHandler.postDelayed(bannerRetryTask, 30000);
                else
                    bannerRetryHandler.postDelayed(bannerRetryTask, 1000);
            }
        });

        // Runs onFrame on every animation frame until onDestroy cancels the animator.
        frameTimer.setTimeListener((timeAnimator, totalTime, deltaTime) -> onFrame(timeAnimator, totalTime, deltaTime));
        frameTimer.start();
        // Clears an expired reward before "rewarded" is read, so a lapsed reward does not hide the
        // banner.
        checkRewardExpired();
        SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
        boolean rewarded = spref.getBoolean("rewarded", false);
        if (rewarded)
            bannerAd.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        // Stops the animator so onFrame does not keep running on a destroyed activity.
        frameTimer.cancel();
        bannerAd.a();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While isPaused is true, consent failure callbacks post no new retry; pending retries are
        // removed, but the *Failed flags stay set for onResume.
        isPaused = true;
        consentRetryHandler.removeCallbacks(consentRetryTask);
        rewardRetryHandler.removeCallbacks(rewardRetryTask);
        bannerRetryHandler.removeCallbacks(bannerRetryTask);
        interstitialRetryHandler.removeCallbacks(interstitialRetryTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Consent is requested again on every resume until it is given.
        if (!consentGiven)
            requestConsentInfo();
        // These reloads replace the retry tasks that onPause removed.
        if (bannerFailed)
            showBanner();
        if (interstitialFailed) {
            loadInterstitial();
        }
        if (rewardFailed) {
            loadRewardedAd();
        }
        // Runs before the visibility sync below, so an expired reward brings the banner back on
        // this resume.
        checkRewardExpired();
        SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
        boolean rewarded = spref.getBoolean("rewarded", false);
        // refitLayout runs only when banner visibility actually changes, so repeated resumes
        // in the same state don't call it again.
        if (rewarded) {
            if (bannerAd.getVisibility() == View.VISIBLE) {
                refitLayout();
                bannerAd.setVisibility(View.GONE);
            }
        }
        else {
            if (bannerAd.getVisibility() == View.GONE) {
                refitLayout();
                bannerAd.setVisibility(View.VISIBLE);
            }
        }
        // Shows the rate prompt at most once per interstitial close, because the flag is cleared
        // right after.
        if (ratePromptPending)
            InterMessages.show(this);
        ratePromptPending = false;
    }

    @Override
    public void onHelpDismissed(boolean dontShowAgain, int dialogId) {
        // The ids match the "index" values rewardLaunch puts in its dialogs; "don't show again"
        // stores false under the key rewardLaunch reads with a default of true, and commit writes
        // synchronously.
        if (dialogId == 353582 && dontShowAgain) {
            SharedPreferences sharedPref = getSharedPreferences("sci_reward",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("showNotLoaded", false);
            editor.commit();
        }
        if (dialogId == 453593 && dontShowAgain) {
            SharedPreferences sharedPref = getSharedPreferences("sci_reward",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("showRewardEarned", false);
            editor.commit();
        }
    }

    /**
     * When c() is 1 or 3, consent is granted and ads are initialized, or simply loaded if the
     * library is already up. When c() is not 1 and a() is true, the change button shows and a form
     * loads, so with c() of 3 both branches run. On failure a retry is posted after 5 s unless
     * paused.
     */
    public void requestConsentInfo() {
        p2.d_2 params;

        p2.d_2.a_2 builder = new p2.d_2.a_2().b(false);
        params = builder.a();

        consentInformation = p2.f_2.a(this);
        consentInformation.b(this, params,
                new p2.c_2.b_2() {
                    @Override
                    public void a() {
                        if (consentInformation.c() == 1 ||
                                consentInformation.c() == 3) {
                            consentGiven = true;
                            if (!adsInitialized)
                                initializeAds();
                            else {
                                showBanner();
                                loadRewardedAd();
                                loadInterstitial();
                            }
                        }
                        if (consentInformation.c() != 1) {
                            if (consentInformation.a()) {
                                showConsentButton();
                                loadConsentForm();
                            }
                        }
                    }
                },
                new p2.c_2.a_2() {
                    @Override
                    public void a(p2.e_2 error) {
                        if (!isPaused)
                        consentRetryHandler.postDelayed(consentRetryTask,5000);
                    }
                }
        );

    }

    public void initializeAds() {
        // Passes onAdsInitialized as the completion callback.
        MobileAds.a(this, this::onAdsInitialized);
    }

    public class ConsentRetryTask implements Runnable {
        @Override
        public void run() {
            // Checks again because consent may have been granted while the retry waited.
            if (!consentGiven)
                requestConsentInfo();
        }
    }

    public class RewardRetryTask implements Runnable {
        @Override
        public void run() {
            // The flag is cleared before reloading, so a new failure sets it again for onResume to
            // see.
            rewardFailed = false;
            loadRewardedAd();
        }
    }

    public class BannerRetryTask implements Runnable {
        @Override
        public void run() {
            // Same pattern as the rewarded retry: clear the flag, then let showBanner set it again
            // through the listener if the load fails.
            bannerFailed = false;
            showBanner();
        }
    }

    public class InterstitialRetryTask implements Runnable {
        @Override
        public void run() {
            // Same pattern: clear the flag, then reload; a failure sets it again.
            interstitialFailed = false;
            loadInterstitial();
        }
    }

    /**
     * 604800000 ms is 7 days. For example, a reward_time 8 days old gives 691200000 ms, which
     * exceeds the limit, so the reward is cleared and the banner is shown and loaded. A missing
     * reward_time defaults to 0 and expires at once. Because "rewarded" is cleared, the calls from
     * onFrame every second act only once.
     */
    public void checkRewardExpired() {
        SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
        boolean rewarded = spref.getBoolean("rewarded", false);
        if (rewarded) {
            long lastReward = spref.getLong("reward_time", 0);
            if ((System.currentTimeMillis() - lastReward) > 604800000) {
                refitLayout();
                SharedPreferences.Editor editor = spref.edit();
                editor.putBoolean("rewarded", false);
                editor.commit();
                bannerAd.setVisibility(View.VISIBLE);
                showBanner();
            }
        }
    }

    public void checkInterstitialDue() {
        // getPreferences is per activity class, so each subclass tracks its own lastInterstitial.
        SharedPreferences spref = getPreferences(MODE_PRIVATE);
        long lastInterstitial = spref.getLong("lastInterstitial", 0);
        // 86400000 ms is 24 hours; with no stored time the default 0 makes the interstitial due
        // immediately.
        interstitialDue = (System.currentTimeMillis() - lastInterstitial) > 86400000;
    }

    public void rewardLaunch(View view) {
        KeyFeedback.playFeedback();
        // If no reward is active and an ad is loaded, it is shown with onRewardEarned as the
        // listener. If no ad is loaded, the not-loaded dialog (id 353582) appears unless
        // suppressed. If a reward is already active, the reward-earned dialog (id 453593) appears
        // instead.
        if (!getSharedPreferences("sci_reward",Context.MODE_PRIVATE).getBoolean("rewarded",false)) {
            if (rewardedAd != null) {
                rewardedAd.d(this, rewardItem -> {
                    onRewardEarned(rewardItem);
                });
            }
            else {
                SharedPreferences sharedPref = getSharedPreferences("sci_reward",Context.MODE_PRIVATE);
                if (sharedPref.getBoolean("showNotLoaded",true)) {
                    HelpDialogFragment helpDialog = new HelpDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("helpText", getString(R.string.reward_video_not_loaded));
                    args.putInt("index", 353582);
                    helpDialog.setArguments(args);
                    helpDialog.show(getSupportFragmentManager(), "tagratemessfrag");
                }
            }
        }
        else {
            SharedPreferences sharedPref = getSharedPreferences("sci_reward",Context.MODE_PRIVATE);
            if (sharedPref.getBoolean("showRewardEarned",true)) {
                HelpDialogFragment helpDialog = new HelpDialogFragment();
                Bundle args = new Bundle();
                args.putString("helpText", getString(R.string.reward_earned));
                args.putInt("index", 453593);
                helpDialog.setArguments(args);
                helpDialog.show(getSupportFragmentManager(), "tagratemessfrag");
            }
        }
    }

    /**
     * Only writes preferences; onResume's visibility check hides the banner, and
     * checkRewardExpired ends the reward after 7 days.
     */
    private void onRewardEarned(m1.b_2 rewardItem) {
        SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit();
        editor.putLong("reward_time", System.currentTimeMillis());
        editor.putBoolean("rewarded", true);
        editor.commit();
    }

    /**
     * Requests a banner only with consent and no active reward.
     */
    public void showBanner() {
        if (consentGiven == true) {
            SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
            boolean rewarded = spref.getBoolean("rewarded", false);
            if (!rewarded)
                bannerAd.b(adRequest);
        }
    }

    private void onFrame(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
        // totalTime is in ms since the animator started, so the body runs at most about once per
        // second.
        if (totalTime - lastFrameTime > 1000) {
            lastFrameTime = totalTime;
            if (interstitialAd != null) {
                if (!interstitialLoading) {
                    // 1000*60*55 = 3300000 ms, which is 55 minutes. The ad is set to null first
                    // because loadInterstitial refuses to load while one is held.
                    if ((System.currentTimeMillis() - interstitialLoadedTime) > 1000 * 60 * 55) {
                        interstitialAd = null;
                        loadInterstitial();
                    }
                }
            }
            if (rewardedAd != null) {
                if (!rewardLoading) {
                    if ((System.currentTimeMillis() - rewardLoadedTime) > 1000 * 60 * 55) {
                        rewardedAd = null;
                        loadRewardedAd();
                    }
                }
            }
            // The due flag is rechecked only while false; once it turns true with consent, an
            // interstitial load starts, which does nothing if one is already loaded or loading.
            if (!interstitialDue) {
                checkInterstitialDue();
                if (interstitialDue && consentGiven)
                    loadInterstitial();
            }
            checkRewardExpired();
        }
    }

    public void showConsentButton() {
        // Both views are optional in a layout, so each is looked up and null-checked.
        if (!isDestroyed) {
            View consentButton = findViewById(R.id.consentChange);
            if (consentButton != null)
            consentButton.setVisibility(View.VISIBLE);
            View consentSpace = findViewById(R.id.consentChangeSpace);
            if (consentSpace != null)
                consentSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the form is stored. When c() is 2, the form's a() is called with a listener; its
     * callback grants consent if c() is now 3, then loads a fresh form so consentForm stays usable
     * for adConsentChange. A load failure posts a consent retry after 5 s unless paused.
     */
    public void loadConsentForm() {
        p2.f_2.b(this, new p2.f_2.b_2() {
            @Override
            public void a(p2.b_2 newConsentForm) {
                consentForm = newConsentForm;
                if (consentInformation.c() == 2) {
                    newConsentForm.a(AdSupportActivity.this, new p2.b_2.a_2() {
                        @Override
                        public void a(p2.e_2 formError) {
                            if (consentInformation.c() == 3) {
                                consentGiven = true;
                                if (!adsInitialized)
                                    initializeAds();
                                else {
                                    showBanner();
                                    loadRewardedAd();
                                    loadInterstitial();
                                }
                            }
                            loadConsentForm();
                        }
                    });
                }
            }
        }, new p2.f_2.a_2() {
            @Override
            public void b(p2.e_2 error) {
                if (!isPaused)
                consentRetryHandler.postDelayed(consentRetryTask, 5000);
            }
        });
    }

    public void adConsentChange(View view) {
        KeyFeedback.playFeedback();
        // The button shows before the form has loaded; until it has, a tap does nothing.
        if (consentForm == null)
            return;
        // Uses the same handling as loadConsentForm: grant consent when c() is 3, then load a
        // replacement form.
        consentForm.a(this, new p2.b_2.a_2() {
            @Override
            public void a(p2.e_2 formError) {
                if (consentInformation.c() == 3) {
                    consentGiven = true;
                    if (!adsInitialized)
                        initializeAds();
                    else {
                        showBanner();
                        loadRewardedAd();
                        loadInterstitial();
                    }
                }
                loadConsentForm();
            }
        });
    }

    public void loadInterstitial() {
        // Three guards: consent, no ad held and no load in flight.
        if (consentGiven && interstitialAd == null && !interstitialLoading) {
            f1.b_2 adLoadCallback =
                    new f1.b_2() {
                        @Override
                        public void b(@NonNull f1.a_2 ad) {
                            interstitialLoading = false;
                            interstitialLoadedTime = System.currentTimeMillis();
                            interstitialAd = ad;
                            setInterstitialCallback();
                        }

                        @Override
                        public void a(@NonNull u0.l_2 loadAdError) {
                            interstitialLoading = false;
                            interstitialAd = null;
                            interstitialFailed = true;
                            // Retry timing matches the banner's: 30 s for error code 3, otherwise
                            // 1 s.
                            if (loadAdError.a() == 3)
                                interstitialRetryHandler.postDelayed(interstitialRetryTask, 30000);
                            else
                                interstitialRetryHandler.postDelayed(interstitialRetryTask, 1000);
                        }
                    };
            // Set before the load call, so a second call made before the callback arrives is
            // refused.
            interstitialLoading = true;
            f1.a_2.b(this, interstitialAdUnitId, adRequest, adLoadCallback);
        }
    }

    public void loadRewardedAd() {
        // Unlike loadInterstitial, this does not check whether rewardedAd is already set; a
        // successful load replaces the ad held.
        if (consentGiven && !rewardLoading) {
            m1.d_2 rewardedAdLoadCallback =
                    new m1.d_2() {
                        @Override
                        public void b(@NonNull m1.c_2 ad) {
                            rewardLoading = false;
                            rewardLoadedTime = System.currentTimeMillis();
                            rewardedAd = ad;
                            setRewardCallback();
                        }

                        @Override
                        public void a(@NonNull u0.l_2 loadAdError) {
                            rewardLoading = false;
                            rewardedAd = null;
                            rewardFailed = true;
                            if (loadAdError.a() == 3) {
                                rewardRetryHandler.postDelayed(rewardRetryTask, 30000);
                            }
                            else
                                rewardRetryHandler.postDelayed(rewardRetryTask, 1000);
                        }
                    };
            rewardLoading = true;
            m1.c_2.b(this, rewardAdUnitId, adRequest, rewardedAdLoadCallback);
        }
    }

    /**
     * Shows only when an ad is loaded and a day has passed.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialDue) {
            // The volume is MainActivity.volume / 20, clamped to 0.1–1.0; for example, 10 gives
            // 0.5, 0 gives 0.1 and 30 gives 1.0.
            MobileAds.setAppVolume(Math.min(1.0f, Math.max(0.1f, MainActivity.volume / 20f)));
            interstitialAd.e (this);
            // The show time is written right away; interstitialDue stays true until the callback
            // e() clears it.
            SharedPreferences spref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = spref.edit();
            editor.putLong("lastInterstitial", System.currentTimeMillis());
            editor.commit();
        }
    }

    public void setInterstitialCallback() {
        // Both callbacks drop the held ad. b() also sets ratePromptPending for onResume. e()
        // stores the time and clears interstitialDue, so onFrame's daily check starts counting
        // again.
        interstitialAd.c(new u0.k_2() {
            @Override
            public void b() {
                interstitialAd = null;
                ratePromptPending = true;
            }

            @Override
            public void e() {
                interstitialAd = null;
                SharedPreferences spref = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = spref.edit();
                editor.putLong("lastInterstitial", System.currentTimeMillis());
                editor.commit();
                interstitialDue = false;
            }
        });
    }

    public void setRewardCallback() {
        rewardedAd.c(new u0.k_2() {
            @Override
            public void b() {
                rewardedAd = null;
                SharedPreferences spref = getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
                // The default here is true, so a missing key counts as rewarded and no reload
                // starts.
                boolean rewarded = spref.getBoolean("rewarded", true);
                if (!rewarded)
                    loadRewardedAd();
            }

            @Override
            public void e() {
                rewardedAd = null;
            }
        });
    }
}
