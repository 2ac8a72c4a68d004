/*
 * Shows a RecyclerView list with one row per entry of the given list, each row having an icon, a
 * title and a detail line. onCreateViewHolder inflates a row, and the ViewHolder looks up its four
 * views once. onBindViewHolder then fills those views from the entry at that position and wires a
 * tap on the row to that entry's optional callback.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evrovia.forward.R

import java.util.ArrayList

class ListAdapter(private val context: Context, private val list: ArrayList<ListItem>): RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ListAdapter.ViewHolder, position: Int) {
        list[position].let { listItem ->
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, listItem.imageResource))
            holder.title.text = listItem.title
            holder.detail.text = listItem.detail
            // The listener is set again on every bind because holders are recycled between
            // positions. A null callback makes the tap do nothing.
            holder.item.setOnClickListener {
                listItem.clickListener?.invoke()
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val item: LinearLayout = v.findViewById(com.evrovia.allpointsrewards.R.id.listItem)
        val icon: ImageView = v.findViewById(com.evrovia.allpointsrewards.R.id.icon)
        val title: TextView = v.findViewById(com.evrovia.allpointsrewards.R.id.title)
        val detail: TextView = v.findViewById(com.evrovia.allpointsrewards.R.id.detail)
    }

}
