/*
 * Runs a three-page onboarding pager in which page changes drive updatePage, which sets the title,
 * body, dot indicators and the arrow-or-text next button. An interstitial is requested once during
 * creation. On the last page the next button shows that ad only when the network is up and the ad
 * is ready, and goToMain runs after it closes or fails to show, or straight away otherwise.
 * goToMain finishes this screen, and the back key closes the whole task instead of returning
 * anywhere.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ads.sdk.core.interstitial.AdLoadListener;
import ads.sdk.core.interstitial.InterstitialAdManager;
import ads.sdk.core.interstitial.model.AdError;
import ads.sdk.core.interstitial.model.InterstitialAdHolder;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.CommonAds;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter.IntroPagerAdapter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;

public class IntroScreenActivity extends AppCompatActivity {
    ViewPager viewPager;
    TextView nextText;
    ImageView nextImage;
    TextView titleText;
    TextView contentText;
    RelativeLayout nextButton;

    /**
     * Stays null until onCreate fills it, so updatePage must not run before then; onStart always
     * follows onCreate, so its call is covered.
     */
    ImageView[] dots = null;
    int currentPage = 0;
    /**
     * Both arrays are indexed by page and hold three entries, matching the three dots and the loop
     * bound in updatePage.
     */
    int[] titles = {R.string.title1, R.string.title2, R.string.title3};
    int[] contents = {R.string.content1, R.string.content2, R.string.content3};

    InterstitialAdHolder interstitialAd;

    /**
     * Expects page 0 to 2; any other value throws on the arrays. For example, page 1 marks only
     * dot 1 as selected and shows the arrow while hiding the text.
     */
    private void updatePage(int page) {
        this.titleText.setText(this.titles[page]);
        this.contentText.setText(this.contents[page]);
        for (int i = 0; i < 3; i++) {
            if (i == page) {
                this.dots[i].setImageResource(R.drawable.ic_dot_selected);
            } else {
                this.dots[i].setImageResource(R.drawable.ic_dot_not_select);
            }
        }
        // The last page shows the text button instead of the arrow
        if (page == 0 || page == 1) {
            this.nextImage.setVisibility(View.VISIBLE);
            this.nextText.setVisibility(View.GONE);
        } else if (page == 2) {
            this.nextImage.setVisibility(View.GONE);
            this.nextText.setVisibility(View.VISIBLE);
        }
    }

    private void loadAd() {
        // Guards against a second request while a holder exists; onAdClosed sets the holder back
        // to null.
        if (interstitialAd == null) {
            interstitialAd = InterstitialAdManager.getInstance().loadInterstitialAd(this, CommonAds.listIDAdsIIntro);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_intro);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Draw the system bar backgrounds, not translucent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.white));

            View decor = window.getDecorView();

            // Dark status bar icons on the white background
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        loadAd();
        this.viewPager = findViewById(R.id.view_pager2);
        this.nextText = findViewById(R.id.tv_next);
        this.nextImage = findViewById(R.id.img_next);
        this.titleText = findViewById(R.id.tv_title);
        this.contentText = findViewById(R.id.tv_content);
        this.nextButton = findViewById(R.id.btnNext);
        // The order of the ids sets the dot index that updatePage compares with the page number.
        this.dots = new ImageView[]{findViewById(R.id.cricle_1), findViewById(R.id.cricle_2), findViewById(R.id.cricle_3)};
        this.viewPager.setAdapter(new IntroPagerAdapter(this));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires both for swipes and for setCurrentItem from the next button, which keeps
                // the labels and dots in step with the pager.
                updatePage(position);
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last page leads out of onboarding; the earlier pages just advance.
                if (viewPager.getCurrentItem() == 2) {
                    // The null check comes before isReady, so a missing holder falls through to
                    // the else branch without a call on null.
                    if (NetworkUtils.isConnectedToNetwork(IntroScreenActivity.this) && interstitialAd != null && interstitialAd.isReady()) {
                        InterstitialAdManager.getInstance().showInterstitialAd(IntroScreenActivity.this, interstitialAd, new AdLoadListener() {
                            @Override
                            public void onAdFailedToShow(AdError error) {
                                super.onAdFailedToShow(error);
                                // A failed show still reaches the main screen, so the user is
                                // never left on the intro.
                                goToMain();
                            }

                            @Override
                            public void onAdClosed() {
                                goToMain();
                                interstitialAd = null;
                            }

                        }, true);
                    } else {
                        goToMain();
                    }
                }
                // This runs on every tap. From page 1 it moves to page 2. On page 2 the requested
                // index 3 is clamped by ViewPager to the adapter's last index, so the pager stays
                // put while the ad or the main screen starts.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    public void goToMain() {
        startActivity(new Intent(this, MainScreenActivity.class));
        // Finishing here keeps the back key on the main screen from returning to onboarding.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it in the same task, so back leaves the
        // app instead of stepping through earlier screens.
        finishAffinity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the labels and dots for the current item, because onPageSelected is not called
        // for the page shown at start.
        updatePage(this.viewPager.getCurrentItem());
    }
}
