/*
 * Collects an API key, base URL and flow name from three text fields and passes them to the
 * presenter's startSdk when either the accept icon or the accept label is tapped.
 * onActivityCreated must wire the listeners, attach this fragment as the view and only then call
 * onStart, so the presenter can already call back setAgreeButtonTitle.
 */
package com.sdk.getid.ui.kotlin.choose_type_flow

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getid.R
import com.sdk.getid.presentation.features.config.choose_type_flow.ChooseTypeFlowContract
import com.sdk.getid.ui.global.BaseFragment
import org.koin.androidx.scope.fragmentScope

class ChooseTypeFlowFragment : BaseFragment<ChooseTypeFlowContract.Presenter>(), ChooseTypeFlowContract.View {

    override val layoutRes: Int = R.layout.fragment_choose_type_flow

    /**
     * The served Koin (2.2) keeps currentScope only as a stub that throws; fragmentScope is its
     * working form, the same scope named after this fragment.
     */
    private val scope = fragmentScope()

    /**
     * Resolved on first access, which is the setView call in onActivityCreated, and taken from the
     * scope tied to this fragment.
     */
    override val presenter: ChooseTypeFlowContract.Presenter by lazy {
        scope.get<ChooseTypeFlowContract.Presenter>()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.setView(this)
        presenter.onStart()
    }

    /**
     * Uses requireView, so it throws if the presenter calls it before the view exists or after it
     * is destroyed.
     */
    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).run {
            text = title
        }
    }

    /**
     * Both listeners read the fields when tapped, not when set up, so the current text is sent;
     * blank fields arrive as empty strings.
     */
    private fun setViews() {
        requireView().findViewById<AppCompatImageView>(R.id.ivAccept).setOnClickListener {
            presenter.startSdk(
                requireView().findViewById<AppCompatEditText>(R.id.etApiKey).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.etBaseUrl).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.etFlowName).text.toString()
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvAccept).setOnClickListener {
            presenter.startSdk(
                requireView().findViewById<AppCompatEditText>(R.id.etApiKey).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.etBaseUrl).text.toString(),
                requireView().findViewById<AppCompatEditText>(R.id.etFlowName).text.toString()
            )
        }
    }

}
