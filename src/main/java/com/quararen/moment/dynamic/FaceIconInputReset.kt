/*
 * Puts the face-input icon back on the emoji button; requireView throws if the fragment has no
 * view.
 */
package com.quararen.moment.dynamic

import android.widget.ImageView

import com.quararen.moment.R

internal class FaceIconInputReset(private val fragment: DynamicCommentFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<ImageView>(R.id.ivFaceEmoji).setImageResource(R.drawable.ic_face_input)
    }
}
