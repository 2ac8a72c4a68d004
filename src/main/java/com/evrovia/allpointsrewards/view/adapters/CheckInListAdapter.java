/*
 * Lays out a list of PlaceDetails between a header row and a footer row. Adapter position 0 is the
 * header, positions 1..n are places, and n+1 is the footer, so each place's list index is its
 * position minus one. getItemViewType encodes this as types 1, 2 and 3. onCreateViewHolder builds
 * the matching holder and fixes the header and place-row heights in dp. onBindViewHolder fills
 * place rows with name, address, favorite star, logo, fuel price, fuel brand icon and distance,
 * and sets the header title. Images are fetched through the application-wide Volley ImageLoader.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.adapters.viewholders.CheckInHeaderViewHolder;
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.adapters.viewholders.PlaceDetailListViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * @usage: Check-in place list with a header row (view type 1), place rows (2) and a footer row (3)
 */
public class CheckInListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private int resLayoutId;
    private ArrayList<PlaceDetails> placeDetailList;
    private OnItemClickListener mOnItemClickListener;
    private ImageLoader imageLoader;

    public CheckInListAdapter(Context context, int resLayoutId, ArrayList<PlaceDetails> placeDetailList) {
        this.context = context;
        this.resLayoutId = resLayoutId;
        this.placeDetailList = placeDetailList;
        // One shared loader is fetched when the adapter is created.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // Two extra rows are added for the header and footer. Example: 3 places give 5 rows, with
        // the header at 0, places at 1–3 and the footer at 4. A null list gives zero rows,
        // including no header or footer.
        return placeDetailList != null ? placeDetailList.size() + 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // The header is inflated without a parent, so its height is set explicitly to 56 dp
            // before the holder wraps it.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_header_view, null);
            initializeHeaderHeight(itemLayoutView);
            holder = new CheckInHeaderViewHolder(itemLayoutView);
        } else if (viewType == 2) {
            // Place rows use the caller's layout id and are forced to 102 dp tall.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, null);
            initializeCellHeight(itemLayoutView);
            holder = new PlaceDetailListViewHolder(itemLayoutView);
        } else {
            // Any other type, which in practice is 3, gets the footer layout with its inflated
            // size left as is.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footer_view, null);
            holder = new FooterViewAdapter(itemLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Branches on the holder class rather than the view type. A footer holder matches neither
        // branch and is left unbound.
        if (holder instanceof PlaceDetailListViewHolder) {

            // Shifts past the header: adapter index 1 maps to list entry 0, and index n maps to
            // entry n-1.
            int position = index - 1;

            ((PlaceDetailListViewHolder) holder).txtViewPlaceName.setText(placeDetailList.get(position).getPlaceName());
            ((PlaceDetailListViewHolder) holder).txtViewPlaceAddress.setText(placeDetailList.get(position).getStreetAndCity());
            ((PlaceDetailListViewHolder) holder).imgViewFavoriteStar.setVisibility(StringUtils.isNotEmpty(placeDetailList.get(position).getIsFavorite().trim()) && Boolean.parseBoolean(placeDetailList.get(position).getIsFavorite().trim()) ? View.VISIBLE : View.INVISIBLE);

            // The logo is loaded only for a non-blank image name. A blank name leaves the logo
            // view as it is.
            if (StringUtils.isNotBlank(placeDetailList.get(position).getImageName())) {
                // Rebuild the URL through URI so that illegal characters get escaped
                try {
                    String urlStr = placeDetailList.get(position).getImageName();
                    // The URL constructor throws for a string without a known protocol, which
                    // drops into the catch below.
                    URL url = new URL(urlStr);
                    // The multi-argument URI constructor quotes characters that are illegal in
                    // each part, e.g. a space in the path becomes %20. On any failure the logo is
                    // cleared for this row.
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    // toURL fails for a URI that is not absolute, which is also handled by the
                    // catch.
                    url = uri.toURL();
                    ((PlaceDetailListViewHolder) holder).imgViewPlaceLogo.setImageUrl(url.toString(), imageLoader);
                } catch (Exception e) {
                    // The failure is only printed. Binding continues with the fuel and distance
                    // fields.
                    e.printStackTrace();
                    ((PlaceDetailListViewHolder) holder).imgViewPlaceLogo.setImageUrl(null, imageLoader);
                }
            }
            // A non-blank price shows the price block. Otherwise the price text and its layout are
            // hidden with INVISIBLE, which keeps their space, while the dollar view is removed
            // with GONE.
            if (placeDetailList.get(position).getFuelPrice() != null && StringUtils.isNotBlank(placeDetailList.get(position).getFuelPrice())) {
                // handleUIForFuelPrice is safe here because the price was just checked to be
                // non-blank, so its substring split has at least one character to work with.
                handleUIForFuelPrice(placeDetailList.get(position), (PlaceDetailListViewHolder) holder);
            } else {
                ((PlaceDetailListViewHolder) holder).textViewFuelPrice.setVisibility(View.INVISIBLE);
                ((PlaceDetailListViewHolder) holder).textViewdollar.setVisibility(View.GONE);
                ((PlaceDetailListViewHolder) holder).fuelPriceLayout.setVisibility(View.INVISIBLE);
            }
            // Chooses the brand icon in this order: a non-blank icon URL is loaded. Failing that,
            // a row with a price gets an empty URL and the default fuel drawable as its default
            // image. With neither, the icon and its flipper are hidden.
            if (StringUtils.isNotBlank(placeDetailList.get(position).getFuelBrandIcon())) {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setImageUrl(placeDetailList.get(position).getFuelBrandIcon(), imageLoader);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.VISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.VISIBLE);

            } else if (placeDetailList.get(position).getFuelPrice() != null && StringUtils.isNotBlank(placeDetailList.get(position).getFuelPrice())) {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setImageUrl("", imageLoader);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setDefaultImageResId(R.drawable.ic_default_list_fuel);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.VISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.VISIBLE);
            } else {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.INVISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.INVISIBLE);
            }

            // getDistance() must be non-null. "99+" is shown as "99+ mi", "-1" is shown as empty
            // text, and any other value must parse as a double.
            if (placeDetailList.get(position).getDistance().equalsIgnoreCase("99+")) {

                ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setText(placeDetailList.get(position).getDistance() + " mi");

            } else if (placeDetailList.get(position).getDistance().equalsIgnoreCase("-1")) {
                ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setText("");

            } else {
                // Zero or negative values show "0.0 mi". Other values get at most two decimals,
                // e.g. "3.456" gives "3.46 mi" and "2.50" gives "2.5 mi". A non-numeric string
                // throws NumberFormatException, which is not caught here.
                String distance = Double.valueOf(placeDetailList.get(position).getDistance()) <= 0 ? "0.0 mi" : new DecimalFormat("#.##").format(Double.valueOf(placeDetailList.get(position).getDistance())) + " mi";
                ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setText(distance);
            }

            ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setVisibility(View.VISIBLE);
        } else if (holder instanceof CheckInHeaderViewHolder) {
            // Below API 14 the header title is upper-cased in code using the default locale. On
            // later versions the string is used unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ((CheckInHeaderViewHolder) holder).title.setText(context.getString(R.string.choose_checkin_location).toUpperCase(Locale.getDefault()));
            } else {

                ((CheckInHeaderViewHolder) holder).title.setText(context.getString(R.string.choose_checkin_location));
            }
        }
    }

    private void handleUIForFuelPrice(PlaceDetails sites, PlaceDetailListViewHolder holder) {
        // Splits the price into everything but its last character and that last character.
        // Example: "3.459" gives "3.45" with a small superscript "9". The caller guarantees the
        // string is not blank.
        String lastdigit = sites.getFuelPrice().substring(sites.getFuelPrice().length() - 1);
        String digit = sites.getFuelPrice().substring(0, sites.getFuelPrice().length() - 1);
        // API 24 and later use the flags overload of fromHtml, and older versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            holder.textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>"));
        }
        // These views are shown again explicitly because a recycled row may have had them hidden
        // by the no-price branch.
        holder.textViewFuelPrice.setVisibility(View.VISIBLE);
        holder.textViewdollar.setVisibility(View.GONE);
        holder.fuelPriceLayout.setVisibility(View.VISIBLE);
    }


    private boolean isPositionFooter(int position) {
        // The footer sits at size + 1, one past the last place. The list is non-null whenever any
        // position exists.
        return position == (placeDetailList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 places: position 0 gives 1 (header), positions 1 and 2 give 2 (place),
        // and position 3 gives 3 (footer).
        return position == 0 ? 1 : isPositionFooter(position) ? 3 : 2;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    // Calculate Height : 102 for place list
    private void initializeCellHeight(View view) {
        // The row is inflated without a parent, so these params set its size: match-parent width
        // and 102 dp converted to pixels for this context.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixels(102, this.context));
        // A null view is skipped.
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    private void initializeHeaderHeight(View view) {
        // Same approach as the place rows, with the header fixed at 56 dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utility.convertDpToPixels(56, this.context));
        if (view != null) {
            view.setLayoutParams(params);
        }
    }
}
