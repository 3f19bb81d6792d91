/*
 * Shows the SDK's own banners from the container in an ImageView. Each refreshInternal picks a
 * banner, either in turn or by identifier, and downloads its image with an AsyncTask;
 * onPostExecute sets the bitmap and reports success, or reports failure. A click opens the
 * banner's click URL through the LinkListener, or through an ACTION_VIEW intent when the listener
 * declines.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.json.AdContainer;
import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The SDK's own banners, from the container's banners: with a null id they are taken in turn,
 * with an id only the banner with that identifier.
 */
public class AdProviderFs extends AdProvider {
	private ImageView mBannerView = null;
	private CrossPromotionCollection.CrossPromotion mBanner = null;
	private String mBannerId;
	/**
	 * Grows on each pick and is taken modulo the banner count: with 3 banners, the picks are 0, 1,
	 * 2, 0.
	 */
	private int mNextBanner = 0;

	public AdProviderFs(String bannerId) {
		mBannerId = bannerId;
	}

	@Override
	public String getName() {
		return "fs";
	}

	@Override
	public void createInternal(boolean testMode) {
		AdUtils.log(getName() + " - onProviderCreate");
		mBannerView = new ImageView(getActivity());
		mBannerView.setAdjustViewBounds(true);
		// Hidden until the manager shows it.
		mBannerView.setVisibility(View.GONE);
		mBannerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recordClick();
				LinkListener linkListener = getAdManager().getLinkListener();
				// mBanner is read at click time, so the click follows the banner last picked. With
				// no listener, or one that returns false, the SDK opens the link itself.
				if (linkListener == null || !linkListener.clickAdWithLink(mBanner.getClickUrl())) {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBanner.getClickUrl())));
				}
			}
		});
		getAdTarget().addView(mBannerView, adParams);
		// Creation starts the first download at once.
		refreshInternal();
	}

	private CrossPromotionCollection.CrossPromotion nextBanner() {
		AdContainer container = getAdManager().getContainer();
		// Null until start()'s fetch has succeeded, which makes this refresh a failure.
		if (container == null) {
			return null;
		}
		List<CrossPromotionCollection.CrossPromotion> banners = container.getBanners().getCrossPromotions();
		if (mBannerId == null) {
			return banners.isEmpty() ? null : banners.get(mNextBanner++ % banners.size());
		}
		// The first banner with a matching identifier wins; with no match the refresh fails.
		for (CrossPromotionCollection.CrossPromotion banner : banners) {
			if (mBannerId.equals(banner.getIdentifier())) {
				return banner;
			}
		}
		return null;
	}

	@Override
	protected void Initialize() {
	}

	@Override
	public void pauseInternal() {
		if (mBannerView != null) {
			mBannerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void resumeInternal() {
		if (mBannerView != null) {
			mBannerView.setVisibility(View.VISIBLE);
		} else {
			// Resuming with no view reports failure, like showInternal.
			onAdViewFailed();
		}
	}

	@Override
	protected void closeInternal() {
		if (mBannerView != null) {
			getAdTarget().removeView(mBannerView);
			// Once this is null, a pending download's onPostExecute sees a different view and
			// drops its result.
			mBannerView = null;
		}
	}

	@Override
	public void showInternal() {
		if (mBannerView != null) {
			mBannerView.setVisibility(View.VISIBLE);
		} else {
			onAdViewFailed();
		}
	}

	@Override
	public void hideInternal() {
		if (mBannerView != null) {
			mBannerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the next banner into the view; no banner is a failure.
	 */
	@Override
	protected void refreshInternal() {
		mBanner = nextBanner();
		if (mBanner == null) {
			AdUtils.log(getName() + " - No banner to show");
			onAdViewFailed();
			return;
		}
		// The task keeps the current view so onPostExecute can tell whether it was closed
		// meanwhile; the download runs off the UI thread.
		new DownloadBannerTask(mBannerView).execute(mBanner.getImage());
	}

	private class DownloadBannerTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bannerView;

		DownloadBannerTask(ImageView bannerView) {
			this.bannerView = bannerView;
		}

		@Override
		protected Bitmap doInBackground(String... images) {
			try {
				InputStream in = new URL(images[0]).openConnection().getInputStream();
				// decodeStream gives null for data it cannot decode, which onPostExecute treats as
				// a failure.
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				AdUtils.log("Error getting banner image: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A view that was closed meanwhile is not reported.
			if (bannerView != mBannerView) {
				return;
			}
			// Null covers both a failed download and an undecodable image.
			if (result == null) {
				onAdViewFailed();
				return;
			}
			bannerView.setImageBitmap(result);
			// Same order as AdMob: impression, then success, then the "adreceived/fs" page.
			recordImpression();
			onAdViewSuccess();
			trackPageView("adreceived/fs");
		}
	}
}
