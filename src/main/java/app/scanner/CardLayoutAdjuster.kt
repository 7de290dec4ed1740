/*
 * Sets margins on a preview card and sizes its container so the card keeps the image's aspect
 * ratio. It reads cardView.width, so it has to run once the card has been measured, which is why
 * the adapter posts it.
 */
package app.scanner

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView

class CardLayoutAdjuster(val adapter: AiImagePreviewFragment.ImageAdapter, val cardView: CardView, val itemHelper: CommonViewHolder, val bitmapBean: ScanImage, val clLayout: ConstraintLayout) :Runnable  {
    override fun run() {

        val cardLayoutParams = cardView.layoutParams as ConstraintLayout.LayoutParams
        cardView.elevation = 4f
        cardLayoutParams.leftMargin = adapter.sideMargin
        // The first card gets double top spacing, so the list opens with a larger gap than between
        // cards.
        cardLayoutParams.topMargin = if (itemHelper.adapterPosition == 0) adapter.itemSpacing * 2 else adapter.itemSpacing
        cardLayoutParams.rightMargin = adapter.sideMargin
        cardLayoutParams.bottomMargin = adapter.itemSpacing

        // With no stored ratio the container is 250 dp tall. Otherwise the height is card width
        // divided by the width-to-height ratio plus both vertical margins: width 660, ratio 0.75
        // and margins 8 and 4 give 880 + 12 = 892.
        clLayout.layoutParams.height = if (bitmapBean.widthHeightRatio == 0f) {
            FileUtils.dpToPxRounded(250f)
        } else {
            (cardView.width / bitmapBean.widthHeightRatio + cardLayoutParams.bottomMargin + cardLayoutParams.topMargin).toInt()
        }
        cardView.run {
            setLayoutParams(cardLayoutParams)

        }
        clLayout.run {
            setLayoutParams(clLayout.layoutParams)

        }
    }
}
