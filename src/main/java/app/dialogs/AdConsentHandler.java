/*
 * Runs the ad-consent flow and the native-ad display for one MainActivity. When the consent-info
 * update succeeds, it loads the consent form if one is available; otherwise it loads native and
 * interstitial ads at once. When the form loads with consent REQUIRED, the stored personalized_ads
 * value picks between the app's own yes/no dialog and the platform form. A loaded native ad fills
 * a newly inflated ad view, which replaces the contents of the activity's ad container. Failures
 * are only logged.
 */
package app.dialogs;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.battery.SettingsHelper;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import consent.UserMessagingPlatform;

import java.util.Objects;

import consent.ConsentError;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentFormCallback;
import consent.ConsentInfoCallback;
import consent.ConsentStatusCallback;
import consent.ConsentUpdateCallback;

public final class AdConsentHandler
    implements NativeAd.OnNativeAdLoadedListener,
        ConsentInfoCallback,
        ConsentFormCallback,
        ConsentUpdateCallback,
        ConsentStatusCallback {

    /**
     * This is the handler's only state, and every callback acts on this activity, so separate
     * instances for the same activity behave alike.
     */
    public final MainActivity activity;

    public AdConsentHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConsentFormLoadFailure(ConsentError consentError) {
        // A failed form load is only logged, and no ads are requested.
        Log.e("demo_ads", consentError.message);
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        MainActivity mainActivity = activity;
        // Any status other than REQUIRED skips the prompt and loads both ad types.
        if (mainActivity.consentInformation.getConsentStatus() == ConsentInformation.REQUIRED) {
            // A stored 0 means no choice has been made yet. The yes and no buttons write 1 or 2
            // through ConsentChoiceListener, and the learn-more text opens the privacy page
            // through ActionClickListener type 0.
            if (SettingsHelper.getInt(0, "personalized_ads") == 0) {
                Dialog dialog = new Dialog(mainActivity);
                dialog.setContentView(R.layout.eu_consent);
                dialog.setCanceledOnTouchOutside(false);
                TextView textView = (TextView) dialog.findViewById(R.id.tv_eu_learn_more);
                Button button = (Button) dialog.findViewById(R.id.btn_eu_consent_yes);
                Button button2 = (Button) dialog.findViewById(R.id.btn_eu_consent_no);
                button.setOnClickListener(new ConsentChoiceListener(mainActivity, dialog, 0));
                button2.setOnClickListener(new ConsentChoiceListener(mainActivity, dialog, 1));
                textView.setOnClickListener(new ActionClickListener(mainActivity, 0));
                // Showing is skipped while the activity is finishing, because the dialog's window
                // would belong to an activity that is being torn down.
                if (!mainActivity.isFinishing()) {
                    dialog.show();
                }
            }
            // This is not an else: the setting is read again, but show() returns at once and the
            // buttons write their values later, so one call takes at most one branch. A stored 2
            // takes neither branch and loads no ads here.
            if (SettingsHelper.getInt(0, "personalized_ads") == 1) {
                // After a yes in the app's dialog, the platform form is shown, and
                // ConsentRefresher handles its dismissal.
                consentForm.show(mainActivity, new ConsentRefresher(mainActivity));
            }
        } else {
            mainActivity.loadNativeAd();
            mainActivity.loadInterstitialAd();
        }
    }

    @Override
    public final void onConsentInfoUpdateFailure(ConsentError consentError) {
        // The failure is only logged, and neither the form nor any ad is loaded.
        Log.e("demo_ads", consentError.message);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        MainActivity mainActivity = activity;
        // With no form available there is nothing to ask, so the ads load at once.
        if (mainActivity.consentInformation.isConsentFormAvailable()) {
            AdConsentHandler adConsentHandler = new AdConsentHandler(mainActivity);
            // Two new handlers for the same activity serve as the form-load callbacks.
            AdConsentHandler adConsentHandler2 = new AdConsentHandler(mainActivity);
            // Load the consent form
            UserMessagingPlatform.loadConsentForm(mainActivity, adConsentHandler, adConsentHandler2);
        } else {
            mainActivity.loadNativeAd();
            mainActivity.loadInterstitialAd();
        }
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        MainActivity mainActivity = activity;
        // The view is inflated without a parent and is added to adLayout only at the end, after
        // every asset is bound.
        NativeAdView nativeAdView =
                (NativeAdView) mainActivity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Each requireNonNull throws NullPointerException if the layout lacks that view. The
        // headline and media content have no fallback, so if either is missing the whole bind
        // fails.
        Objects.requireNonNull(nativeAdView.getHeadlineView());
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        MediaView mediaView = nativeAdView.getMediaView();
        Objects.requireNonNull(mediaView);
        MediaContent mediaContent = nativeAd.getMediaContent();
        Objects.requireNonNull(mediaContent);
        mediaView.setMediaContent(mediaContent);
        // The optional assets share one pattern: a null value hides the view as INVISIBLE, which
        // keeps its space, and otherwise the value is set and the view is made VISIBLE.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(nativeAdView.getBodyView());
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getBodyView());
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(nativeAdView.getCallToActionView());
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getCallToActionView());
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(nativeAdView.getIconView());
            // A missing icon uses GONE instead, so its space collapses.
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(nativeAdView.getIconView());
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(nativeAdView.getPriceView());
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getPriceView());
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(nativeAdView.getStoreView());
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getStoreView());
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(nativeAdView.getStarRatingView());
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getStarRatingView());
            ((RatingBar) nativeAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(nativeAdView.getAdvertiserView());
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(nativeAdView.getAdvertiserView());
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
        // Clearing the container first leaves only the newest ad on screen, so each loaded ad
        // replaces the previous one.
        mainActivity.adLayout.removeAllViews();
        mainActivity.adLayout.addView(nativeAdView);
    }
}
