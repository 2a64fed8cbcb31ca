/*
 * Runs the start-up of a verification session and turns the server configuration into an ordered
 * list of screens. setData must come first: it stores the credentials, the base URL, the flow name
 * and the locale. onStart then chains requests through nested handleRequest callbacks: JWT if
 * needed, then configuration, locales, translations and country translations. After the
 * translations arrive, saveSteps fills screenFlowList and documents from the flow steps. mapData
 * reads documents to build the country list, and only then does navigation to the first flow
 * screen start.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import android.util.Log

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.CountriesDocumentTypes
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FormFieldCreator

import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal class GetIdPresenter : BasePresenterImpl<GetIdContract.View>, GetIdContract.Presenter {

    override var flowScreen: String? = null
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    override lateinit var view: GetIdContract.View
    lateinit var context: Context
    private val setupRepository: SetupRepository
    override val flowRepository: FlowRepository
    private val livenessRepository: LivenessRepository
    private val videoRecordingRepository: VideoRecordingRepository
    private val formRepository: FormRepository
    private val documentTypeRepository: DocumentTypeRepository
    private val appPreferences: AppPreferences
    /**
     * Set only by setData from a caller-supplied jwt; while null, onStart asks the server for one
     * using customerID.
     */
    private var token: String? = null
    private var customerID: String? = null
    private var flowName: String? = null
    private var barMode: ActionBarMode? = null
    private var isContentUnderToolbar = false
    /**
     * Starts as the device language tag, is replaced by setData, and is then narrowed by
     * getTranslations to a locale the server lists.
     */
    var locale: String = Locale.getDefault().toLanguageTag()
    /**
     * Screen keys in the order the flow steps are read, appended by the add*Step methods and
     * handed to flowRepository as a whole in saveSteps.
     */
    private val screenFlowList = ArrayList<ScreenFlowItem>()
    /**
     * Replaced by each document step that carries countriesDocumentTypes, so the last such step
     * wins; mapData reads it afterwards.
     */
    private var documents = emptyList<CountriesDocumentTypes>()

    constructor(
        setupRepository: SetupRepository,
        flowRepository: FlowRepository,
        livenessRepository: LivenessRepository,
        videoRecordingRepository: VideoRecordingRepository,
        formRepository: FormRepository,
        documentTypeRepository: DocumentTypeRepository,
        appPreferences: AppPreferences
    ) : super() {
        this.setupRepository = setupRepository
        this.flowRepository = flowRepository
        this.livenessRepository = livenessRepository
        this.videoRecordingRepository = videoRecordingRepository
        this.formRepository = formRepository
        this.documentTypeRepository = documentTypeRepository
        this.appPreferences = appPreferences
    }

    override fun onStart() {
        // A fetched token is stored only in appPreferences, so token stays null. A null or empty
        // token in the response ends the chain and configuration is never requested.
        if (token == null) {
            handleRequest(data = { setupRepository.getJwt(customerID) }, onSuccess = {
                if(it?.token.isNullOrEmpty().not()) {
                    appPreferences.jwt = it?.token
                    getConfiguration()
                }
            })
        } else {
            getConfiguration()
        }
    }

    private fun getConfiguration() {
        handleRequest(
            data = { setupRepository.getPermissions(flowName) },
            onSuccess = { it?.let { parseConfiguration(it) } }
        )
    }

    /**
     * A configuration without a theme skips styling, but translations and the flow are still
     * loaded.
     */
    private fun parseConfiguration(permissions: ConfigurationResponse) {
        permissions.styles?.theme?.let { theme ->
            ThemeInstance.setTheme(theme)
            view.setBaseColors(theme.primaryBackgroundColor, theme.primaryTextColor,theme.accentColor)
        }
        getTranslations(permissions)
    }

    /**
     * Component names other than the seven handled are skipped. Example: [welcome, document, form,
     * thanks] yields Consent, the document screens, Form and ThankYou. Because the form index 2 is
     * greater than the document index 1, prefill is turned on.
     */
    internal fun saveSteps(flow: List<Flow>) {
        for (step in flow) {
            when (step.component) {
                "welcome" -> addWelcomeStep()
                "form" -> addFormStep(step)
                "document" -> addDocumentStep(step)
                "selfie" -> addSelfieStep(step)
                "video" -> addVideoStep(step)
                "liveness" -> addLivenessStep(step)
                "thanks" -> addThanksStep()
            }
        }

        val formStepIndex = flow.indexOfFirst { it.component == "form" }
        val documentStepIndex = flow.indexOfFirst { it.component == "document" }

        // A form that follows the document step needs prefilling
        if (formStepIndex != -1 && documentStepIndex != -1 && formStepIndex > documentStepIndex) {
            documentTypeRepository.setPrefillRequired(true)
        }

        flowRepository.onUpdateFlows(screenFlowList)
    }

    /**
     * showDocumentChoice true adds ChooseDocumentType. False together with allowFromGallery true
     * adds PickDocumentImage instead, and null adds neither. Example: false, true, showGuide true
     * gives PickDocumentImage, FrontGuideline, FrontPhotoDocument. The front photo screen is
     * always added last.
     */
    private fun addDocumentStep(step: Flow) {
        documentTypeRepository.saveAllowDocumentPhotosFromGallery(step.allowFromGallery)
        documentTypeRepository.setShowGuideline(step.showGuide)
        if (step.showDocumentChoice == true) screenFlowList.add(
            ScreenFlowItem(
                name = Screens.ChooseDocumentType.screenKey
            )
        )
        if (step.showDocumentChoice == false && step.allowFromGallery == true) screenFlowList.add(
            ScreenFlowItem(
                name = Screens.PickDocumentImage.screenKey
            )
        )
        if (step.showGuide == true) screenFlowList.add(
            ScreenFlowItem(
                name = Screens.FrontGuideline.screenKey
            )
        )
        screenFlowList.add(ScreenFlowItem(name = Screens.FrontPhotoDocument.screenKey))
        step.countriesDocumentTypes?.let { documents = it }
    }

    private fun addThanksStep() {
        setupRepository.isThankYouScreen = true
        screenFlowList.add(ScreenFlowItem(name = Screens.ThankYou.screenKey))
    }

    private fun addLivenessStep(step: Flow) {
        livenessRepository.setLivenessServers(step.servers)
        // The liveness step's own JWT is kept apart from the session jwt in appPreferences.
        appPreferences.livenessJwt = step.jwt
        screenFlowList.add(ScreenFlowItem(name = Screens.LivenessCheck.screenKey))
    }

    private fun addVideoStep(step: Flow) {
        // Both maxVideoDuration and phrases are required for a video step; a null value throws
        // NullPointerException here.
        videoRecordingRepository.setVideoDuration(step.maxVideoDuration!!)
        videoRecordingRepository.setPhrases(step.phrases!!)
        screenFlowList.add(ScreenFlowItem(name = Screens.VideoRecording.screenKey))
        screenFlowList.add(ScreenFlowItem(name = Screens.VideoRecordingPreview.screenKey))
    }

    /**
     * The guideline screen comes before the selfie screen only when showGuide is true.
     */
    private fun addSelfieStep(step: Flow) {
        if (step.showGuide == true) screenFlowList.add(
            ScreenFlowItem(
                name = Screens.SelfieGuideline.screenKey
            )
        )
        screenFlowList.add(ScreenFlowItem(name = Screens.Selfie.screenKey))
    }

    private fun addFormStep(step: Flow) {
        // The screen item carries this key so the form screen can find its own field list among
        // those of other form steps. The count of stored lists keeps the keys of form steps built
        // in the same millisecond apart.
        val newKey = System.currentTimeMillis().toString() + "_" + formRepository.getFormFields().size
        val fieldsMap = formRepository.getFormFields().toMutableMap()

        val newFields = step.fields.map { field ->
            FormFieldCreator.createFormField(field)
        } as ArrayList<FormField>

        // Caller-supplied profile values prefill this form's fields by fieldType. Only the first
        // field of a type is filled. Matched entries are used up, so a later form step cannot fill
        // the same type again. Example: profile [email, phone] and a form with an email field fill
        // email, and only phone is stored back.
        val profileData = formRepository.getProfileData()
        val remainingProfileData = ArrayList<Fields>()

        profileData.forEach { profile ->
            val matchingField = newFields.find { newField ->
                newField.fieldType == profile.fieldType
            }
            if (matchingField != null) {
                matchingField.value = profile.content
            } else {
                remainingProfileData.add(profile)
            }
        }

        formRepository.setProfileData(remainingProfileData)

        // The map holds every earlier form's fields plus this one under newKey, and the whole map
        // is handed back to formRepository.
        fieldsMap[newKey] = newFields

        formRepository.addFormFields(fieldsMap)
        screenFlowList.add(ScreenFlowItem(name = Screens.Form.screenKey, false, false, newKey))
    }

    private fun addWelcomeStep() {
        screenFlowList.add(ScreenFlowItem(name = Screens.Consent.screenKey))
    }

    /**
     * The chosen locale is the first server locale whose code appears inside the current tag, with
     * the device tag as fallback. Example: tag "en-US" with server locales [de, en] picks "en".
     */
    private fun getTranslations(permissions: ConfigurationResponse) {
        handleRequest(
            data = { setupRepository.getLocales() },
            onSuccess = {
                locale = it?.locales?.firstOrNull { localesForResponse -> locale.contains(localesForResponse.locale!!) }
                    ?.locale
                    ?: Locale.getDefault().toLanguageTag()
                setupRepository.selectedLocale = locale
                handleRequest(
                    data = { setupRepository.getTranslations(locale) },
                    onSuccess = {
                        it?.translations?.let { translations ->
                            Localization.setDictionary(translations)
                            saveSteps(permissions.flow)
                            // The country list is built only after saveSteps, because mapData
                            // reads the document types that addDocumentStep stored in documents.
                            // The network call runs on the IO dispatcher, and parsing and
                            // navigation run on Main. A failed request or a response without
                            // translations is only logged.
                            GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.e("request", e.message, e) }) {
                                val countriesResponse =
                                    withContext(Dispatchers.IO) { setupRepository.getCountryTranslations(locale) }

                                // A response with no body ends the chain quietly: countries are
                                // not set, no navigation happens and no start event is sent.
                                if (countriesResponse.body() != null) {
                                    val jsonString = countriesResponse.body()!!.string()
                                    val jsonObject = JSONObject(jsonString)
                                    val countryTranslations =
                                        jsonObject.getJSONObject("translations")
                                    mapData(countryTranslations)
                                    navigateToNextFlowScreen()
                                    eventsRepository.verificationFlowStart()
                                }
                            }
                        }
                    }
                )
            }
        )
    }

    /**
     * Only keys containing "x_countries_" are read. The key's value becomes the first Country
     * argument, and the key without the prefix becomes the name. When a stored document entry's
     * country appears in the key, that entry's country and document types are used instead of the
     * name. The set drops repeated values before they are saved to appPreferences.
     */
    internal fun mapData(jsonObject: JSONObject) {
        val countries = mutableListOf<Country>()
        val shortNames = mutableSetOf<String>()

        for (key in jsonObject.keys()) {
            if (key.contains("x_countries_")) {
                val shortName = jsonObject.get(key).toString()
                val name = key.removePrefix("x_countries_")
                val document = documents.firstOrNull { key.contains(it.country) }
                shortNames.add(shortName)
                countries += if (document != null) {
                    Country(shortName, document.country, document.documentTypes)
                } else {
                    Country(shortName, name)
                }
            }
        }

        Localization.dictionary.setCountries(countries)
        appPreferences.countries = shortNames
    }

    /**
     * A cancel event is recorded on every stop, before the base class handles it.
     */
    override fun onStop() {
        eventsRepository.verificationFlowCancel()
        super.onStop()
    }

    /**
     * The relaunch check runs before the context is stored and the view is set up, so a stale
     * fragment stack is cleared first.
     */
    override fun init(context: Context) {
        checkRelaunchApp()
        this.context = context
        view.init()
    }

    override fun setData(
        jwt: String?,
        apiKey: String?,
        customerId: String?,
        url: String,
        name: String?,
        locales: String?
    ) {
        // Reset on every call so that an earlier jwt is not reused; a null jwt then makes onStart
        // fetch one.
        this.token = null
        jwt?.let {
            this.token = it
            appPreferences.jwt = it
        }
        // Null apiKey, customerId and name leave any earlier values in place, while url always
        // replaces baseUrl.
        apiKey?.let {
            setupRepository.apiKey = it
        }
        customerId?.let {
            this.customerID = it
        }
        setupRepository.baseUrl = url
        name?.let {
            this.flowName = it
            setupRepository.addConfigurationName(it)
        }
        // A null locale falls back to the device language tag.
        this.locale = locales ?: Locale.getDefault().toLanguageTag()
    }

    /**
     * With one fragment left the session is exited; otherwise the presenter goes back one step.
     */
    override fun backPressed(countOfFragments: Int) {
        if (countOfFragments == 1) {
            exit()
        } else {
            back()
        }
    }

    /**
     * Applies the current barMode; while it is null nothing changes.
     */
    override fun setFirstActionBarMode() = changeMode()

    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        barMode = toolbarMode
        isContentUnderToolbar = true
        changeMode()
    }

    override fun onClickActionMenu() {
        view.onClickActionMenu()
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupRepository.addMetadata(version, locale, deviceId)
    }

    override fun setMetadataLabel(metadata: Label) {
        metadata.metadata?.let { metadataMap ->
            setupRepository.addExtensions(metadataMap)
        }
    }

    override fun setExternalId(externalId: String?) {
        externalId?.let { setupRepository.externalId = it }
    }

    override fun setProfileData(profileData: ProfileData) {
        val listFromJson = ArrayList<Fields>()
        // data must be non-null. Each entry becomes a required field with an empty language. The
        // list replaces the stored profile data, which addFormStep consumes, so it only prefills
        // forms built after this call.
        profileData.data!!.forEach { field ->
            listFromJson.add(
                Fields(
                    fieldType = field.key,
                    language = String.empty,
                    content = field.value,
                    required = true
                )
            )
        }
        formRepository.setProfileData(listFromJson)
    }

    private fun checkRelaunchApp() {
        // When flowRepository reports no initialised flow, the fragment stack is cleared and
        // GetIDSDK.onDestroy is called.
        if (!flowRepository.isInitFlow()) {
            view.clearFragmentManager()
            GetIDSDK.onDestroy()
        }
    }

    private fun changeMode() {
        when(barMode) {
            ActionBarMode.HIDE -> view.hideToolbarMode()
            ActionBarMode.BACK -> view.backToolbarMode()
            ActionBarMode.PLUS -> view.plusToolbarMode()
            ActionBarMode.DONE -> view.doneToolbarMode()
            else -> { }
        }
    }

    /**
     * Returns true only when requestCode equals 111; resultCode and data are not read.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = requestCode == 111
}
