/*
 * Shows a list of places, passed in the launching intent, as markers on a Google map. onCreate
 * reads the intent extras and requests the map asynchronously; everything that needs the map runs
 * in the ready callback. That callback centres the camera, then plotPinsOnMap splits the sites
 * into fuel sites (sitesArrayList1) and others (sitesArrayList2) and pins the others, and
 * plotMarker draws a price or brand bitmap for each fuel site. Each marker title has the form
 * "index|name", where index is the site's position in its own sublist. The info window adapter and
 * the click listener parse that title to find the site again. Many markers are added later from
 * image-loader callbacks, so markers can appear in any order.
 */
package com.evrovia.allpointsrewards.core.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.ActivityHelpers;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DealsMapScreen extends AppCompatCustomTabFragmentActivity {

	/**
	 * Gets the current value of mapViewMarker once for each plotted site, and is cleared at every
	 * replot.
	 */
	ArrayList<Marker> markerList;
	/**
	 * Sites that have a fuel brand icon or a fuel price; the indices in these sites' marker titles
	 * count from 0 within this list.
	 */
	protected ArrayList<PlaceDetails> sitesArrayList1;
	/**
	 * All remaining sites, indexed the same way as sitesArrayList1 but separately, so both lists
	 * reuse the same title indices.
	 */
	protected ArrayList<PlaceDetails> sitesArrayList2;
	protected GoogleMap mapView;
	/**
	 * Holds the last marker added, either by handleLoadingComplete or by the other-vendor branch
	 * of plotPinsOnMap.
	 */
	protected Marker mapViewMarker;
	protected ImageLoader imageLoader;

	private MessageHandler handler;
	/**
	 * Taken from the "fromFakeActivity" extra; onBackPressed uses it to choose between opening the
	 * detail screen and finishing.
	 */
	private boolean isFromFakeActivity;
	/**
	 * The full site list from the "dealArrayList" extra; it may be null, and every reader checks
	 * for that.
	 */
	private ArrayList<PlaceDetails> sitesArrayList;



	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.deal_map_screen);

		this.imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
		// The handler must be initialised before initializeScreen hands it to customTabHandler.
		handler = new MessageHandler(this);
		handler.initializeHandler();
		initializeScreen();

		Utility.displayScreenNameForAnalytics("PlacesMap");

	}

	private void initializeScreen() {
		// Set here and cleared in onPause.
		isOnCreateCalled = true;
		customTabHandler = handler;
		isFromFakeActivity = getIntent().getBooleanExtra("fromFakeActivity", false);
		sitesArrayList = getIntent().getParcelableArrayListExtra("dealArrayList");
		setToolBarTitle(getIntent().getStringExtra("headerValue"));
		setHomeUpEnabled();

		SupportMapFragment fragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(com.evrovia.allpointsrewards.R.id.mapview);
		// Until this callback runs, mapView is null, and the null checks in the plotting and
		// camera methods turn any earlier call into a no-op.
		fragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mapView = googleMap;
				if (mapView != null) {
					mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					mapView.setMyLocationEnabled(true);
					mapView.getUiSettings().setMyLocationButtonEnabled(false);
					mapView.getUiSettings().setZoomControlsEnabled(true);
					// The adapter receives whatever sidebarActivityContext holds at this moment;
					// this activity is assigned to that field only on the line below and in
					// onResume.
					mapView.setInfoWindowAdapter(new MyInfoWindowAdapter(
							sidebarActivityContext));
					mapView.setOnInfoWindowClickListener(onInfoWindowClickListener);
				}
				sidebarActivityContext = DealsMapScreen.this;
				double latitude, longitude;

				// The camera centres on the first site; a null or empty list falls back to the
				// application's current location instead.
				if (sitesArrayList != null && !sitesArrayList.isEmpty()) {

					latitude = sitesArrayList.get(0).getLatitude();
					longitude = sitesArrayList.get(0).getLongitude();
				} else {
					UserLocation userLocation = UserLocation
							.getUserLocationObject();
					Location currLocation = userLocation
							.getCurrentApplicationLocation();
					latitude = currLocation.getLatitude();
					longitude = currLocation.getLongitude();

				}
				setMapCameraToCurrentLocation(latitude, longitude);

				// The lists are created fresh before plotting; plotPinsOnMap adds to them without
				// null checks whenever sitesArrayList is non-null.
				sitesArrayList1 = new ArrayList<>();
				sitesArrayList2 = new ArrayList<>();
				markerList = new ArrayList<>();
				// Order matters: plotPinsOnMap clears the map and fills sitesArrayList1, which
				// plotMarker then reads.
				plotPinsOnMap();
				plotMarker();

			}
		});

	}

	/*
	 * Separates fuel sites from other sites and plots pins for the other sites.
	 */
	private void plotPinsOnMap() {
		// Clearing removes every existing marker, so a replot starts from an empty map.
		if(mapView != null){
			mapView.clear();
		}
		if (markerList != null) {
			markerList.clear();
		}
		if(sitesArrayList1 != null&&!sitesArrayList1.isEmpty()) {

			sitesArrayList1.clear();
		}
		if(sitesArrayList2 != null&&!sitesArrayList2.isEmpty()) {

			sitesArrayList2.clear();
		}
		if (sitesArrayList != null) {
			for (PlaceDetails placeDetails : sitesArrayList) {
				// Either field being non-blank makes a fuel site. For example, an empty icon with
				// price "3.459" still goes to sitesArrayList1.
				if ((StringUtils.isNotBlank(placeDetails.getFuelBrandIcon()) || StringUtils
						.isNotBlank(placeDetails.getFuelPrice()))) {
					sitesArrayList1.add(placeDetails);

				} else {
					sitesArrayList2.add(placeDetails);
				}
			}
		}


		if (sitesArrayList2 != null && !sitesArrayList2.isEmpty()) {

			// count is the site's index in sitesArrayList2, which the click listener uses to look
			// the site up again.
			int count = 0;
			for (PlaceDetails placeDetails2 : sitesArrayList2) {

				LatLng currentPosition = new LatLng(
						placeDetails2.getLatitude(),
						placeDetails2.getLongitude());

				// Boolean.parseBoolean returns false for null or any text other than "true" (in
				// any case), so those sites download a custom pin.
				if (!Boolean.parseBoolean(placeDetails2.getIsOtherVendor())) {
					ImageView tempImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
					downloadAndDisplayCustomPins(placeDetails2, count,
							tempImageView, currentPosition);
				} else {
					if(mapView != null) {
						// Other-vendor sites get the stock map_pin at once, with no download.
						mapViewMarker = mapView.addMarker(new MarkerOptions()
								.position(currentPosition)
								.title(count + "|"
										+ placeDetails2.getPlaceName())
								.snippet(placeDetails2.getAddress1())
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_pin)));
					}
				}
				// This appends mapViewMarker as it stands now. Pins from
				// downloadAndDisplayCustomPins are added later by addPin and are never assigned to
				// it.
				markerList.add(mapViewMarker);
				count++;
			}
		}
	}

	 public void plotMarker() {
		 final ImageView tempImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
		if (sitesArrayList1 != null && !sitesArrayList1.isEmpty()) {

			int count1 = 0;
			for (final PlaceDetails placeDetails1 : sitesArrayList1) {
				// The loop counter is copied to a final local so the anonymous listener can
				// capture this site's index.
				final int count=count1;
				final LatLng latLng = new LatLng(
						placeDetails1.getLatitude(),
						placeDetails1.getLongitude());

				// Sites with a null icon URL get the text-only price marker at once.
				if(placeDetails1.getFuelBrandIcon()!=null){
				imageLoader.get(placeDetails1.getFuelBrandIcon(), new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley's ImageLoader first calls onResponse immediately; on a cache miss
						// the bitmap is null. Returning here skips that call, so the marker is
						// built once, from the later call that carries the loaded bitmap.
						if (isImmediate && response.getBitmap() == null) {
							return;
						}
						tempImageView.setImageBitmap(response.getBitmap());
						handleLoadingComplete(placeDetails1,count,latLng,response.getBitmap());
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed download still produces a marker, just without a brand image.
						handleLoadingComplete(placeDetails1, count, latLng, null);
					}});
				} else
					handleLoadingComplete(placeDetails1, count, latLng, null);
				// When the icon URL is null or the image is already cached, handleLoadingComplete
				// has already run, so mapViewMarker is this site's marker; otherwise it is still
				// the earlier one.
				markerList.add(mapViewMarker);
				count1++;
			}
		}
	}

    /**
     * Renders the fuel marker into a bitmap. The background is chosen from the site's fields, not
     * from whether the download worked: a site with both a price and an icon URL gets
     * bg_fuel_overlay even when loadedImage is null, and in that case only the pump image is
     * hidden.
     */
    public void handleLoadingComplete(PlaceDetails placeDetails1,int count, LatLng latLng, Bitmap loadedImage) {

        Bitmap bm;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        if ((StringUtils.isNotBlank(placeDetails1.getFuelPrice()) && StringUtils.isNotBlank(placeDetails1.getFuelBrandIcon()))) {
              bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_fuel_overlay);
        } else {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_fuel_overlay_text);
        }
        // Resources decode to an immutable bitmap; the mutable ARGB_8888 copy is what lets the
        // Canvas below draw on it.
        bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), false).copy(conf, true);

        Canvas resultCanvas = new Canvas(bm);


        // The marker layout is inflated without a parent, then measured and laid out by hand to
        // the bitmap's size, because it is never attached to the window.
        View markerView = getLayoutInflater().inflate(R.layout.map_view, null);
        RelativeLayout mapImageView = (RelativeLayout) markerView.findViewById(com.evrovia.allpointsrewards.R.id.mapLayout);
        LinearLayout textContainer = (LinearLayout) markerView.findViewById(com.evrovia.allpointsrewards.R.id.textContainer);
        TextView fuelPrice = (TextView) markerView.findViewById(com.evrovia.allpointsrewards.R.id.textView);
        TextView dollar = (TextView) markerView.findViewById(com.evrovia.allpointsrewards.R.id.dollarTextView);

        fuelPrice.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F);
        dollar.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F);
        ImageView fuelPump = (ImageView) markerView.findViewById(com.evrovia.allpointsrewards.R.id.fuelBrandImageView);
        initializeFuelBrandimage(loadedImage, textContainer, fuelPump);
        initializeFuelPrice(placeDetails1, fuelPrice, dollar);

        // Plain pixel counts used as measure specs carry no mode bits, so they are read as
        // UNSPECIFIED. Layout then starts 5 px in from the left edge.
        mapImageView.measure(resultCanvas.getWidth(), resultCanvas.getHeight());
        mapImageView.layout(5, 0, resultCanvas.getWidth(), resultCanvas.getHeight());
        markerView.draw(resultCanvas);
        if (mapView != null) {
            // The "count|name" title is what the info window and the click listener split on.
            mapViewMarker = mapView.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(count + "|" + placeDetails1.getPlaceName())
                    .snippet(placeDetails1.getAddress1())
                    .icon(BitmapDescriptorFactory.fromBitmap(bm)));
        }
    }

	    /**
	     * With a brand image, shows the pump. Without one, hides the pump and centres the text
	     * container, with a top margin of half of 34dp converted to pixels and 4 px side padding.
	     */
	    private void initializeFuelBrandimage(Bitmap loadedImage, LinearLayout textContainer, ImageView fuelPump) {
        if (loadedImage != null) {
            fuelPump.setImageBitmap(loadedImage);
            fuelPump.setVisibility(View.VISIBLE);
        } else {
            fuelPump.setVisibility(View.GONE);
            float container_height = Utility.convertDpToPixels(34.0F, sidebarActivityContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.setMargins(0, (int) container_height / 2, 0, 0);
            textContainer.setPadding(4, 0, 4, 0);
            textContainer.setLayoutParams(lp);
        }
    }

    /**
     * Sets the price text with its last character as a small superscript. For example, "3.459"
     * becomes "3.45" followed by a raised "9". A blank price hides both the price and the dollar
     * sign.
     */
    private static void initializeFuelPrice(PlaceDetails placeDetails1, TextView fuelPrice, TextView dollar) {
        if (StringUtils.isNotBlank(placeDetails1.getFuelPrice())) {
            String lastdigit = placeDetails1.getFuelPrice().substring(placeDetails1.getFuelPrice().length() - 1);
            String digit = placeDetails1.getFuelPrice().substring(0, placeDetails1.getFuelPrice().length() - 1);
            // The flag-taking Html.fromHtml overload exists only from API level N; older devices
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                fuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                fuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>"));
            }
            fuelPrice.setVisibility(View.VISIBLE);
        } else {
            fuelPrice.setVisibility(View.GONE);
            dollar.setVisibility(View.GONE);
        }
    }



	/**
	 * Downloads the site's map image and adds the pin once the bitmap arrives. The immediate null
	 * response on a cache miss is ignored because of the bitmap null check, and a download error
	 * falls back to the stock map_pin.
	 */
	private void downloadAndDisplayCustomPins(final PlaceDetails placeDetails2,
			final int count,final ImageView tempImageView, final LatLng currentPosition) {

		if (placeDetails2 != null) {
			imageLoader.get(placeDetails2.getMapImageUrl(), new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bmp = response.getBitmap();
					tempImageView.setImageBitmap(bmp);
					if (bmp != null) {
						// hw[0] is passed as the target width and hw[1] as the target height.
						int hw[] = Utility.getHeightAndWidthForMapIcons();
						bmp = Bitmap.createScaledBitmap(bmp, hw[0], hw[1],false);
						bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
						addPin(placeDetails2, count, currentPosition, BitmapDescriptorFactory.fromBitmap(bmp));
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					addPin(placeDetails2, count, currentPosition, BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
				}
			});
		}
	}

	/**
	 * Adds a site's downloaded or stock pin, titled "count|name" so a tap finds the site again.
	 * Nothing is added while the map is not ready.
	 */
	private void addPin(PlaceDetails placeDetails, int count, LatLng position, BitmapDescriptor icon) {
		if (mapView != null) {
			mapView.addMarker(new MarkerOptions()
					.position(position)
					.title(count + "|" + placeDetails.getPlaceName())
					.snippet(placeDetails.getAddress1())
					.icon(icon));
		}
	}

	/**
	 * Jumps the camera without animation to the given point at zoom level 10.
	 */
	private void setMapCameraToCurrentLocation(double latitude, double longitude) {

		LatLng currentPosition = new LatLng(latitude, longitude);
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(currentPosition).zoom(10.0F).build();
		if(mapView != null) {
			mapView.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
	}


	/**
	 * Opens the site behind a tapped info window. Title indices overlap between the two lists, so
	 * sitesArrayList2 is chosen only when the index is in range and the name there matches. For
	 * example, "0|Shell" with sitesArrayList2[0] named "Cafe" resolves through sitesArrayList1.
	 */
	GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			String markerTitle = null ;
			String[] ar = null;
			if (marker.getTitle() != null) {
				markerTitle = marker.getTitle();
				ar = markerTitle.split("[|]");
			}

			if ((sitesArrayList2 != null && !sitesArrayList2.isEmpty() && ar != null && sitesArrayList2.size() > Integer
					.parseInt(ar[0])) && ar[1].equals(
					sitesArrayList2.get(Integer.parseInt(ar[0]))
							.getPlaceName())) {
				ActivityHelpers.initIntent(ar, sitesArrayList2,
						sidebarActivityContext);
			} else {
				ActivityHelpers.initIntent(ar, sitesArrayList1,
						sidebarActivityContext);
			}
		}
	};

	/**
	 * Supplies a single balloon view, inflated once and refilled for each marker; because
	 * getInfoWindow returns it, it replaces the whole default window frame.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		// This defines the contents within the info window based on the marker
		LayoutInflater inflater;
		View customMarkerView;

		MyInfoWindowAdapter(Context context) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customMarkerView = inflater.inflate(R.layout.balloon_overlay, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		// Defines the contents of the InfoWindow
		@Override
		public View getInfoWindow(Marker marker) {
			String markerTitle;
			TextView title = (TextView) customMarkerView
					.findViewById(com.evrovia.allpointsrewards.R.id.balloon_item_title);
			TextView snippet = (TextView) customMarkerView
					.findViewById(com.evrovia.allpointsrewards.R.id.balloon_item_snippet);

			snippet.setTextAppearance(sidebarActivityContext,
					R.style.TextAppearance_style_G);
			title.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F);
			if (marker.getTitle() != null) {
				markerTitle = marker.getTitle();
				// Element 1 of the split title is the place name, and element 0 is the sublist
				// index.
				String markPinName[] = markerTitle.split("[|]");
				title.setText(markPinName[1]);
				snippet.setText(marker.getSnippet());
				return customMarkerView;
			}
			return customMarkerView;
		}
	}

	/**
	 * Restores the shared handler and context each time this screen returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		customTabHandler = handler;
		sidebarActivityContext = this;
	}

	/**
	 * Resets the global stack level. When opened from the fake activity, detailMode 1 opens the
	 * place detail screen, passing along placeId and screenMode, and any other mode leaves this
	 * screen open. Otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		Globals.stackLevel = -1;
		int detailMode = getIntent().getIntExtra("detailMode", -1);
		if (isFromFakeActivity) {
			if (detailMode == 1) {
				Intent placeDetailIntent = new Intent(
						DealsMapScreen.this, PlacesDetailScreen.class);
				placeDetailIntent.putExtra("placeId", getIntent().getStringExtra("placeId"));
				placeDetailIntent.putExtra("isFromFakeActivity", true);
				placeDetailIntent.putExtra("screenMode",
						getIntent().getIntExtra("screenMode", -1));
				placeDetailIntent.putExtra("isStackCleared", true);
				startActivity(placeDetailIntent);
			}
		} else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Clears the flag that initializeScreen set, before the superclass handles the pause.
	 */
	@Override
	public void onPause() {
		isOnCreateCalled = false;
		super.onPause();
	}

}
