// Stand-in for Google Mobile Ads AdLoader (not the real SDK): a load delivers a placeholder native ad on the main looper.
package m6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    /** loadAd */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd(new MediaContent(new u_2())));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
        }

        /** forNativeAd */
        public Builder c(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /** withAdListener */
        public Builder e(c_2 listener) {
            return this;
        }

        /** withNativeAdOptions */
        public Builder f(b7.b_2 options) {
            return this;
        }

        /** build */
        public AdLoader a() {
            return new AdLoader(nativeListener);
        }
    }
}
