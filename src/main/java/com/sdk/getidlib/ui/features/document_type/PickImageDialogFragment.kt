/*
 * Presents a bottom sheet with a camera option and a gallery option, each labelled from the
 * localization dictionary. The caller supplies behavior by assigning the two callback properties.
 * A tap runs the matching callback only if it has been assigned; otherwise the tap is ignored.
 */
package com.sdk.getidlib.ui.features.document_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization

class PickImageDialogFragment : BottomSheetDialogFragment() {

    /**
     * The caller assigns these after creating the dialog. Leaving either one unset is allowed,
     * because the listeners check isInitialized before invoking it.
     */
    lateinit var pickImageFromLibraryClicked: () -> Unit
    lateinit var pickImageFromCameraClicked: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.dialog_pick_image,
            container,
            false,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    /**
     * view!! holds here because this runs only from onViewCreated, after onCreateView has returned
     * the inflated layout.
     */
    private fun initViews() = with(view!!) {
        findViewById<TextView>(R.id.document_image_camera).apply {
            text = Localization.dictionary.global_shared_makePhoto
        }
        findViewById<TextView>(R.id.document_image_library).apply {
            text = Localization.dictionary.document_sourceChoice_galleryOption_mobile
        }
        findViewById<TextView>(R.id.document_image_camera).setOnClickListener {
            // Without this check, tapping before a callback is assigned would throw
            // UninitializedPropertyAccessException.
            if (::pickImageFromCameraClicked.isInitialized) {
                pickImageFromCameraClicked()
            }
        }
        findViewById<TextView>(R.id.document_image_library).setOnClickListener {
            if (::pickImageFromLibraryClicked.isInitialized) {
                pickImageFromLibraryClicked()
            }
        }
    }
}
