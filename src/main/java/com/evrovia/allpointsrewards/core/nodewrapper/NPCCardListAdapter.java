/*
 * Lists NPC cards, showing a name and a remotely loaded image in each row. Each new row is
 * inflated once and its two views are cached in a ViewHolder tag, so recycled rows skip the
 * lookups. Images load through the application-wide Volley ImageLoader.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.model.npc.NPCCard;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import java.util.ArrayList;

public class NPCCardListAdapter extends BaseAdapter {

    private ArrayList<NPCCard> npcCards;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;


    /**
     * A static way to hold a view
     */
    private static class ViewHolder {
        protected NetworkImageView cardImageView;
        protected TextView cardNameTextView;
    }

    /**
     * NPCCards
     *
     * @param context
     * @param npcCards
     */
    public NPCCardListAdapter(Context context, ArrayList<NPCCard> npcCards) {
        this.npcCards = npcCards;
        this.inflater = LayoutInflater.from(context);
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // A null card list counts as zero rows, so the list requests no views.
        return npcCards == null ? 0 : npcCards.size();
    }

    @Override
    public Object getItem(int position) {
        return npcCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only new rows inflate the layout and look up their views; a recycled convertView reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_list_item, null);
            holder = new ViewHolder();
            holder.cardImageView = (NetworkImageView) convertView.findViewById(com.evrovia.allpointsrewards.R.id.card_imageview);
            holder.cardNameTextView = (TextView) convertView.findViewById(com.evrovia.allpointsrewards.R.id.card_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the name into text, so a null name is shown as
        // the word null.
        holder.cardNameTextView.setText("" + npcCards.get(position).getNpcCardName());
        // Setting the URL on every bind replaces the image left over from the row's previous card.
        holder.cardImageView.setImageUrl(npcCards.get(position).getNpcCardImageUrl(), imageLoader);

        return convertView;
    }

}
