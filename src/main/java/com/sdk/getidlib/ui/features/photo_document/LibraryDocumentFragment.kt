/*
 * Lets the user fill document photos from the device gallery, either in one single card or in
 * separate front and back cards, and mirrors the state that a presenter pushes into the view.
 * onActivityCreated themes the cards, attaches the view to the presenter and starts it, then wires
 * the accept controls and the card taps. onStart asks for READ_EXTERNAL_STORAGE through a child
 * PermissionRequestFragment whenever it is not yet granted. A card tap records its slot in
 * selectedImage and opens the system picker; the picked Uri returns through onActivityResult,
 * Glide decodes it, the card shows it and presenter.saveImage receives it with the slot number.
 * The presenter in turn drives the accept button state, the card layout through getDocState,
 * previews, clearing, the error dialog, texts and the settings shortcut.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.presentation.global.setView
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.FileNotFoundException

/**
 * Implements the presenter's view contract and listens for the permission child's result. Every
 * lookup goes through requireView, which throws IllegalStateException when the fragment has no
 * view, so these methods may only run while the view exists.
 */
class LibraryDocumentFragment :
    BaseFragment<LibraryPhotoDocumentContract.Presenter>(),
    LibraryPhotoDocumentContract.View, PermissionRequestFragment.Listener {

    companion object {
        /**
         * Log tag used when removing the permission child fails.
         */
        val TAG: String = LibraryDocumentFragment::class.java.simpleName
    }

    /**
     * Slot of the card that opened the picker: 1 front, 2 back, 3 single, and -1 before any tap.
     * It is a plain field, so a recreated fragment starts again at -1.
     */
    private var selectedImage = -1
    /**
     * Starts as SINGLE, so only the single card is visible until the presenter reports another
     * state through getDocState.
     */
    private var documentType = DocumentState.SINGLE

    override val layoutRes: Int = R.layout.fragment_photo_document_library
    /**
     * Built on first access from the SDK's dependency graph; the !! throws NullPointerException if
     * GetIDSDK.di is still null at that moment.
     */
    override val presenter: LibraryPhotoDocumentContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.libraryPhotoDocument()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDesign()
        // The view is attached before presenter.onStart runs. The accept state is asked for last,
        // after initScreen has disabled both accept controls, so the presenter's answer is the
        // state that remains.
        presenter.setView(this)
        presenter.onStart()
        initScreen()
        setListeners()
        presenter.changeAcceptButtonState()
    }

    /**
     * Applies theme colours: a tint on the container background, the accent on all three cards
     * through updateCardDesign, and the primary text colour on the title and the three card
     * labels.
     */
    private fun setDesign() {
        // The lookup is typed nullable here, so a layout without library_container, or a container
        // without a background, skips the tint instead of throwing.
        requireView().findViewById<ConstraintLayout?>(R.id.library_container)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )

        updateCardDesign(
            requireView().findViewById(R.id.single_img),
            requireView().findViewById(R.id.single_plus),
            requireView().findViewById(R.id.single_pencil),
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )

        updateCardDesign(
            requireView().findViewById(R.id.front_img),
            requireView().findViewById(R.id.front_plus),
            requireView().findViewById(R.id.front_pencil),
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )
        updateCardDesign(
            requireView().findViewById(R.id.back_img),
            requireView().findViewById(R.id.back_plus),
            requireView().findViewById(R.id.back_pencil),
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )

        requireView().findViewById<AppCompatTextView>(R.id.photo_document_library_title)
            .setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
            )
        requireView().findViewById<AppCompatTextView>(R.id.front_text)
            .setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
            )
        requireView().findViewById<AppCompatTextView>(R.id.back_text)
            .setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
            )
        requireView().findViewById<AppCompatTextView>(R.id.single_text)
            .setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryTextColor)
            )
    }

    private fun initScreen() {
        // Shows the cards for the current documentType before any later presenter answer arrives.
        updateDocState()
        // Both accept controls start disabled. A disabled View does not deliver clicks, so the
        // listeners below only fire once changeAcceptButtonState enables the controls.
        requireView().findViewById<AppCompatImageView>(R.id.ivAccept).apply { isEnabled = false }
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).apply { isEnabled = false }
        requireView().findViewById<AppCompatImageView>(R.id.ivAccept).setOnClickListener {
            presenter.onClickAgree()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setOnClickListener {
            presenter.onClickAgree()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the settings page with the permission still
        // missing adds the permission child again.
        checkPermission()
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).text = title
    }

    /**
     * Swaps the background drawable and the text colour first, then toggles both controls. When
     * enabled, the listeners are set again and replace the ones from initScreen; when disabled,
     * the old listeners stay but receive no clicks.
     */
    override fun changeAcceptButtonState(acceptButtonEnabled: Boolean) {
        changeAcceptBackground(acceptButtonEnabled)
        setBtnAcceptTextColor(acceptButtonEnabled)
        requireView().findViewById<AppCompatImageView>(R.id.ivAccept).apply { isEnabled = acceptButtonEnabled }
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).apply { isEnabled = acceptButtonEnabled }
        if (acceptButtonEnabled) {
            requireView().findViewById<AppCompatImageView>(R.id.ivAccept).setOnClickListener {
                presenter.onClickAgree()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setOnClickListener {
                presenter.onClickAgree()
            }
        }
    }

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        // true shows the permission panel with localized texts and routes its settings link to the
        // presenter; false removes the panel with gone and clears the link's listener.
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clReadPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clReadPermission).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.clPhotoPreview).setVisibility(
            visibility,
            true
        )
    }

    override fun openAppSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package Uri built from this app's package
        // name opens the system details page for this app.
        val intent = Intent()
        with(intent) {
            action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
    }

    override fun getDocState(docState: DocumentState) {
        // Stores the state the presenter sends and redraws the cards at once.
        documentType = docState
        updateDocState()
    }

    private fun updateDocState() {
        // SINGLE shows only the single card; every other DocumentState shows the front and back
        // cards and hides the single one.
        if (documentType == DocumentState.SINGLE) {
            requireView().findViewById<ConstraintLayout>(R.id.single_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.back_container).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.front_container).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.single_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.back_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.front_container).visibility =
                View.VISIBLE
        }
    }

    override fun permissionGranted(permissionName: String) {
        // Granting needs no presenter call here; the child is only removed.
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        // The presenter is told before the child is removed.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermission() {
        // Asks only when the permission is missing; the child fragment makes the request and
        // reports back through permissionGranted or permissionDenied.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Inside presenter.apply, an unqualified call resolves first to a presenter member of that
     * name and only then to this fragment, so a presenter getImageFromLibrary would change what
     * these taps call. Each slot is stored before the picker opens so that onActivityResult can
     * read it.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<ConstraintLayout>(R.id.front_container).setOnClickListener {
            selectedImage = 1
            getImageFromLibrary()
        }
        requireView().findViewById<ConstraintLayout>(R.id.back_container).setOnClickListener {
            selectedImage = 2
            getImageFromLibrary()
        }
        requireView().findViewById<ConstraintLayout>(R.id.single_container).setOnClickListener {
            selectedImage = 3
            getImageFromLibrary()
        }
    }

    private fun getImageFromLibrary() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, 1001)
    }

    @SuppressLint("NewApi")
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // True when READ_EXTERNAL_STORAGE is not granted, which is the only case in which
        // checkPermission adds the permission child.
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        // The child reports back to this fragment through mListener and receives the permission to
        // request in its arguments under PERMISSION_NAME.
        val fragment = PermissionRequestFragment()
        fragment.mListener = this
        val bundle = Bundle()
        bundle.putString(PermissionRequestFragment.PERMISSION_NAME, permission)
        fragment.arguments = bundle
        // Added into R.id.fragment_permission inside this fragment's layout, through this
        // fragment's own child manager, which restores it only once that layout exists.
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Only the picker started in getImageFromLibrary; the activity hands every result on again.
        if (reqCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                // Both the result Intent and its Uri are taken as non-null; if either is null, !!
                // throws NullPointerException.
                val imageUri = data!!.data!!
                // Glide decodes the Uri asynchronously, tied to this fragment, so a screen left
                // meanwhile gets no bitmap. The slot is the one the picker was opened for, even
                // if another card is tapped meanwhile.
                val imageSlot = selectedImage
                Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUri)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // A slot other than 1, 2 or 3, such as -1 in a fragment recreated
                            // while the picker was open, updates no card but still reaches
                            // saveImage below.
                            when (imageSlot) {
                                1 -> {
                                    // A fully transparent colour drawn with SRC_OVER leaves every
                                    // pixel unchanged. It replaces the accent SRC_IN tint from
                                    // setDesign, so the photo shows in its own colours.
                                    requireView().findViewById<AppCompatImageView>(R.id.front_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.front_img)
                                        .setImageBitmap(resource)
                                    // The add prompt is hidden and the pencil is shown, marking
                                    // the card as filled; cases 2 and 3 do the same for the back
                                    // and single cards.
                                    requireView().findViewById<LinearLayout>(
                                        R.id.add_front_image_layout
                                    ).visibility = View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.front_pencil).visibility =
                                        View.VISIBLE
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatImageView>(R.id.back_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.back_img)
                                        .setImageBitmap(resource)
                                    requireView().findViewById<LinearLayout>(
                                        R.id.add_back_image_layout
                                    ).visibility = View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.back_pencil).visibility =
                                        View.VISIBLE
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatImageView>(R.id.single_img)
                                        .setColorFilter(
                                            Color.TRANSPARENT,
                                            PorterDuff.Mode.SRC_OVER
                                        )
                                    requireView().findViewById<AppCompatImageView>(R.id.single_img)
                                        .setImageBitmap(resource)
                                    requireView().findViewById<LinearLayout>(
                                        R.id.add_single_image_layout
                                    ).visibility = View.GONE
                                    requireView().findViewById<AppCompatImageView>(R.id.single_pencil).visibility =
                                        View.VISIBLE
                                }
                            }
                            // The presenter receives the decoded bitmap together with the slot
                            // number, which tells front, back and single apart.
                            presenter.saveImage(resource, requireContext(), imageSlot)
                        }
                    })
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Log.e("Get image from library", "Something went wrong")
            }
        }
    }

    private fun removePermissionFragment() =
        childFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)?.let {
            try {
                return@let childFragmentManager.beginTransaction().remove(it).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }

    /**
     * Each view is optional and skipped when null. SRC_IN recolours the image and the plus icon to
     * the transparentColor80 value of the given colour while keeping their shapes; for the pencil,
     * its background is tinted, not its image.
     */
    private fun updateCardDesign(
        img: AppCompatImageView?,
        plus: AppCompatImageView?,
        pencil: AppCompatImageView?,
        color: String
    ) {
        img?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            PorterDuff.Mode.SRC_IN
        )
        plus?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            PorterDuff.Mode.SRC_IN
        )
        pencil?.background?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        // The enabled state uses the main gradient and the disabled state its alpha variant. Both
        // are then tinted with the primary button colour through addTint, which also receives the
        // state.
        val btnRes = if (isChecked) {
            R.drawable.ic_btn_main_gradient
        } else {
            R.drawable.ic_btn_main_gradient_alpha
        }
        // context!! throws NullPointerException when the fragment is not attached.
        val drawable = AppCompatResources.getDrawable(context!!, btnRes)

        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )

        requireView().findViewById<AppCompatImageView?>(R.id.ivAccept)?.let {
            it.setImageDrawable(drawable)
        }
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        // Enabled text uses the primary button text colour as it is; disabled text uses the
        // transparentColor70 value of the same colour.
        val color = if (isChecked) {
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor70(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
            )
        }

        // The colour is applied only while the fragment has a context.
        if (context != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setTextColor(color)
        }
    }

    override fun showFrontPreview(bitmap: Bitmap, isSingleImage: Boolean) {
        // This is the presenter-driven counterpart of the picker path: true fills the single card
        // and false fills the front card, with the same filter, bitmap and visibility steps as
        // onActivityResult.
        if (isSingleImage) {
            requireView().findViewById<AppCompatImageView>(R.id.single_img)
                .setColorFilter(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.SRC_OVER
                )
            requireView().findViewById<AppCompatImageView>(R.id.single_img)
                .setImageBitmap(bitmap)
            requireView().findViewById<LinearLayout>(
                R.id.add_single_image_layout
            ).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.single_pencil).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.front_img)
                .setColorFilter(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.SRC_OVER
                )
            requireView().findViewById<AppCompatImageView>(R.id.front_img)
                .setImageBitmap(bitmap)
            requireView().findViewById<LinearLayout>(
                R.id.add_front_image_layout
            ).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.front_pencil).visibility =
                View.VISIBLE
        }
    }

    override fun showBackPreview(bitmap: Bitmap) {
        // Presenter-driven fill of the back card, with the same steps as slot 2 in
        // onActivityResult.
        requireView().findViewById<AppCompatImageView>(R.id.back_img)
            .setColorFilter(
                Color.TRANSPARENT,
                PorterDuff.Mode.SRC_OVER
            )
        requireView().findViewById<AppCompatImageView>(R.id.back_img)
            .setImageBitmap(bitmap)
        requireView().findViewById<LinearLayout>(
            R.id.add_back_image_layout
        ).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.back_pencil).visibility =
            View.VISIBLE
    }

    override fun clearPreview(isFrontPreview: Boolean) {
        // true clears the front card and false clears the back card; this method never clears the
        // single card. The placeholder drawable replaces the bitmap, the add prompt returns and
        // the pencil is hidden.
        if (isFrontPreview) {
            requireView().findViewById<AppCompatImageView>(R.id.front_img)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.border_image_library
                    )
                )
            requireView().findViewById<LinearLayout>(
                R.id.add_front_image_layout
            ).show()
            requireView().findViewById<AppCompatImageView>(R.id.front_pencil).hide()
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.back_img)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.border_image_library
                    )
                )
            requireView().findViewById<LinearLayout>(
                R.id.add_back_image_layout
            ).show()
            requireView().findViewById<AppCompatImageView>(R.id.back_pencil).hide()
        }
        // The cleared placeholder needs the accent tint again, since showing a bitmap replaced it
        // with a transparent filter. The other cards keep theirs.
        updateCardDesign(
            requireView().findViewById(if (isFrontPreview) R.id.front_img else R.id.back_img),
            requireView().findViewById(if (isFrontPreview) R.id.front_plus else R.id.back_plus),
            requireView().findViewById(if (isFrontPreview) R.id.front_pencil else R.id.back_pencil),
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )
    }

    /**
     * Shows the presenter's title and description. Both dismiss controls only hide the frame.
     */
    override fun showErrorDialog(header: String, description: String) {
        requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).show()
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = header
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription).text = description
        // Each call sets both dismiss listeners again, replacing those from any earlier call.
        requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept)
            .setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
            }
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setOnClickListener {
                requireView().findViewById<FrameLayout>(R.id.frameDocumentErrorDialog).hide()
            }
        // The status icon background takes the warning colour. The lookup is typed nullable, so a
        // missing icon or background skips the tint.
        requireView().findViewById<AppCompatImageView?>(R.id.ivStatus)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.warningColor)
        )

        // SRC_IN recolours the accept icon to the primary button background colour while keeping
        // its shape.
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun setTranslation() {
        // Fills the title and the three card labels from the localized dictionary; setDesign sets
        // the colours of these same views.
        requireView().findViewById<AppCompatTextView>(R.id.photo_document_library_title)
            .text = Localization.dictionary.document_fromGallery_description
        requireView().findViewById<AppCompatTextView>(R.id.front_text)
            .text = Localization.dictionary.document_fromGallery_frontSide
        requireView().findViewById<AppCompatTextView>(R.id.back_text)
            .text = Localization.dictionary.document_fromGallery_backSide
        requireView().findViewById<AppCompatTextView>(R.id.single_text)
            .text = Localization.dictionary.document_shared_documentPhoto
    }
}
