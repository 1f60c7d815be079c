/*
 * Models the styling of a video feed: background color, corner radius, grid columns and spacing,
 * aspect ratio, autoplay and ad-badge flags, plus nested title and play-icon settings held in the
 * two inner classes. Every field is nullable, so any subset of settings can be present. Equality
 * and hashing walk every field in declaration order and delegate to the nested models' own equals
 * and hashCode, so two configs match only when their whole tree of settings matches.
 */
package app.adconfig.json

import model.enums.NestingMode

/**
 * The constructor has no defaults, so every argument must be passed, even as null, and the
 * instance cannot change afterwards.
 */
class VideoFeedConfigModel(
    val backgroundColor: String?,
    val cornerRadius: Int?,
    val title: TitleModel?,
    val titlePosition: NestingMode?,
    val playIcon: PlayIconModel?,
    val showAdBadge: Boolean?,
    val enableAutoplay: Boolean?,
    val gridColumns: Int?,
    val itemSpacing: Int?,
    val aspectRatio:Double?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFeedConfigModel) return false

        if (backgroundColor != other.backgroundColor) return false
        if (cornerRadius != other.cornerRadius) return false
        // Delegates to TitleModel.equals, which compares its own seven fields, including
        // FontInfoModel and GradientDrawableModel by value.
        if (title != other.title) return false
        if (titlePosition != other.titlePosition) return false
        if (playIcon != other.playIcon) return false
        if (showAdBadge != other.showAdBadge) return false
        if (enableAutoplay != other.enableAutoplay) return false
        if (gridColumns != other.gridColumns) return false
        if (itemSpacing != other.itemSpacing) return false
        if (aspectRatio != other.aspectRatio) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields fold in the same order that equals checks them; each null adds 0 before the next
        // multiply by 31, so an all-null config hashes to 0.
        var result = backgroundColor?.hashCode() ?: 0
        result = 31 * result + (cornerRadius?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (titlePosition?.hashCode() ?: 0)
        result = 31 * result + (playIcon?.hashCode() ?: 0)
        result = 31 * result + (showAdBadge?.hashCode() ?: 0)
        result = 31 * result + (enableAutoplay?.hashCode() ?: 0)
        result = 31 * result + (gridColumns?.hashCode() ?: 0)
        result = 31 * result + (itemSpacing?.hashCode() ?: 0)
        result = 31 * result + (aspectRatio?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FWVideoFeedConfigModel(backgroundColor=$backgroundColor, cornerRadius=$cornerRadius, title=$title, titlePosition=$titlePosition, playIcon=$playIcon, showAdBadge=$showAdBadge, enableAutoplay=$enableAutoplay, gridColumns=$gridColumns, itemSpacing=$itemSpacing, aspectRatio=$aspectRatio)"
    }


    /**
     * Both fields default to null, so PlayIconModel() builds an empty icon setting that equals any
     * other empty one.
     */
    class PlayIconModel(
        val isHidden: Boolean? = null,
        val iconWidth: Int? = null,
    ){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayIconModel) return false

            if (isHidden != other.isHidden) return false
            if (iconWidth != other.iconWidth) return false

            return true
        }

        override fun hashCode(): Int {
            // Example: isHidden=false and iconWidth=24 give 31*1237+24 = 38371.
            var result = isHidden?.hashCode() ?: 0
            result = 31 * result + (iconWidth?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FWPlayIconModel(hidden=$isHidden, iconWidth=$iconWidth)"
        }
    }

    /**
     * All seven fields default to null, so callers can pass only the ones they set, by name.
     */
    class TitleModel(
        val isHidden: Boolean? = null,
        val textColor: String? = null,
        val fontSize: Int? = null,
        val numberOfLines: Int? = null,
        val fontInfo: FontInfoModel? = null,
        val backgroundColor: String? = null,
        val gradientDrawable: GradientDrawableModel? = null,
    ){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TitleModel) return false

            if (isHidden != other.isHidden) return false
            if (textColor != other.textColor) return false
            if (fontSize != other.fontSize) return false
            if (numberOfLines != other.numberOfLines) return false
            // fontInfo and gradientDrawable compare through their own value-based equals, so
            // nested models built separately with the same fields match.
            if (fontInfo != other.fontInfo) return false
            if (backgroundColor != other.backgroundColor) return false
            if (gradientDrawable != other.gradientDrawable) return false

            return true
        }

        override fun hashCode(): Int {
            var result = isHidden?.hashCode() ?: 0
            result = 31 * result + (textColor?.hashCode() ?: 0)
            result = 31 * result + (fontSize?.hashCode() ?: 0)
            result = 31 * result + (numberOfLines?.hashCode() ?: 0)
            // Nested models add their own value-based hashes, which keeps hashCode consistent with
            // the nested equals above.
            result = 31 * result + (fontInfo?.hashCode() ?: 0)
            result = 31 * result + (backgroundColor?.hashCode() ?: 0)
            result = 31 * result + (gradientDrawable?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FWTitleModel(hidden=$isHidden, textColor=$textColor, fontSize=$fontSize, numberOfLines=$numberOfLines, fontInfo=$fontInfo, backgroundColor=$backgroundColor, gradientDrawable=$gradientDrawable)"
        }
    }
}
