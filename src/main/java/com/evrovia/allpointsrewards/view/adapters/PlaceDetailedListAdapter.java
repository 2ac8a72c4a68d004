/*
 * Feeds a RecyclerView with place rows followed by one extra footer row, choosing the layout per
 * position through getItemViewType and onCreateViewHolder. Binding fills each place row from the
 * PlaceDetails at the same index: name, address, favorite star, logo and fuel icon loaded through
 * the application's shared Volley ImageLoader, formatted fuel price and distance. Each bound row
 * stores its position as its view tag, and onClick hands that position to the listener set by
 * setOnItemClickListener. notifyDataSetChanged(list) swaps the list, and the count, type and bind
 * calls all read that same field.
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
import com.evrovia.allpointsrewards.view.adapters.viewholders.FooterViewAdapter;
import com.evrovia.allpointsrewards.view.adapters.viewholders.PlaceDetailListViewHolder;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PlaceDetailedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied; when null the adapter reports zero rows, so not even the
     * footer appears.
     */
    private ArrayList<PlaceDetails> placeDetailList;
    /**
     * Layout used for place rows only; the footer always uses recycle_footer_view.
     */
    private int resLayoutId;
    private ImageLoader imageLoader;
    /**
     * Used only to convert the row height from dp to pixels.
     */
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public PlaceDetailedListAdapter(Context context, int layourId, ArrayList<PlaceDetails> placeDetailArrayList) {

        this.context = context;
        this.resLayoutId = layourId;
        this.placeDetailList = placeDetailArrayList;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // For 3 places the count is 4: positions 0 to 2 are places and position 3 is the footer.
        // An empty list still yields the footer alone.
        return placeDetailList != null ? placeDetailList.size() + 1 : 0;  // Adding one as footer view
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) { // item view type
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(resLayoutId, null);
            // Inflating without a parent drops the layout's own width and height attributes, so
            // the row gets explicit full-width, 102 dp params here.
            initializeCellHeight(itemLayoutView);
            viewHolder = new PlaceDetailListViewHolder(itemLayoutView);

        } else {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_footer_view, null);
            viewHolder = new FooterViewAdapter(itemLayoutView);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no data, so only place rows are bound.
        if (holder instanceof PlaceDetailListViewHolder) {
            ((PlaceDetailListViewHolder) holder).txtViewPlaceName
                    .setText(placeDetailList.get(position).getPlaceName());
            ((PlaceDetailListViewHolder) holder).txtViewPlaceAddress.setText(placeDetailList.get(position).getStreetAndCity());

            ((PlaceDetailListViewHolder) holder).imgViewFavoriteStar
                    .setVisibility(StringUtils.isNotEmpty(placeDetailList.get(position).getIsFavorite().trim()) && Boolean.parseBoolean(placeDetailList.get(position).getIsFavorite().trim()) ? View.VISIBLE : View.INVISIBLE);

            // A malformed image URL is logged and the logo is left empty for this bind.
            ((PlaceDetailListViewHolder) holder).imgViewPlaceLogo.setImageUrl(null, imageLoader);
            // The logo was cleared just above because holders are recycled, so a row with a blank
            // image name shows no logo instead of the previous row's.
            if (StringUtils.isNotBlank(placeDetailList.get(position).getImageName())) {
                try {
                    // rebuild the URL through URI so characters not legal in a URI get escaped
                    String placeImageUrl = placeDetailList.get(position).getImageName();
                    URL url = new URL(placeImageUrl);
                    // The multi-argument URI constructor quotes illegal characters, so a path such
                    // as /logos/my shop.png comes out as /logos/my%20shop.png.
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    url = uri.toURL();

                    ((PlaceDetailListViewHolder) holder).imgViewPlaceLogo.setImageUrl(url.toString(), imageLoader);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // With no fuel price, the price text and its layout use INVISIBLE and keep their space
            // in the row, while the dollar sign uses GONE and is removed.
            if(placeDetailList.get(position).getFuelPrice() != null
                    && StringUtils.isNotBlank(placeDetailList.get(position).getFuelPrice())){
                handleUIForFuelPrice(placeDetailList.get(position), (PlaceDetailListViewHolder)holder);
            }else{
                ((PlaceDetailListViewHolder) holder).textViewFuelPrice
                        .setVisibility(View.INVISIBLE);
                ((PlaceDetailListViewHolder) holder).textViewdollar
                        .setVisibility(View.GONE);
                ((PlaceDetailListViewHolder) holder).fuelPriceLayout
                        .setVisibility(View.INVISIBLE);
            }
            // A brand icon URL is loaded when present. With no icon but a fuel price, the empty
            // URL makes the view fall back to the default fuel drawable. With neither, the icon
            // and its flipper are hidden.
            if (StringUtils.isNotBlank(placeDetailList.get(position).getFuelBrandIcon())) {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon
                        .setImageUrl(placeDetailList.get(position).getFuelBrandIcon(), imageLoader);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.VISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.VISIBLE);
            }else if ((placeDetailList.get(position).getFuelPrice() != null
                    && StringUtils.isNotBlank(placeDetailList.get(position).getFuelPrice()))) {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setImageUrl("", imageLoader);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setDefaultImageResId(R.drawable.ic_default_list_fuel);
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.VISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.VISIBLE);
            }else {
                ((PlaceDetailListViewHolder) holder).imgViewFuelIcon.setVisibility(View.INVISIBLE);
                ((PlaceDetailListViewHolder) holder).viewFlipperFuelIcon.setVisibility(View.INVISIBLE);
            }


            // A null distance leaves the text empty, and the view is made visible afterwards in
            // every case.
            if (placeDetailList.get(position).getDistance() != null) {
                // Special values are matched before any parsing: 99+ shows as 99+ mi and -1 as
                // empty text. Other values are parsed as doubles: 0 or below shows 0.0 mi;
                // otherwise at most two decimals are shown, so 2.456 shows 2.46 mi and 3 shows 3
                // mi.
                if (placeDetailList.get(position).getDistance().equalsIgnoreCase("99+")) {
                    ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace
                            .setText(placeDetailList.get(position).getDistance() + " mi");
                } else if (placeDetailList.get(position).getDistance().equalsIgnoreCase("-1")) {
                    ((PlaceDetailListViewHolder) holder)
                            .txtViewDistanceFromPlace.setText("");
                } else{
                    ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace
                            .setText(Double.valueOf(placeDetailList.get(position).getDistance()) <= 0.0 ? "0.0 mi" : new DecimalFormat("#.##").format(Double.valueOf(placeDetailList.get(position).getDistance())) + " mi");
                }
            } else {
                ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setText("");
            }
            ((PlaceDetailListViewHolder) holder).txtViewDistanceFromPlace.setVisibility(View.VISIBLE);
            // onClick reads this tag back, so the listener gets the position the row had when it
            // was last bound.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }


    /**
     * Shows the price with its last character as a small superscript, so 3.459 renders as 3.45
     * followed by a raised, smaller 9. It is only called with a non-blank price, so both
     * substrings are valid.
     */
    private void handleUIForFuelPrice(PlaceDetails sites , PlaceDetailListViewHolder holder ){

        String lastdigit = sites.getFuelPrice().substring(sites.getFuelPrice().length()-1);
        String digit = sites.getFuelPrice().substring(0, sites.getFuelPrice().length() - 1);
        // Android N and later take an HTML mode flag; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.textViewFuelPrice.setText(Html.fromHtml(digit + "<sup><small>" + lastdigit + "</small></sup>"));
        }

        holder.textViewFuelPrice
                .setVisibility(View.VISIBLE);
        holder.textViewdollar
                .setVisibility(View.GONE);
        holder.fuelPriceLayout
                .setVisibility(View.VISIBLE);

    }
    /**
     * The footer sits at the index equal to the list size, one past the last place.
     */
    private boolean isPositionFooter(int position) {
        return position == placeDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 3 = footer, 2 = item
        return isPositionFooter(position) ? 3 : 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Replaces the held list reference and redraws every row, footer included.
     */
    public void notifyDataSetChanged(ArrayList<PlaceDetails> placeDetailArrayList) {
        this.placeDetailList = placeDetailArrayList;
        notifyDataSetChanged();
    }

    private void initializeCellHeight(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Utility.convertDpToPixels(102.0F, context));

        if (view != null) {
            view.setLayoutParams(params);
        }
    }
}
