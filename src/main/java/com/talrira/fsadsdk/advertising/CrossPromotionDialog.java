/*
 * Picks the first cross promotion from the ad manager's container that passes a chain of filters,
 * then shows it in a dialog with yes, no and never buttons. execute creates an AppInfo whose
 * show() first reloads the comma-separated ignore list from shared preferences into mIgnoreList,
 * because getCrossPromotion reads that field. The buttons can record a pending reward, add the
 * promotion to the stored ignore list, track page views, open the click link and call a server
 * URL. A background task loads the icon, then calls a promotions-image URL. mAppDlg keeps the last
 * dialog opened so Destroy can dismiss it.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * State here is shared by the filter, the dialog built in AppInfo.show and its button handlers, so
 * one instance can open several dialogs over its life.
 */
public class CrossPromotionDialog {
    /**
     * Name of the private shared-preferences file whose "ignore" key stores the comma-separated
     * identifiers of promotions not to show again.
     */
    static final String APPRELEASE_DATAFILE = "ignored_appreleases";
    static final String APPRELEASE_PACKAGE_ID = "app_package_id";
    static final String APPRELEASE_TITLE_ID = "app_title";
    static final String APPRELEASE_APPNAME_ID = "app_name";
    static final String APPRELEASE_DESCRIPTION_ID = "app_desc";
    AppInfo appInfo;
    boolean mCanShowDialog = true;
    volatile long mTimeout = 0;
    int mStartupCount = 0;
    /**
     * Replaced by every successful show, so Destroy only reaches the most recent dialog.
     */
    Dialog mAppDlg = null;
    /**
     * Loaded from preferences at the start of each show and appended to by the yes and never
     * handlers before being written back.
     */
    String mIgnoreList = "";
    AdManager mAdManager;
    /**
     * May be null; then every link is allowed and a click falls back to an ACTION_VIEW intent.
     */
    LinkListener mLinkListener;
    public CrossPromotionDialog(AdManager adManager, LinkListener linkListener) {
        this.mAdManager = adManager;
        this.mLinkListener = linkListener;
    }

    /**
     * Returns the first promotion in collection order that is not ignored, whose target package is
     * not installed, whose link the listener accepts, whose start count is in range and that is
     * not marked notNow. It returns null when there is no container, no promotions or no match.
     */
    CrossPromotionCollection.CrossPromotion getCrossPromotion() {
        AdUtils.log("Getting crosspromotion");
        if (mAdManager.getContainer() == null || mAdManager.getContainer().getPromotions() == null)
            return null;
        CrossPromotionCollection promotions = mAdManager.getContainer().getPromotions();
        for (CrossPromotionCollection.CrossPromotion promotion : promotions.getCrossPromotions()) {
            // Exact match on whole entries, so a list of "a,b" skips a promotion with identifier
            // "b" but not one with "ab".
            if (Arrays.asList(mIgnoreList.split(",")).contains(promotion.getIdentifier())) {
                continue;
            }
            if (isInstalled(promotion.getTargetPackageName())) {
                continue;
            }
            AdUtils.log("Crosspromotion target package not found, ok");
            if (mLinkListener != null) {
                if (!mLinkListener.canShowAdWithLink(promotion.getClickUrl())) {
                    continue;
                }
            }
            AdUtils.log("Crosspromotion can show ads, ok " + promotion.getStartCount() + " " + mAdManager.getStartCountWithVersion());
            // A negative start count keeps the promotion from ever showing.
            if (promotion.getStartCount() < 0) {
                continue;
            }
            // The promotion waits for enough starts: a start count of 3 is skipped while the
            // manager reports 2 and passes once it reports 3 or more.
            if (promotion.getStartCount() > mAdManager.getStartCountWithVersion()) {
                continue;
            }
            AdUtils.log("Crosspromotion startcount, ok");
            // The No button calls setNotNow on this same promotion object, so later calls that see
            // that object skip it.
            if (promotion.notNow()) {
                AdUtils.log("No ads clicked for this promo, not showing.");
                continue;
            }
            return promotion;
        }
        return null;
    }

    private boolean isInstalled(String uri) {
        return mAdManager.isPackageInstalled(uri);
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    public void Destroy() {
        if (mAppDlg != null) {
            mAppDlg.dismiss();
            mAppDlg = null;
        }
    }

    /**
     * Set the timeout value for the activity
     * 
     * @param timeout time in milliseconds from now, or 0 to clear
     */
    public void setTimeout(long timeout) {
        // Zero clears the deadline instead of storing the current time.
        if (timeout == 0) {
            mTimeout = 0;
        } else {
            // Stored as an absolute deadline: a timeout of 5000 at time T stores T + 5000.
            mTimeout = System.currentTimeMillis() + timeout;
        }
    }

    /**
     * Show the cross promotion dialog if a promotion is available
     */
    public void execute(long appTimeout, int startCount) {
        try {
            // show logs its own failures and returns false, but that result is dropped and any
            // other exception is swallowed, so the caller cannot tell whether a dialog appeared.
            new AppInfo().show();
        } catch (Exception e) {
        }
    }

    /**
     * An inner class, so the dialog and its handlers read and write the outer mIgnoreList, mAppDlg
     * and mAdManager directly.
     */
    class AppInfo {
        String mTitle = null;
        String mAppname = null;
        String mDesc = null;
        String mPackageId = null;
        String mIconURL = null;
        Drawable mIcon = null;

        /**
         * Returns true only after the dialog is shown. It returns false when no promotion
         * qualifies, when a reward promotion already has a pending-install reward, or when any
         * step throws.
         */
        boolean show() {
            try {
                SharedPreferences datafile = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
                // Read fresh on every call, so "yes" and "never" choices stored earlier, even by
                // another instance, filter this pick.
                mIgnoreList = datafile.getString("ignore", "");
                CrossPromotionCollection.CrossPromotion promotion = getCrossPromotion();
                if (promotion == null)
                    return false;

                /*
                 * If this promotion is a reward and the referral reward is pending install,
                 * do nothing.
                 */
                if (promotion.getPromotionType().equals(CrossPromotionCollection.PromotionType.REWARD)) {
                    Activity activity = mAdManager.getActivity();

                    // If the user has not installed this referral, ignore.
                    Reward pendingRewardForTarget = Reward.getPendingInstallReward(activity, promotion.getIdentifier());
                    if (pendingRewardForTarget != null) {
                        return false;
                    }
                }
                mAppDlg = new Dialog(mAdManager.getActivity());
                // Touching outside the dialog does not close it; the buttons dismiss it.
                mAppDlg.setCanceledOnTouchOutside(false);

                // The layout and the view ids below are resolved by name at runtime in the host
                // app's package. If a view is missing, the later call on it throws, and the outer
                // catch returns false.
                int viewId = ResourceUtils.getResourceIdByName(mAdManager.getActivity(), mAdManager.getActivity().getPackageName(),
                        "layout", "apprelease");
                mAppDlg.setContentView(viewId);
                mAppDlg.setTitle(promotion.getDialogTitle());

                ImageView appIcon = mAppDlg
                        .findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));

                TextView appName = mAppDlg
                        .findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
                TextView appDesc = mAppDlg
                        .findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));

                Button buttonYes = mAppDlg
                        .findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
                Button buttonNo = mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(),
                        "apprelease_button_no"));
                Button buttonNever = mAppDlg
                        .findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));

                // The icon loads off the main thread, so the dialog may show before the image
                // arrives.
                DownloadImageTask downloadImageTask = new DownloadImageTask(appIcon);
                downloadImageTask.execute(promotion);

                appName.setText(promotion.getTitle());
                appDesc.setText(promotion.getDescription());

                // Button handlers act on this dialog and its promotion, even if a later show()
                // opens another.
                final CrossPromotionCollection.CrossPromotion showingPromo = promotion;
                final Dialog appDlg = mAppDlg;
                buttonYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CrossPromotionCollection.PromotionType rewardType = showingPromo.getPromotionType();
                        if (rewardType.equals(CrossPromotionCollection.PromotionType.REWARD)) {
                            String targetPackage = showingPromo.getIdentifier();
                            int reward = showingPromo.getRewardAmount();
                            // A reward is queued only for a non-empty identifier with a positive
                            // amount, and only while the target package is still not installed.
                            if (targetPackage != null && !targetPackage.equals("") && reward > 0) {
                                if (!mAdManager.isPackageInstalled(showingPromo.getTargetPackageName())) {
                                    Reward.addPendingReward(targetPackage, reward, mAdManager.getActivity());
                                }
                            }
                        }

                        try {
                            // A comma is added only when the list already has entries: "" becomes
                            // "id" and "a" becomes "a,id". Yes thus also stops the promotion from
                            // being offered again.
                            if (mIgnoreList.length() > 0) {
                                mIgnoreList += "," + showingPromo.getIdentifier();
                            } else {
                                mIgnoreList += showingPromo.getIdentifier();
                            }
                            SharedPreferences.Editor edit = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE).edit();
                            edit.putString("ignore", mIgnoreList);
                            // commit writes synchronously, so the stored list is up to date before
                            // the link is opened.
                            edit.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/" + "yes");
                            // The listener gets the first chance to handle the click; only when it
                            // is absent or returns false is the URL opened with a view intent.
                            if (mLinkListener == null || !mLinkListener.clickAdWithLink(showingPromo.getClickUrl())) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(showingPromo.getClickUrl()));
                                mAdManager.getActivity().startActivity(myIntent);
                            }
                            // The country from the current locale, the platform name and the
                            // promotion's guid go into the increment URL.
                            String countryCode = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                            String platformName = mAdManager.getPlatformName();
                            String callUrl = ApiHelper.getPromoIncrementUrl(mAdManager.getBaseAddress(), showingPromo.getGuid(),
                                    countryCode, platformName, mAdManager.getAdditionalParameters());
                            HttpUtils.callUrl(callUrl);

                        } catch (Exception e) {
                            // Failures opening the link or calling the URL are only printed, and
                            // the dialog is still dismissed.
                            e.printStackTrace();
                        }
                        appDlg.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // No only marks the promotion in memory and leaves the ignore list
                        // untouched.
                        showingPromo.setNotNow();
                        mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/" + "no");

                        appDlg.dismiss();
                    }
                });
                buttonNever.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/" + "never");

                            // Same stored ignore-list update as the yes handler, but without a
                            // reward or a link, and errors here are dropped silently.
                            if (mIgnoreList.length() > 0) {
                                mIgnoreList += "," + showingPromo.getIdentifier();
                            } else {
                                mIgnoreList += showingPromo.getIdentifier();
                            }
                            SharedPreferences.Editor edit = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE).edit();
                            edit.putString("ignore", mIgnoreList);
                            edit.commit();

                        } catch (Exception e) {
                        }
                        appDlg.dismiss();
                    }
                });
                // The view is tracked just before the dialog is shown; if show throws, the
                // tracking call has already run.
                mAdManager.trackPageView("apprelease/" + showingPromo.getIdentifier() + "/" + "show");

                mAppDlg.show();
            } catch (Exception e) {
                AdUtils.log("Error showing cross promotion: " + e.getMessage());
                return false;
            }
            return true;
        }

        private class DownloadImageTask extends AsyncTask<CrossPromotionCollection.CrossPromotion, Void, Bitmap> {
            ImageView bmImage;
            /**
             * Kept from doInBackground so onPostExecute can build the image URL for the same
             * promotion.
             */
            CrossPromotionCollection.CrossPromotion promotion = null;

            public DownloadImageTask(ImageView bmImage) {
                this.bmImage = bmImage;
            }

            @Override
            protected Bitmap doInBackground(CrossPromotionCollection.CrossPromotion... promotions) {
                String imagePath = null;
                Bitmap icon = null;
                try {
                    AdUtils.log("Streaming promotion icon");
                    // Only the first argument is used.
                    promotion = promotions[0];
                    imagePath = promotions[0].getImage();
                    // The stream is closed by try-with-resources. A bad URL, a network error or an
                    // undecodable image leaves icon null.
                    try (InputStream in = new URL(imagePath).openConnection().getInputStream()) {
                        icon = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    AdUtils.log("Error getting image: " + e.getMessage());
                }
                return icon;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // On failure the image view keeps its layout default and no image call is made.
                if (result == null)
                    return;
                bmImage.setImageBitmap(result);
                String countryCode = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                String platformName = mAdManager.getPlatformName();
                // The image URL is called only after the icon has decoded and been set, with the
                // same country and platform values as the click report.
                try {
                    String callUrl = ApiHelper.getPromotionsImageUrl(mAdManager.getBaseAddress(), promotion.getGuid(),
                            promotion.getImage(), countryCode, platformName, mAdManager.getAdditionalParameters());
                    HttpUtils.callUrl(callUrl);
                } catch (Exception e) {
                    AdUtils.log("Could not increment promotion count");

                }

            }
        }
    }
}
