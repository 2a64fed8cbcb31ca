/*
 * Binds each FormField into a row of the form list and turns the row's EditSpinner into a text
 * box, a date picker, a drop-down for sex or country, or a file picker, depending on the field's
 * value type. Binding first fills the row from the item. A text watcher is added last; it writes
 * each later edit back into itemList at the row's current adapter position, refreshes the trailing
 * icon, notifies actionListener through onUpdateData and, for required fields, runs the category's
 * validators. Date rows rewrite any stored date as yyyy-MM-dd, and file rows show a preview
 * decoded from the attached file, with PDFs rendered through PdfRenderer. The listener and both
 * choice lists are lateinit and must be set before rows are bound or used.
 */
package com.sdk.getidlib.ui.features.form

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.helpers.multiValidateWithErrorTextView
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.common.recycler.BaseAdapter
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.utils.ColorUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FormFieldsAdapter : BaseAdapter<FormField>(R.layout.recycler_form_field_item) {
  /**
   * Receives row events: keyboard hiding on focus, file requests on touch and a data update after
   * every stored edit. It must be assigned before any of these fire. It must also be assigned
   * before a DATE row with a stored value is bound, since that bind already calls updateItem.
   */
  lateinit var actionListener: RecyclerActionListener
  /**
   * countryList and sexList back the drop-downs of COUNTRY and SEX rows; each must be assigned
   * before a row of its type is bound, or the lateinit read throws.
   */
  lateinit var countryList: ArrayList<String>
  lateinit var sexList: ArrayList<String>
  private val dateFormat = "yyyy-MM-dd"
  /**
   * The one format in which dates are stored; Locale.US keeps the digits and field order the same
   * whatever the device locale.
   */
  private val sdf = SimpleDateFormat(dateFormat, Locale.US)
  /**
   * Each validator set is built once, on first use by a required field of a matching category, and
   * is then shared by all rows; the error texts are fixed and not localized.
   */
  private val emailFieldValidators by lazy { ValidationHelper.getEmailFieldValidators("Invalid email") }
  private val nameFieldValidators by lazy { ValidationHelper.getNameFieldValidators("Invalid text") }
  private val numberFieldValidators by lazy { ValidationHelper.getNumberFieldValidators("Invalid number") }
  private val phoneNumberFieldValidators by lazy { ValidationHelper.getPhoneNumberFieldValidators("Invalid phone number") }
  private val emptyFieldValidators by lazy { ValidationHelper.notEmptyValidator("Empty field") }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: FormField) = holder.itemView.run {
    // Filled on every bind; initFile calls show on it only for FILE rows.
    val fieldTypeText =
            this.findViewById<TextView>(R.id.file_description).apply {
              text =
                      Localization.dictionary.profileData_form_allowedFileFormats + " jpg, png, pdf"
            }
    val secondaryTextColor = ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
    fieldTypeText.setTextColor(secondaryTextColor)
    val textInputLayout = this.findViewById<TextInputLayout>(R.id.textInputLayout).apply {
      // Optional fields get the suffix with no space, for example Email(optional).
      hint = if (currentItem.isOptional) "${getTranslatedTitle(currentItem, currentItem.category)}(optional)" else getTranslatedTitle(currentItem, currentItem.category)
      isHintAnimationEnabled = currentItem.value.isBlank()
      setHintTextColor(ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor)))
      setDefaultHintTextColor(ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor)))
      // ColorStateList takes the first spec that matches, so an unfocused box gets
      // inputBorderColor and a focused one inputActiveBorderColor.
      val colorStates = arrayOf(
              intArrayOf(-android.R.attr.state_focused),
              intArrayOf(android.R.attr.state_focused)
      )

      val colors = intArrayOf(
              ColorUtils.parse(ThemeInstance.theme.inputBorderColor),
              ColorUtils.parse(ThemeInstance.theme.inputActiveBorderColor)
      )
      setBoxStrokeColorStateList(ColorStateList(colorStates, colors))
    }
    if (currentItem.valueType == FormValueType.FILE) {
      setFileImage(holder.itemView, currentItem.file)
    }

    val field = this.findViewById<EditSpinner>(R.id.eSField).apply {
      // A recycled row drops the watcher of its earlier bind first, so that it does not fire on
      // setText below.
      (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
      setText(currentItem.value)
      setTextColor(ColorUtils.parse(ThemeInstance.theme.inputTextColor))

      // Tinting textCursorDrawable needs API 29 (Q); older devices keep their default cursor.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) textCursorDrawable?.setColorFilter(ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.inputTextColor)), PorterDuff.Mode.SRC_IN)
    }
    // Rows with an attached file skip this icon refresh on bind. Otherwise a non-blank value gets
    // the full accent tint and a blank one the transparentColor70 variant.
    if (currentItem.file == null) field.let { setFieldType(it, currentItem.valueType, !currentItem.value.isBlank()) }
    field.setSpinner(currentItem.valueType)
    // Order matters: initDate clears the touch listener of every non-DATE row, so initFile must
    // run after it for FILE rows to keep their picker listener.
    field.initDate(currentItem.value, currentItem.valueType, currentItem.category, holder.adapterPosition)
    field.initFile(holder.itemView, currentItem.valueType, holder.adapterPosition)
    // Added after the setText calls above, so filling the view during bind does not fire this new
    // watcher. It is kept in the view's tag for the next bind of the row to remove.
    field.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable?) {
        setFieldType(field, currentItem.valueType, !editable.isNullOrBlank())
        // holder.adapterPosition is read when the edit happens, not at bind time, so the edit goes
        // to whatever item the row shows at that moment.
        field.updateItem(holder.adapterPosition)
        // Optional fields are never validated here, so they may stay blank without an error.
        if (!currentItem.isOptional) {
          field.multiValidateWithErrorTextView(currentItem.category.setValidation(), justTriggerValidation = true)
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }.also { field.tag = it })
    field.onFocusChangeListener = object : View.OnFocusChangeListener {
      override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Every non-TEXT type gets its value from a picker or a list, so focusing it asks the
        // listener to hide the keyboard.
        if (hasFocus && currentItem.valueType != FormValueType.TEXT) {
          actionListener.onHideKeyboard()
        }
      }
    }

    // Every FILE row is made non-focusable, whether or not a file is attached, so taps reach only
    // the touch listener set by initFile.
    if (currentItem.valueType == FormValueType.FILE) {
      field.isFocusable = false
    }
  }

  /**
   * Picks the decoder by a substring of the whole path, checked in the order jpg, png, pdf. A path
   * matching none, or a null file, leaves the image view as it was.
   */
  private fun setFileImage(itemView: View, file: File?) {
    file?.let {
      when {
        file.path.contains("jpg") -> {
          itemView.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
        file.path.contains("png") -> {
          itemView.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
        file.path.contains("pdf") -> {
          // Only the first rendered page is shown as the preview; a PDF that renders no page shows
          // none.
          itemView.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(pdfToBitmap(itemView.context, file)?.firstOrNull())
        }
      }

      val editSpinner = itemView.findViewById<EditSpinner>(R.id.eSField)
      editSpinner.isFocusable = false

    }
  }

  /**
   * On ACTION_UP the text is cleared, which through the row's watcher stores an empty value, and
   * then getFile asks the listener for a file for the position captured at bind. Returning false
   * lets the view still handle the touch itself.
   */
  private fun EditSpinner.initFile(itemView: View, valueType: FormValueType, position: Int) {
    if (valueType == FormValueType.FILE) {
      itemView.findViewById<TextView>(R.id.file_description).show()
      this.setOnTouchListener { _, motionEvent ->
        when (motionEvent.action) {
          MotionEvent.ACTION_UP -> {
            setText(String.empty)
            actionListener.getFile(position)
          }
          else -> {
          }
        }
        false
      }

    }

  }

  /**
   * Copies the spinner's current text into the item at position and notifies the listener; called
   * from the row's watcher and from initDate.
   */
  internal fun EditSpinner.updateItem(position: Int) {
    itemList[position].value = text?.toString()!!
    actionListener.onUpdateData()
  }

  private fun EditSpinner.initDate(value: String?, valueType: FormValueType, category: CategoryType, position: Int) {
    // Non-DATE rows drop any touch listener that a recycled row kept from an earlier DATE bind.
    if (valueType != FormValueType.DATE) {
      setOnTouchListener(null)
      return
    }
    val calendar = Calendar.getInstance()
    if (!value.isNullOrEmpty()) {
      // Short values without dots are read as yyMMdd, values with dots as dd.MM.yyyy
      val date = if (!value.contains(".") && value.length <= 6) {
        // SimpleDateFormat places a two-digit year within 80 years before and 20 years after the
        // current time, so 990101 reads as 1 January of the year in that window ending in 99.
        SimpleDateFormat("yyMMdd", Locale.US).parse(value)!!
      } else if (value.contains(".")) {
        SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(value)!!
      } else {
        sdf.parse(value)!!
      }
      calendar.time = date
      // The value is rewritten as yyyy-MM-dd, so the next bind of this row takes the sdf branch.
      // This setText runs before the row's new watcher is attached, which is why updateItem is
      // called explicitly to store it.
      setText(sdf.format(date))
      updateItem(position)
    }

    // One dialog is built per bind; it opens at the stored date, or at the current date when the
    // value is empty.
    val datePicker = initDatePickerDialog(this, calendar, category)
    this.setOnTouchListener { v, motionEvent ->
      when (motionEvent.action) {
        MotionEvent.ACTION_UP -> datePicker.show()
      }
      false
    }
  }

  private fun initDatePickerDialog(view: EditSpinner, calendar: Calendar, category: CategoryType): DatePickerDialog {
    val dialog = DatePickerDialog(
            view.context,
            initDateChangeListener(view, calendar),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
    )
    // Date of birth and date of issue cannot be after the moment the dialog is built, and date of
    // expiry cannot be before it; other categories have no limit.
    when (category) {
      CategoryType.DATE_OF_BIRTH -> dialog.datePicker.maxDate = Date().time
      CategoryType.DATE_OF_EXPIRY -> dialog.datePicker.minDate = Date().time
      CategoryType.DATE_OF_ISSUE -> dialog.datePicker.maxDate = Date().time
      else -> {
      }
    }
    return dialog
  }

  /**
   * The picker and Calendar both count months from 0, so month passes through unchanged; setText
   * here fires the row's watcher, which stores the formatted date.
   */
  private fun initDateChangeListener(view: EditSpinner, calendar: Calendar) =
          DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            view.setText(sdf.format(calendar.time))
          }

  private fun EditSpinner.setSpinner(valueType: FormValueType) {
    // Types other than SEX and COUNTRY get an empty adapter, so a recycled row stops offering the
    // list from its earlier bind.
    val adapter = when (valueType) {
      FormValueType.SEX -> initAdapterWithList(this, sexList)
      FormValueType.COUNTRY -> initAdapterWithList(this, countryList)
      else -> CustomArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, emptyList())
    }
    if (valueType == FormValueType.SEX) {
      this.isFocusable = false
    }
    setAdapter(adapter)
  }

  private fun initAdapterWithList(view: EditSpinner, contentList: ArrayList<String>) =
          CustomArrayAdapter(view.context, R.layout.simple_spinner_item_white, contentList, ColorUtils.parse(ThemeInstance.theme.inputTextColor), ColorUtils.parse(ThemeInstance.theme.inputBackgroundColor))

  /**
   * isActive is true when the field holds non-blank text, and it selects the full accent tint over
   * the transparent one.
   */
  internal fun setFieldType(view: EditSpinner, valueType: FormValueType, isActive: Boolean) {
    setFieldType(view, getDrawableType(view, valueType, isActive))
  }

  /**
   * Returns null only for TEXT. Every other type gets its icon, tinted in SRC_IN mode so the
   * icon's shape is drawn only in the chosen color.
   */
  private fun getDrawableType(view: EditSpinner, fieldType: FormValueType, isActive: Boolean) =
          when (fieldType) {
            FormValueType.TEXT -> null
            FormValueType.DATE -> R.drawable.ic_calendar
            FormValueType.SEX, FormValueType.COUNTRY -> R.drawable.ic_arrow_down_white
            FormValueType.FILE -> R.drawable.ic_upload_file
          }?.let {
            AppCompatResources.getDrawable(view.context, it)!!.apply {
              setColorFilter(
                      if (isActive) ColorUtils.parse(ThemeInstance.theme.accentColor)
                      else ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.accentColor)),
                      PorterDuff.Mode.SRC_IN
              )
            }
          }

  /**
   * A null drawable, meaning a TEXT row, makes the field editable, while any icon makes it
   * non-editable so input comes from a picker or list. The same drawable is passed on in both
   * branches.
   */
  private fun setFieldType(spinner: EditSpinner, drawable: Drawable?) {
    if (drawable == null) {
      spinner.setEditable(true)
      spinner.setDropDownDrawable(drawable)
    } else {
      spinner.setEditable(false)
      spinner.setDropDownDrawable(drawable)
    }
  }

  /**
   * Renders every page into its own ARGB_8888 bitmap, although setFileImage uses only the first.
   */
  private fun pdfToBitmap(context: Context, pdfFile: File): ArrayList<Bitmap>? {
    val bitmaps = ArrayList<Bitmap>()
    try {
      val renderer = PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
      val pageCount = renderer.pageCount
      for (i in 0 until pageCount) {
        val page = renderer.openPage(i)

        // Integer division: with densityDpi 420 and a 612 by 792 point page, 420/72 is 5, giving a
        // 3060 by 3960 bitmap of about 48 MB.
        val width = context.resources.displayMetrics.densityDpi / 72 * page.width
        val height = context.resources.displayMetrics.densityDpi / 72 * page.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        bitmaps.add(bitmap)

        page.close()
      }
      renderer.close()
    } catch (e: Exception) {
      e.printStackTrace()
    } catch (e: OutOfMemoryError) {
      // A failing open or render is logged and the pages rendered so far are returned, possibly
      // none. Running out of memory returns null, and setFileImage then passes null to the image
      // view.
      e.printStackTrace()
      return null
    }
    return bitmaps
  }

  /**
   * Maps each category to its shared validator array. The when has no else branch, so any new
   * CategoryType needs a branch here before the code compiles.
   */
  private fun CategoryType.setValidation(): Array<InputValidator> {
    return when (this) {
      CategoryType.FIRST_NAME -> nameFieldValidators
      CategoryType.LAST_NAME -> nameFieldValidators
      CategoryType.EMAIL -> emailFieldValidators
      CategoryType.PHONE_NUMBER -> phoneNumberFieldValidators
      CategoryType.DOCUMENT_NUMBER -> numberFieldValidators
      CategoryType.PERSONAL_NUMBER -> numberFieldValidators
      CategoryType.DATE_OF_BIRTH -> emptyFieldValidators
      CategoryType.ADDRESS -> emptyFieldValidators
      CategoryType.BIRTH_PLACE -> emptyFieldValidators
      CategoryType.NATIONALITY -> emptyFieldValidators
      CategoryType.SEX -> emptyFieldValidators
      CategoryType.CUSTOM -> emptyFieldValidators
      CategoryType.CITY_OF_RESIDENCE -> emptyFieldValidators
      CategoryType.COUNTRY_OF_RESIDENCE -> emptyFieldValidators
      CategoryType.DATE_OF_ISSUE -> emptyFieldValidators
      CategoryType.DATE_OF_EXPIRY -> emptyFieldValidators
    }
  }

  /**
   * Every category takes its label from Localization.dictionary except BIRTH_PLACE and CUSTOM,
   * which show the item's own title. Like setValidation, it must cover each CategoryType.
   */
  private fun getTranslatedTitle(item: FormField, categoryType: CategoryType): String {
    return when (categoryType) {
      CategoryType.FIRST_NAME -> Localization.dictionary.profileData_fieldCategories_firstName
      CategoryType.LAST_NAME -> Localization.dictionary.profileData_fieldCategories_lastName
      CategoryType.EMAIL -> Localization.dictionary.profileData_fieldCategories_email
      CategoryType.DATE_OF_BIRTH -> Localization.dictionary.profileData_fieldCategories_dateOfBirth
      CategoryType.ADDRESS -> Localization.dictionary.profileData_fieldCategories_address
      CategoryType.BIRTH_PLACE -> item.title
      CategoryType.NATIONALITY -> Localization.dictionary.profileData_fieldCategories_nationality
      CategoryType.PERSONAL_NUMBER -> Localization.dictionary.profileData_fieldCategories_personalNumber
      CategoryType.DOCUMENT_NUMBER -> Localization.dictionary.profileData_fieldCategories_documentNumber
      CategoryType.SEX -> Localization.dictionary.profileData_fieldCategories_sex
      CategoryType.CUSTOM -> item.title
      CategoryType.PHONE_NUMBER -> Localization.dictionary.profileData_fieldCategories_phone
      CategoryType.CITY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_cityOfResidence
      CategoryType.COUNTRY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_countryOfResidence
      CategoryType.DATE_OF_ISSUE -> Localization.dictionary.profileData_fieldCategories_dateOfIssue
      CategoryType.DATE_OF_EXPIRY -> Localization.dictionary.profileData_fieldCategories_dateOfExpiry
    }
  }
}
