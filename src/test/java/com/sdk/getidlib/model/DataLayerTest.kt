/*
 * Builds the SDK's repositories from its DI against StubServer and checks the application body
 * they assemble. signIn must run first: it sets the base URL, key and metadata on the setup
 * repository and stores the JWT for the later calls. The single test fills the photo, document,
 * video and form repositories, sends the application through the loading repository and compares
 * what the server stored.
 */
package com.sdk.getidlib.model

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslateDictionary
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.stubs.server.StubServer
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The data layer through the SDK's own DI, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer(Files.createTempDirectory("stub").toFile()).start()
    /**
     * All repositories come from this one DI instance, and the sent application is built from what
     * the test puts into them.
     */
    private val repositories = DI(app).repository
    private val setup = repositories.setupRepository()
    /**
     * Short byte arrays serve as file contents for the selfie, front image and video uploads.
     */
    private val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3)

    @After
    fun tearDown() = server.stop()

    /** What GetIdPresenter does first: a token for the key, kept for the later calls. */
    private fun signIn() = runBlocking {
        setup.baseUrl = server.baseUrl
        setup.apiKey = "sample-api-key"
        setup.addMetadata("1.0", Locale.US, "device-1")
        // The token is stored only when the response carries one; a null token leaves the stored
        // JWT as it was.
        setup.getJwt("customer-1").body()!!.token?.also { AppPreferences(app).jwt = it }
    }

    private fun file(name: String, bytes: ByteArray) = File(app.filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun applicationCarriesWhatTheRepositoriesHold() = runBlocking {
        signIn()
        // The dictionary maps Estonia to EST, which is how both the country field and the issuing
        // country go out as codes.
        Localization.setDictionary(TranslateDictionary().apply { setCountries(listOf(Country("Estonia", "EST"))) })
        val photos = repositories.photoRepository()
        val selfie = photos.checkSelfie(file("selfie.jpg", jpeg)).body()!!
        // The selfie's file id is added after the check, so the sent faces list the selfie before
        // the video.
        photos.addFileId(selfie.fileId)
        photos.onUpdateFrontDocumentMedia(file("front.jpg", jpeg))
        val documents = repositories.documentTypeRepository()
        val document = documents.sendDocument().body()!!
        assertEquals("ok", document.conclusion)
        documents.setFrontId(document.fileIds!!.front)
        documents.onUpdateCountry(Country("Estonia", "EST"))
        documents.onUpdateDocument(Document("Passport", false, "passport"))
        val video = repositories.videoRecordingRepository()
        video.setVideoRecordingId(video.uploadVideoRecording(file("video.mp4", byteArrayOf(0, 0, 0, 24))).body()!!.fileId)
        repositories.formRepository().addFormFields(mapOf("form" to arrayListOf(
            FormField("First name", FormValueType.TEXT, CategoryType.FIRST_NAME, "First name", value = "John"),
            FormField("Country", FormValueType.COUNTRY, CategoryType.COUNTRY_OF_RESIDENCE, "Country of residence", value = "Estonia"),
            FormField("Email", FormValueType.TEXT, CategoryType.EMAIL, "Email", isOptional = true))))
        setup.addConfigurationName("full-flow")

        val id = repositories.loadingRepository().sendEnvelopedApp().body()!!.applicationId
        val sent = server.applications.getValue(id)
        // Fields go out as fieldType and content pairs with the country as its code, and the empty
        // optional Email does not appear.
        assertEquals("""[{"fieldType":"First name","content":"John"},{"fieldType":"Country of residence","content":"EST"}]""", sent["fields"].toString())
        assertEquals("""[{"issuingCountry":"EST","documentType":"passport","images":{"front":"${document.fileIds!!.front}"},"fromGallery":false}]""", sent["documents"].toString())
        assertEquals(listOf("selfie", "video"), sent.getAsJsonArray("faces").map { it.asJsonObject["kind"].asString })
        assertEquals("full-flow", sent["metadata"].asJsonObject["flowName"].asString)
    }


}
