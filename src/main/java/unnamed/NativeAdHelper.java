package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fentedex.batterypro2018.R;

/**
 * @Description: Native Advanced Ad Helper Class
 */

public final class NativeAdHelper {

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd     the object containing the ad's assets
     * @param adView       the view to be populated
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The callback only calls the default onVideoEnd, so it adds no behaviour of its own.
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public final void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.nativeAdMedia));

        // Set other ad assets.
        TextView mTvHeadlineAd = (TextView) adView.findViewById(R.id.nativeAdTitle);
        mTvHeadlineAd.setText(nativeAd.getHeadline());
        adView.setHeadlineView(mTvHeadlineAd);
        TextView mTvAdvertiser = (TextView) adView.findViewById(R.id.nativeAdBody);
        mTvAdvertiser.setText(nativeAd.getBody());
        adView.setBodyView(mTvAdvertiser);
        ImageView mImgIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        // The icon view is optional in the layout. When the ad has no icon, the view is hidden
        // rather than left showing an old image.
        if (mImgIcon != null) {
            if (nativeAd.getIcon() == null) {
                mImgIcon.setVisibility(View.GONE);
            } else {
                mImgIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
                mImgIcon.setVisibility(View.VISIBLE);
            }
            adView.setIconView(mImgIcon);
        }
        Button mBtnCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        mBtnCallToAction.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(mBtnCallToAction);
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
