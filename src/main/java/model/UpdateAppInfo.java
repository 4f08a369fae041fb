/*
 * Settings block of the update document (UpdateResponse.data). It holds ad ids and ad ratios,
 * flags and counts as ints, positions and day values as strings, and the apps list whose AppItems
 * fill the more-apps slots. The nested classes group the ad ids, the ad ratios and the paging
 * counts for Flickr and the blog, whose counts are kept as strings.
 */
package model;

import java.util.ArrayList;

public class UpdateAppInfo {
    public AdIds adIds;
    public AdRatio adRatio;
    public int rateUsCount;
    public int flickrImg;
    public int blogData;
    public int progressDelay;
    public int rotateData;
    public int showProgress;
    public int reloadAdView;
    public int updateApp;
    public int moreAppShow;
    public int versionCode;
    public String interstitialPosition;
    public String directPosition;
    public String rotatePosition;
    public String showAdAfterDays;
    public String updateUrl;
    public Flickr flickr;
    public Blog blog;
    public ArrayList<AppItem> apps;

    public static class AdIds {
        public String oneApp;
        public String oneAppMore;
        public String facebookApp;
        public String facebookAppMore;
    }

    public static class AdRatio {
        public int google;
        public int facebook;
    }

    public static class Flickr {
        public String totalImages;
        public String perPage;
        public String totalPages;
        public String currentPages;
    }

    public static class Blog {
        public String totalImages;
        public String totalPages;
        public String currentPages;
    }
}
