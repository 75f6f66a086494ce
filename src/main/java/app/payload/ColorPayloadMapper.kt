/*
 * Exposes AmbianceColor.toPayload as a plain function object for mapping colors.
 */
package app.payload

import com.talmenia.lib.aero.model.AmbianceColor

object ColorPayloadMapper : (AmbianceColor) -> Any? {
    override fun invoke(color: AmbianceColor) = color.toPayload()
}
