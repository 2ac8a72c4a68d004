/*
 * Binds one list row from one of three item kinds: a place, a product, or a plain string shown as
 * an error message. populateFrom first resolves the row's child views through initializeRowViews,
 * then dispatches on the item's runtime type. Each lookup is cached in a field and reused while
 * that field is non-null. The place and product paths share the two rating bars, choosing one by
 * comparing user rating with average rating. Both paths inflate one icon view per non-blank entry
 * of the item's other-icons list into a container that is emptied on every bind after its first
 * lookup.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.UserLocation;

import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class PlaceScreenNodeWrapper extends NodeWrapper {


	private TextView txtViewPlaceName, txtViewPlaceAddress,
			txtViewDistanceFromPlace, noDataAvailable;

	private Button tryAgain;

	/**
	 * ratingBarForDeal shows the item's user rating and ratingBarForGooglePlaces its average
	 * rating; both are hidden at the start of each bind, and at most one is shown again.
	 */
	private RatingBar ratingBarForDeal, ratingBarForGooglePlaces;

	private NetworkImageView imgViewPlaceLogo, imgViewFuelIcon, imgViewDefaultDeal;

	private ImageView imgViewFavoriteStar;

	/**
	 * viewFlipperDefalutDeal holds only the flipper of the most recently inflated icon view.
	 */
	private CustomViewFlipper viewFlipperPlacesLogo, viewFlipperFuelIcon, viewFlipperDefalutDeal;

	private LinearLayout linearLayout;

	private RelativeLayout relativeLayout;

	private UserLocation userLocation;

	private TextView textViewFuelPrice;

	public PlaceScreenNodeWrapper(Context _nodeWrapperContext) {
		super(_nodeWrapperContext);
	}

	/**
	 * Every lookup goes through row, so row must be set before this runs. A lookup runs only while
	 * its field is null. The fields that populateFrom clears are looked up again on the next call,
	 * and the others keep their first result.
	 */
	public void initializeRowViews() {
		txtViewPlaceName = txtViewPlaceName == null ? (TextView) row
				.findViewById(R.id.txtPlaceName) : txtViewPlaceName;
		txtViewPlaceAddress = txtViewPlaceAddress == null ? (TextView) row
				.findViewById(R.id.txtPlaceAddress) : txtViewPlaceAddress;
		noDataAvailable = noDataAvailable == null ? (TextView) row
				.findViewById(R.id.ptrTvNoDataText) : noDataAvailable;

		tryAgain = tryAgain == null ? (Button) row.findViewById(R.id.try_again_button) : tryAgain;

		txtViewDistanceFromPlace = txtViewDistanceFromPlace == null ? (TextView) row
				.findViewById(R.id.txtDistanceFormPlace) : txtViewDistanceFromPlace;
		ratingBarForDeal = ratingBarForDeal == null ? (RatingBar) row
				.findViewById(R.id.ratingBarForDeal) : ratingBarForDeal;
		imgViewPlaceLogo = imgViewPlaceLogo == null ? (NetworkImageView) row.findViewById(R.id.imgvPlacesLogo) : imgViewPlaceLogo;

		imgViewFavoriteStar = imgViewFavoriteStar == null ? (ImageView) row
				.findViewById(R.id.imgFavoriteStar) : imgViewFavoriteStar;

		ratingBarForGooglePlaces = ratingBarForGooglePlaces == null ? (RatingBar) row
				.findViewById(R.id.ratingBarForGooglePlaces)
				: ratingBarForGooglePlaces;
		viewFlipperPlacesLogo = viewFlipperPlacesLogo == null ? (CustomViewFlipper) row
				.findViewById(R.id.viewFlipperPlacesLogo) : viewFlipperPlacesLogo;

		imgViewFuelIcon = imgViewFuelIcon == null ? (NetworkImageView) row
				.findViewById(R.id.imgFuelIcon) : imgViewFuelIcon;
		viewFlipperFuelIcon = viewFlipperFuelIcon == null ? (CustomViewFlipper) row
				.findViewById(R.id.fuelIconViewFlipper)
				: viewFlipperFuelIcon;

		textViewFuelPrice = textViewFuelPrice == null ? (TextView) row
				.findViewById(R.id.fuelPriceText)
				: textViewFuelPrice;

		relativeLayout = relativeLayout == null ? (RelativeLayout) row
				.findViewById(R.id.bottomLayout) : relativeLayout;
		initValueForUserLocation();
		initializeImageArrayContainer();
	}

	private void initValueForUserLocation() {
		userLocation = userLocation == null ? UserLocation
				.getUserLocationObject() : userLocation;
	}

	/**
	 * On the first call this finds the icon container. On later calls it empties the container
	 * instead, so icons from the item previously bound to this row do not pile up.
	 */
	private void initializeImageArrayContainer() {
		if (linearLayout == null) {
			linearLayout = (LinearLayout) row
					.findViewById(R.id.imagearrey_linearlayout);
		} else {
			linearLayout.removeAllViews();
		}

	}

	@Override
	public void populateFrom(Object objToFillListRow) {
		// Views are resolved before dispatch so each setter can rely on its fields being set.
		initializeRowViews();
		try {
			// Any other type, including null, matches no branch and leaves the row views as they
			// were.
			if (objToFillListRow instanceof PlaceDetails) {
				setPlaceDetailDataForListItem((PlaceDetails) objToFillListRow);
			} else if (objToFillListRow instanceof ProductDetail) {
				setProductDetailDataForListItem((ProductDetail) objToFillListRow);
			} else if (objToFillListRow instanceof String) {
				setErrorMessage((String) objToFillListRow);
			}

		} catch (Exception e) {
			// An exception in a setter is printed and swallowed, so the row keeps whatever the
			// setter wrote before it failed.
			e.printStackTrace();
		} finally {
			// Only these five fields are cleared after every bind, so the next initializeRowViews
			// looks them up again from row while the remaining fields keep their cached views.
			txtViewPlaceName = null;
			txtViewPlaceAddress = null;
			ratingBarForDeal = null;
			txtViewDistanceFromPlace = null;
			imgViewPlaceLogo = null;

		}

	}

	/**
	 * The rating bar is chosen as follows. If the user rating is at most 0 and the average is
	 * above 0, the average bar is used. If the user rating is above 0, the deal bar is used
	 * whatever the average. For example, user 0 with average 3.5 picks the average bar, and user 4
	 * picks the deal bar. If both are at most 0, both bars stay hidden.
	 */
	private void setPlaceDetailDataForListItem(PlaceDetails sites) {
		
		
		ratingBarForDeal.setVisibility(View.INVISIBLE);
		ratingBarForGooglePlaces.setVisibility(View.INVISIBLE);
		txtViewPlaceName.setText(sites.getPlaceName());
		txtViewPlaceAddress.setText(sites.getAddress1());
		// The star shows only when the trimmed flag parses as true, which Boolean.parseBoolean
		// accepts case-insensitively. For example, "true " and "TRUE" show it, while "yes" or ""
		// hide it. getIsFavorite must be non-null because trim is called on it.
		imgViewFavoriteStar
				.setVisibility(StringUtils.isNotEmpty(sites.getIsFavorite().trim())
						&& Boolean.parseBoolean(sites.getIsFavorite().trim()) ? View.VISIBLE : View.INVISIBLE);

		if (sites.getUserRating() <= 0 && sites.getAvgRating() > 0) {
			initializeRatingBar(sites, ratingBarForGooglePlaces);
		} else if (sites.getUserRating() > 0) {
			initializeRatingBar(sites, ratingBarForDeal);
		}

		if (StringUtils.isNotBlank(sites.getImageName())) {
			try {

				String urlStr = sites.getImageName();
				URL url = new URL(urlStr);
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
				url = uri.toURL();
				imgViewPlaceLogo.setImageUrl(url.toString(), imageLoader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A non-blank price gets the superscript formatting. Otherwise the price text and its
		// layout are made INVISIBLE, so they still take up space.
		if (sites.getFuelPrice() != null && StringUtils.isNotBlank(sites.getFuelPrice())) {
			handleUIForFuelPrice(sites);
		} else {
			textViewFuelPrice.setVisibility(View.INVISIBLE);
			row.findViewById(R.id.fuelPriceLayout).setVisibility(View.INVISIBLE);
		}

		if (StringUtils.isNotBlank(sites.getFuelBrandIcon())) {

			imgViewFuelIcon.setImageUrl(sites.getFuelBrandIcon(), imageLoader);

			imgViewFuelIcon.setVisibility(View.VISIBLE);
		} else {
			imgViewFuelIcon.setVisibility(View.INVISIBLE);
		}

		// display distance of place.
		if (sites.getDistance().equalsIgnoreCase("99+")) {
			txtViewDistanceFromPlace.setText(sites.getDistance() + " mi");
		} else if (sites.getDistance().equalsIgnoreCase("-1")) {
			txtViewDistanceFromPlace.setText("");
		} else {
			// If negative distance then show 0.0
			txtViewDistanceFromPlace.setText(Double.valueOf(sites.getDistance()) <=0.0 ? "0.0 mi" : (new DecimalFormat("#.##").
					format(Double.valueOf(sites.getDistance())) + " mi"));
		}
		txtViewDistanceFromPlace.setVisibility(View.VISIBLE);

		if (sites.getOtherIcons() != null && !sites.getOtherIcons().isEmpty()) {
			handleUIForPlaceDetailIcons(sites);
		} else {
			linearLayout.setVisibility(View.GONE);
		}
		// The bottom layout and divider are hidden outright when there is no fuel icon, no fuel
		// price and an absent or empty icons list; otherwise handleUIForFuelBrandIcon decides.
		if (StringUtils.isBlank(sites.getFuelBrandIcon()) && StringUtils.isBlank(sites.getFuelPrice())
				&& (sites.getOtherIcons() == null || (sites.getOtherIcons() != null && sites.getOtherIcons().isEmpty()))) {
			relativeLayout.setVisibility(View.GONE);
			row.findViewById(R.id.dividerText).setVisibility(
					View.GONE);
		} else {
			handleUIForFuelBrandIcon(sites);
		}
	}

	/**
	 * A PlaceDetails is taken as such, and any other object is cast to ProductDetail. The bar is
	 * matched against the two cached bar fields to choose which rating to apply.
	 */
	public void initializeRatingBar(Object classObj, RatingBar ratingbar) {


		PlaceDetails placeDetail = null;
		ProductDetail productDetail = null;
		if (classObj instanceof PlaceDetails) {
			placeDetail = (PlaceDetails) classObj;
		} else {
			productDetail = (ProductDetail) classObj;
		}

		if (ratingbar.equals(ratingBarForGooglePlaces)) {
			setValueForPlaceRating(placeDetail, productDetail);
		} else if (ratingbar.equals(ratingBarForDeal)) {
			setValueForDealRating(placeDetail, productDetail);
		}

	}

	/**
	 * A rating of at most 5 sets that many stars, truncated, then sets the exact rating; for
	 * example, 3.7 sets 3 stars and rating 3.7. Above 5, the star count is capped at 5 while the
	 * rating passes unchanged. With both details null, val is 6, giving 5 stars and rating 0.
	 */
	private void setValueForDealRating(PlaceDetails placeDetail,
			ProductDetail productDetail) {
		float val;

		val = productDetail != null ? productDetail.getUserRating() : (placeDetail != null ? placeDetail.getUserRating() : 6);

		if (val <= 5) {
			ratingBarForDeal.setNumStars(productDetail != null ? (int) productDetail.getUserRating() : (placeDetail != null ? (int) placeDetail.getUserRating() : 0));
		} else {
			ratingBarForDeal.setNumStars(5);
		}
		ratingBarForDeal.setRating(productDetail != null ? productDetail.getUserRating() : placeDetail != null ? placeDetail.getUserRating()
				: 0);

		ratingBarForDeal.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirrors setValueForDealRating, reading the average rating and driving the average bar with
	 * the same 5-star cap.
	 */
	private void setValueForPlaceRating(PlaceDetails placeDetail,
			ProductDetail productDetail) {
		float val;

		val = productDetail != null ? productDetail.getAvgRating() : (placeDetail != null ? placeDetail.getAvgRating() : 6);

		if (val <= 5) {
			ratingBarForGooglePlaces.setNumStars(productDetail != null ? (int) productDetail.getAvgRating() : (placeDetail != null ? (int) placeDetail.getAvgRating() : 0));
		} else {
			ratingBarForGooglePlaces.setNumStars(5);
		}
		ratingBarForGooglePlaces.setRating(productDetail != null ? productDetail.getAvgRating() : placeDetail != null ? placeDetail.getAvgRating()
				: 0);

		ratingBarForGooglePlaces.setVisibility(View.VISIBLE);
	}

	/**
	 * The caller reaches this only when a fuel icon, a fuel price or a non-empty icons list
	 * exists. With a non-empty list it scans for a non-blank entry. The bottom area is hidden only
	 * if every entry is blank and there is no fuel icon or price; for example, icons "" and " "
	 * with no fuel data hide it. Every other case shows the bottom layout and divider.
	 */
	private void handleUIForFuelBrandIcon(Object sites) {

		if ((StringUtils.isBlank(((PlaceDetails) sites).getFuelBrandIcon()) && StringUtils.isBlank(((PlaceDetails) sites).getFuelPrice()))
				|| (((PlaceDetails) sites).getOtherIcons() != null && !((PlaceDetails) sites).getOtherIcons().isEmpty())) {

			// Hide the bottom row when no other icon has a value and there is no fuel data
			boolean isIconNull = true;
			for (int index = 0; index < ((PlaceDetails) sites).getOtherIcons().size(); index++) {
				if (StringUtils.isNotBlank((CharSequence) ((PlaceDetails) sites).getOtherIcons()
						.get(index))) {
					isIconNull = false;
					break;
				}
			}

			if (isIconNull && StringUtils.isBlank(((PlaceDetails) sites).getFuelBrandIcon()) && StringUtils.isBlank(((PlaceDetails) sites).getFuelPrice())) {
				relativeLayout.setVisibility(View.GONE);
				row.findViewById(R.id.dividerText).setVisibility(
						View.GONE);
			} else {

				relativeLayout.setVisibility(View.VISIBLE);
				row.findViewById(R.id.dividerText).setVisibility(View.VISIBLE);
			}

		} else {
			relativeLayout.setVisibility(View.VISIBLE);
			row.findViewById(R.id.dividerText).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Splits off the last character of the price and renders it as small superscript, so "3.459"
	 * shows "3.45" with a raised "9". Android N and later use the mode-taking fromHtml, and older
	 * releases use the one-argument form. The caller guarantees a non-blank price, so the length
	 * is at least 1.
	 */
	private void handleUIForFuelPrice(PlaceDetails sites) {
		String lastdigit = sites.getFuelPrice().substring(sites.getFuelPrice().length() - 1);
		String digit = sites.getFuelPrice().substring(0, sites.getFuelPrice().length() - 1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>", Html.FROM_HTML_MODE_LEGACY));
		} else {
			textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>"));
		}

		textViewFuelPrice.setVisibility(View.VISIBLE);
		row.findViewById(R.id.fuelPriceLayout).setVisibility(View.VISIBLE);

	}

	/**
	 * A message starting with "ERR-001 " (trailing space included) hides the try-again button; any
	 * other message shows it. replace removes every occurrence of that prefix text from the shown
	 * message. An empty message shows the dataNotAvailableText resource instead. errorMessage must
	 * be non-null because startsWith runs first.
	 */
	private void setErrorMessage(String errorMessage) {

		if (errorMessage.startsWith("ERR-001 ")) {
			tryAgain.setVisibility(View.GONE);
		} else {
			tryAgain.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(errorMessage)) {
			noDataAvailable.setText(nodeWrapperContext
					.getString(com.evrovia.forward.R.string.dataNotAvailableText));
		} else {
			noDataAvailable.setText(errorMessage.replace("ERR-001 ", ""));
		}
	}

	/**
	 * For products, the name, offer and brand fill the views used for a place's name, address and
	 * distance. A favorite also gets the selected star drawable. The ribbon shows only for new
	 * products, and the bottom layout only when the brand name is non-blank.
	 */
	private void setProductDetailDataForListItem(ProductDetail sites) {
		ratingBarForDeal.setVisibility(View.INVISIBLE);
		ratingBarForGooglePlaces.setVisibility(View.INVISIBLE);
		txtViewPlaceName.setText(sites.getProductName());
		txtViewPlaceAddress.setText(sites.getProductOffer());
		txtViewDistanceFromPlace.setText(sites.getBrandName());
		if (sites.isFavorite()) {
			imgViewFavoriteStar.setVisibility(View.VISIBLE);
			imgViewFavoriteStar
					.setImageResource(com.evrovia.forward.R.drawable.fav_btn_select);
		} else {
			imgViewFavoriteStar.setVisibility(View.INVISIBLE);
		}

		if (sites.getUserRating() <= 0 && sites.getAvgRating() > 0) {
			initializeRatingBar(sites, ratingBarForGooglePlaces);
		} else if (sites.getUserRating() > 0) {
			initializeRatingBar(sites, ratingBarForDeal);
		}

		imgViewPlaceLogo.setImageUrl(sites.getImageName(), imageLoader);
		txtViewDistanceFromPlace.setVisibility(View.VISIBLE);
		if (sites.isNew()) {
			row.findViewById(R.id.productscreen_ribbonImageview).setVisibility(
					View.VISIBLE);
		} else {
			row.findViewById(R.id.productscreen_ribbonImageview).setVisibility(
					View.GONE);
		}
		if (sites.getOtherIcons() != null && !sites.getOtherIcons().isEmpty()) {

			// The cast means this wrapper must be built with an Activity as its context.
			LayoutInflater inflater = ((Activity) nodeWrapperContext)
					.getLayoutInflater();
			for (int i = 0; i < sites.getOtherIcons().size(); i++) {

				if (sites.getOtherIcons().get(i) != null
						&& StringUtils.isNotBlank((CharSequence) sites
								.getOtherIcons().get(i))) {

					View deals_view = inflater.inflate(
							com.evrovia.forward.R.layout.imageview, null);
					// Width and height read the same dimension, so each product icon is a fixed
					// square, unlike the wrap_content icons on the place path.
					int height = nodeWrapperContext.getResources().getDimensionPixelSize(com.evrovia.forward.R.dimen.ratingbar_height);
					int width = nodeWrapperContext
							.getResources()
							.getDimensionPixelSize(com.evrovia.forward.R.dimen.ratingbar_height);

					LinearLayout.LayoutParams layourParams = new LinearLayout.LayoutParams(width,
							height);
					imgViewDefaultDeal = (NetworkImageView) deals_view
							.findViewById(R.id.places_imageview);

					viewFlipperDefalutDeal = (CustomViewFlipper) deals_view.findViewById(R.id.places_viewFlipper);

					imgViewDefaultDeal.setImageUrl(
							(String) sites.getOtherIcons().get(i), imageLoader);
					linearLayout.addView(deals_view, layourParams);
					linearLayout.setVisibility(View.VISIBLE);
					imgViewDefaultDeal.setVisibility(View.VISIBLE);
					viewFlipperDefalutDeal.setVisibility(View.VISIBLE);
				}
			}

		} else {
			linearLayout.setVisibility(View.GONE);
		}
		if (StringUtils.isNotBlank(sites.getBrandName())) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds icons in list order at wrap_content size, skipping null or blank entries, into the
	 * container that initializeImageArrayContainer emptied.
	 */
	private void handleUIForPlaceDetailIcons(PlaceDetails sites) {

		LayoutInflater inflater = ((Activity) nodeWrapperContext)
				.getLayoutInflater();
		for (int i = 0; i < sites.getOtherIcons().size(); i++) {

			if (sites.getOtherIcons().get(i) != null
					&& StringUtils.isNotBlank((CharSequence) sites.getOtherIcons().get(i))) {

				View deals_view = inflater.inflate(com.evrovia.forward.R.layout.imageview, null);
				LinearLayout.LayoutParams layourParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgViewDefaultDeal = (NetworkImageView) deals_view
						.findViewById(R.id.places_imageview);

				viewFlipperDefalutDeal = (CustomViewFlipper) deals_view
						.findViewById(R.id.places_viewFlipper);

				imgViewDefaultDeal.setImageUrl(sites.getOtherIcons().get(i), imageLoader);
				linearLayout.addView(deals_view, layourParams);
				linearLayout.setVisibility(View.VISIBLE);
				imgViewDefaultDeal.setVisibility(View.VISIBLE);
				viewFlipperDefalutDeal.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Returns a fresh wrapper that gets only the current context field; no cached views carry
	 * over.
	 */
	@Override
	public NodeWrapper getNewNodeWrapperObject() {

		PlaceScreenNodeWrapper placesScreenNodeWrapper = new PlaceScreenNodeWrapper(
				nodeWrapperContext);
		return placesScreenNodeWrapper;
	}

}
