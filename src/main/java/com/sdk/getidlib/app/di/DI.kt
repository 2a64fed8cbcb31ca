/*
 * Builds the SDK's object graph by hand from a Context, wiring the storage, network, service and
 * repository modules eagerly and the presentation layer and navigation lazily.
 */
package com.sdk.getidlib.app.di

import android.content.Context

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.network.NetworkModule
import com.sdk.getidlib.app.di.presentation.PresentationComponent
import com.sdk.getidlib.app.di.presentation.PresentationModule
import com.sdk.getidlib.app.di.repository.RepositoryComponent
import com.sdk.getidlib.app.di.repository.RepositoryModule
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.service.ServiceModule
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.app.di.storage.StorageModule
import com.sdk.getidlib.app.navigation.CiceroneNavigation

class DI(context: Context) {

    private val storage: StorageComponent
    private val network: NetworkComponent
    private val service: ServiceComponent
    internal val repository: RepositoryComponent

    /**
     * Order matters here: network needs storage, and repository needs storage, network and service
     * to be assigned first.
     */
    init {
        storage = StorageModule(context)
        network = NetworkModule(storage)
        service = ServiceModule(context)
        repository = RepositoryModule(
            storage,
            network,
            service
        )
    }

    /**
     * Built on first use from ten repositories of the repository component plus storage
     * preferences, and later reads return the same instance.
     */
    internal val presentation: PresentationComponent by lazy {
        PresentationModule(
            repository.setupRepository(),
            repository.flowRepository(),
            repository.loadingRepository(),
            repository.consentRepository(),
            repository.formRepository(),
            repository.documentTypeRepository(),
            repository.photoRepository(),
            repository.videoRecordingRepository(),
            repository.livenessRepository(),
            repository.thankYouRepository(),
            storage.preferences
        )
    }
    val ciceroneNavigation: CiceroneNavigation by lazy { CiceroneNavigation() }

    /**
     * Only storage is cleared, and the network, repository and presentation instances already
     * built are kept.
     */
    fun clean() {
        storage.clean()
    }
}
