/*
 * Shows a list of OptionMenuSelectionItem rows, each a single TextView. Each row's text comes from
 * its type, its check mark and selected state come from isSelected, and an optional text color
 * comes from the action button option. A tap is routed by row type to one
 * OnMoreOptionItemClickListener method. setData replaces the whole list and redraws every row.
 */
package com.zendevia.player.pager.optionmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.player.pager.R
import com.zendevia.player.pager.optionmenu.internal.MoreOptionsType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSelectionItem
import java.util.Locale

/**
 * The rows of the option sheet: share on the menu screen; the subtitle languages (named in the
 * player's [locale]), "off" or the live caption switch on the subtitle screen. The selected
 * subtitle row is marked.
 */
internal class OptionMenuAdapter(
    private val locale: Locale,
    private val listener: OnMoreOptionItemClickListener,
    private val actionButtonOption: ActionButtonOption?,
) : RecyclerView.Adapter<OptionMenuAdapter.ViewHolder>() {

    /**
     * Callbacks for row taps, one per row type. The live caption callback receives the new state,
     * which is the opposite of the row's current selection.
     */
    interface OnMoreOptionItemClickListener {
        fun onLiveCaptionOptionChanged(isVisible: Boolean)
        fun onShareItemClick()
        fun onSubtitleChangeLanguage(language: String)
        fun onSubtitleOff()
    }

    private var items: List<OptionMenuSelectionItem> = emptyList()
    private var screenType = OptionMenuScreenType.MENUS

    /**
     * Takes the list as given without copying it and redraws every row. Rows are rebound from
     * items, so later changes to an item's isSelected show only after another notify.
     */
    fun setData(list: List<OptionMenuSelectionItem>, screenType: OptionMenuScreenType) {
        items = list
        this.screenType = screenType
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row layout's root must be a TextView; the cast throws ClassCastException otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.fw_player_pager__item_option_menu, parent, false) as TextView,
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.row
        val res = row.resources
        row.text = when (item.type) {
            MoreOptionsType.SHARE -> res.getString(R.string.fw_player_pager__share)
            // A language code is shown as its language name in the player's locale. For example,
            // "fr" with an English locale reads "French".
            MoreOptionsType.LANGUAGE -> Locale(item.language.orEmpty()).getDisplayLanguage(locale)
            MoreOptionsType.OFF -> res.getString(R.string.fw_player_pager__subtitle_off)
            MoreOptionsType.LIVE_CAPTION_OPTION -> res.getString(R.string.fw_player_pager__live_caption)
        }
        row.isSelected = item.isSelected
        // The check icon sits at the row's end and appears only on the selected row. Passing 0
        // clears an icon left over from a recycled row.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.isSelected) R.drawable.fw_player_pager__ic_check else 0, 0)
        // With no action button color set, the row keeps the layout's text color.
        actionButtonOption?.actionButton?.textColor?.let { row.setTextColor(it) }
        // A new listener is set on each bind, so a recycled row always acts for the item it
        // currently shows.
        row.setOnClickListener {
            when (item.type) {
                MoreOptionsType.SHARE -> listener.onShareItemClick()
                MoreOptionsType.LANGUAGE -> listener.onSubtitleChangeLanguage(item.language.orEmpty())
                MoreOptionsType.OFF -> listener.onSubtitleOff()
                // The switch turns the live captions on when they are off, and off when on.
                MoreOptionsType.LIVE_CAPTION_OPTION -> listener.onLiveCaptionOptionChanged(!item.isSelected)
            }
        }
    }

    /**
     * Holds the row view itself; the whole row is the tappable text.
     */
    class ViewHolder(val row: TextView) : RecyclerView.ViewHolder(row)
}
