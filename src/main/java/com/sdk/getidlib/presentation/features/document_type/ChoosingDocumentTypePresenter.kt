/*
 * Drives the country and document type choice screen. It derives the current country from the
 * stored choice, the device's country or a placeholder, builds that country's document list, and
 * enables the accept button once a document with a title is stored. On start it clears captured
 * front and back media and strips the document capture steps from the active flow. On accept it
 * inserts the camera or library capture step after the current screen and navigates.
 * initCurrentCountry must set currentCountry before the helpers that dereference it run.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

internal class ChoosingDocumentTypePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository
) : BasePresenterImpl<ChoosingDocumentTypeContract.View>(), ChoosingDocumentTypeContract.Presenter {

    override lateinit var view: ChoosingDocumentTypeContract.View

    override var flowScreen = Screens.ChooseDocumentType.screenKey

    override var eventScreenName: String? = EventScreenType.DOCUMENT_TYPE

    override var formTitleScreen: String? = null
    private var phoneLocale: String? = null

    /**
     * The title is either a real country name or the placeholder text, which isCountryTitleDefault
     * compares against; several helpers dereference this with !!.
     */
    private var currentCountry: FormField? = null
    private var dataCountry: DataCountry? = null
    private var documentList: ArrayList<Document> = ArrayList()

    /**
     * Starts as SINGLE and changes only in selectedDocument; showDocumentImageCamera uses it to
     * pick the guideline screen.
     */
    private var docState: DocumentState = DocumentState.SINGLE

    override fun onStart() {
        super.onStart()

        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.document_choice_header)

        // Clears front and back media from an earlier attempt, so a new document choice starts
        // without captured images.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)

        showData()
        // Удаляем все шаги сбора документа из списка шагов
        val flows = flowRepository.getActiveFlows()
        flowRepository.onUpdateFlows(
            flows.filterNot {
                it.name == Screens.FrontPhotoDocument.screenKey ||
                        it.name == Screens.FrontGuideline.screenKey ||
                        it.name == Screens.BackPhotoDocument.screenKey ||
                        it.name == Screens.LibraryPhotoDocument.screenKey
            }
        )
    }

    /**
     * The leave-screen event is sent before navigating, and its callback shows the dialog via
     * showDialogEaAlreadyExists. When gallery uploads are allowed the user is asked for a source;
     * otherwise the camera path runs directly.
     */
    override fun onClickAgree() {
        eventScreenName?.let {
            eventsRepository.sendStatusLeavedScreen(it) {
                showDialogEaAlreadyExists()
            }
        }
        if (repository.getAllowDocumentPhotosFromGallery()) {
            view.showPickImageDialog()
        } else {
            showDocumentImageCamera()
        }
    }

    /**
     * Adds the front photo step before navigating. With guidelines enabled, SINGLE documents go to
     * the passport guideline and FRONT_BACK or TOP_BOTTOM to the front guideline; otherwise the
     * next flow screen opens.
     */
    override fun showDocumentImageCamera() {
        addFlowItem(Screens.FrontPhotoDocument.screenKey)
        if (repository.isShowGuideline()) {
            when (docState) {
                DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
            }
        } else {
            navigateToNextFlowScreen()
        }
    }

    override fun showDocumentImageLibrary() {
        addFlowItem(Screens.LibraryPhotoDocument.screenKey)
        navigateToNextFlowScreen()
    }

    /**
     * The step goes in at the index the flow repository gives for the next screen. contains uses
     * ScreenFlowItem equality, so a repeated call does not add the step twice. The list is written
     * back either way.
     */
    private fun addFlowItem(flowItemKey: String) {
        val item = ScreenFlowItem(flowItemKey, true)
        val flows = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        // Insert the step right after the current screen
        if (!flows.contains(item)) {
            flows.add(flowRepository.getIndexNextScreen(), item)
        }

        flowRepository.onUpdateFlows(flows)
    }

    /**
     * Stores the tag form; for example, Locale("en", "US") becomes "en-US".
     */
    override fun setPhoneLocale(locale: Locale) {
        phoneLocale = locale.toLanguageTag()
    }

    /**
     * The country is stored before initCurrentCountry, so its name, not the device country,
     * becomes the title. The stored document is replaced by a new Document, so one from the
     * previous country is not kept. first throws if no country has this name.
     */
    override fun selectedCountry(country: String) {
        repository.onUpdateCountry(getCountryByName(country))
        repository.onUpdateDocument(Document())
        initCurrentCountry()
        initDocumentList()
        checkToShowDocumentList()
        screenDescriptionShowing()
    }

    /**
     * Both the stored document and docState come from the same title lookup in documentList; an
     * unknown title makes first throw.
     */
    override fun selectedDocument(document: String) {
        repository.onUpdateDocument(getDocumentByName(document))
        docState = DocumentConverter.getDocumentComposition(getDocumentByName(document))
        changeAcceptButtonState()
        screenDescriptionShowing()
    }

    /**
     * With no countries nothing is shown and currentCountry stays unset. initCurrentCountry runs
     * first because the later steps read currentCountry.
     */
    private fun showData() {
        if (Localization.dictionary.countries.isNullOrEmpty()) {
            return
        }
        initCurrentCountry()
        initDocumentList()
        showCountries()
        checkToShowDocumentList()
        screenDescriptionShowing()
    }

    /**
     * The description appears while no country is chosen or the stored document's title is blank,
     * and is cleared with null once both are set.
     */
    private fun screenDescriptionShowing() {
        view.screenDescriptionContent(
            when {
                isCountryTitleDefault() -> Localization.dictionary.document_choice_description
                repository.getDocument().title.isBlank() -> Localization.dictionary.document_choice_description
                else -> null
            }
        )
    }

    private fun getCountryByName(countryName: String): Country {
        return Localization.dictionary.countries.first { it.name == countryName }
    }

    private fun getDocumentByName(document: String): Document {
        return documentList.first { it.title == document }
    }

    /**
     * Priority is the stored country name, then the device country's translated name if it is
     * listed, then the placeholder. For example, with no stored country and no entry matching the
     * device's ISO3 code, the title is the placeholder and no document list is built.
     */
    private fun initCurrentCountry() {
        val title =
            if (repository.getCountry().name.isNullOrBlank()) {
                getPhoneTranslatedCountry()
                    .takeIf { isContainsPhoneCountry() && it != null }
                    ?: Localization.dictionary.document_choice_countryPlaceholder
            } else repository.getCountry().name!!

        currentCountry = FormField(title, FormValueType.COUNTRY)
    }

    /**
     * Case-insensitive substring match on the country field, ignoring entries without a name.
     */
    private fun isContainsPhoneCountry(): Boolean {
        Localization.dictionary.countries.find {
            it.name != null && it.country?.contains(Locale.getDefault().isO3Country, true) == true
        }?.let {
            return true
        }
        return false
    }

    /**
     * Exact, case-sensitive match. A matching entry with a null name still yields null, which
     * initCurrentCountry replaces with the placeholder.
     */
    private fun getPhoneTranslatedCountry(): String? {
        Localization.dictionary.countries.find {
            it.country == Locale.getDefault().isO3Country
        }?.let {
            return it.name
        }
        return null
    }

    /**
     * Rebuilds the list from the country whose name equals the title. Types that the converter
     * maps to null are skipped, and the found Country is stored back in the repository.
     */
    private fun initDocumentList() {
        if (isCountryTitleDefault()) {
            return
        }
        documentList = arrayListOf()
        val country =
            Localization.dictionary.countries.find {
                it.name == currentCountry!!.title
            }!!
        country.documentTypes?.forEach {
            documentList.add(DocumentConverter.getDocumentField(it)
                ?: return@forEach)
        }
        repository.onUpdateCountry(country)
    }

    /**
     * Null or blank names are left out of the dropdown; map is used only for its side effect.
     */
    private fun showCountries() {
        val countriesList = arrayListOf<String>()
        Localization.dictionary.countries.map { country ->
            country.name?.let {
                if (it.isNotBlank())
                    countriesList.add(it)
            }
        }
        view.showDropDownView(currentCountry!!)
        view.setCountriesDropDown(countriesList)
    }

    /**
     * No list is shown for the placeholder, and the button state is then left unchanged.
     */
    private fun checkToShowDocumentList() {
        if (isCountryTitleDefault()) {
            return
        }
        view.showDocumentList(
            documentList, repository.getDocument()
        )
        changeAcceptButtonState()
    }

    private fun isCountryTitleDefault(): Boolean {
        return currentCountry!!.title == Localization.dictionary.document_choice_countryPlaceholder
    }

    /**
     * The button is enabled only when the stored document's title is non-blank.
     */
    private fun changeAcceptButtonState() {
        val status = repository.getDocument().let { !it.title.isBlank() }
        view.changeAcceptButtonState(status)
    }
}
