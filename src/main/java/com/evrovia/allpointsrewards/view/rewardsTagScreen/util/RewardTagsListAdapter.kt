/*
 * Binds the shared tagList to EditText rows, writing each edit straight back into the same list
 * the fragment submits. Each rebind swaps the row's text watcher, addItem inserts at the top, and
 * delete removes the holder's current position.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen.util

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.evrovia.allpointsrewards.R

import org.jetbrains.anko.onClick

class RewardTagsListAdapter(private val recyclerView: RecyclerView, val tagList: ArrayList<String>
) : RecyclerView.Adapter<RewardTagsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(com.evrovia.forward.R.layout.tag_id_field, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listItem = tagList[position]
        // The old watcher must go before setText, or setting the text would fire it and overwrite
        // the entry of the position this holder showed before.
        holder.watcher?.let { holder.tagIdField.removeTextChangedListener(it) }
        holder.tagIdField.setText(listItem)
        val watcher = object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads adapterPosition when the edit happens, not the bound position, so rows
                // shifted by insertions above still write to the right index.
                tagList[holder.adapterPosition] = s.toString()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }
        holder.tagIdField.addTextChangedListener(watcher)
        holder.watcher = watcher
        // The first click replaces this listener with an empty one, so repeated taps on the row
        // before it is rebound remove nothing more.
        holder.delete.onClick { holder.delete.onClick { } // Prevent spamming
            val clickPosition = holder.adapterPosition
            tagList.removeAt(clickPosition)
            notifyItemRemoved(clickPosition)
        }
    }

    /**
     * Inserting at index 0 shifts every existing row down by one; for example, [a, b] becomes ["",
     * a, b].
     */
    fun addItem(tag: String = "") {
        tagList.add(0, tag)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tagIdField = v.findViewById<View>(R.id.tagIdField) as EditText
        val delete: View = v.findViewById(R.id.delete)
        var watcher: TextWatcher? = null
    }
}
