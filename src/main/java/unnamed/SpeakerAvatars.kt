/*
 * Maps a speaker number to one of eight colors and matching avatar drawables, and fills a name
 * view and a badge view with them. The palette repeats every eight speakers, so speakers 1 and 9
 * look the same.
 */
package unnamed

import android.graphics.Color
import android.widget.TextView
import com.evledex.asrsdk.R

object SpeakerAvatars {
    fun getSpeakerColor(index: Long): Int {
        // Kotlin's % keeps the sign, so index 0 gives -1 and any index below 1 falls to else,
        // sharing speaker 1's color.
        val color = when ((index - 1) % 8) {
            0L -> "#6287CD"
            1L -> "#63A192"
            2L -> "#7E7DCE"
            3L -> "#428FBA"
            4L -> "#B3926A"
            5L -> "#B57C7C"
            6L -> "#7794DF"
            7L -> "#517C94"
            else -> "#6287CD"
        }
        return Color.parseColor(color)
    }

    fun getSpeakerIcon(index: Long): Int {
        // Uses the same (index - 1) % 8 slot as getSpeakerColor, so each icon pairs with the color
        // of the same position.
        val icon = when ((index - 1) % 8) {
            0L -> R.drawable.ast_speaker_1
            1L -> R.drawable.ast_speaker_2
            2L -> R.drawable.ast_speaker_3
            3L -> R.drawable.ast_speaker_4
            4L -> R.drawable.ast_speaker_5
            5L -> R.drawable.ast_speaker_6
            6L -> R.drawable.ast_speaker_7
            7L -> R.drawable.ast_speaker_8
            else -> R.drawable.ast_speaker_1
        }
        return icon
    }

    fun bindSpeaker(speaker: Long, tvRl: TextView, tvSpeakerNumber: TextView, name: String?) {
        AppContext.get()
        val colorInt = getSpeakerColor(speaker)
        val icon = getSpeakerIcon(speaker)

        tvRl.setTextColor(colorInt)
        val numberText: String
        // Without a name the label is "<n>号讲话人" and the badge shows the number; with a name, e.g.
        // "Alice", the label is the name and the badge shows its first character "A".
        val displayName = if (name.isNullOrEmpty()) {
            numberText = speaker.toString()
            "${speaker}号讲话人"
        } else {
            numberText = name.substring(0, 1)
            name
        }
        tvRl.text = displayName

        tvSpeakerNumber.setTextColor(colorInt)
        tvSpeakerNumber.setBackgroundResource(icon)
        tvSpeakerNumber.text = numberText
    }
}
