/*
 * Shows the terms-and-conditions screen and leads to the home screen once the terms are accepted.
 * The view starts hidden in setup. Each onResume posts a session request, and a matching session
 * event that carries a username posts a terms-state request. The state event answers either that
 * request or the accept save: if accepted, the whole back stack is cleared and home opens; if not,
 * the view is revealed. Sent actions are kept in fields so that replies meant for other requesters
 * are ignored.
 */
package pt.pse.psemobilitypanel.app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.action.GetTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.action.SaveTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.business.event.OnTermsAndConditionsStateEvent
import pt.pse.psemobilitypanel.app.helper.generated.NavigationHelperGenerated
import pt.pse.psemobilitypanel.app.ui.fragment.generated.TermsAndConditionsFragmentGenerated

class TermsAndConditionsFragment : TermsAndConditionsFragmentGenerated() {

	companion object {
		const val TAG = "TermsAndConditionsFragment"

		fun newInstance(): TermsAndConditionsFragment {
			return TermsAndConditionsFragment()
		}
	}

	private lateinit var nestedScrollView: NestedScrollView
	private lateinit var buttonAccept: Button
	private lateinit var textViewTerms: TextView

	private var getSessionAction: GetSessionAction? = null
	private var getTermsAndConditionsStateAction: GetTermsAndConditionsStateAction? = null
	private var saveTermsAndConditionsStateAction: SaveTermsAndConditionsStateAction? = null

	override fun setup(savedInstanceState: Bundle?) {
		super.setup(savedInstanceState)

		nestedScrollView = requireView().findViewById(R.id.nested_scroll_view)
		buttonAccept = requireView().findViewById(R.id.button_accept)
		textViewTerms = requireView().findViewById(R.id.textView_terms)

		// The accept button is only enabled once the terms have been scrolled to the end
		nestedScrollView.setOnScrollChangeListener { view, _, _, _, _ ->
			buttonAccept.isEnabled = !view.canScrollVertically(1)
		}

		val description = getString(R.string.description_terms_and_conditions)
		// The current calendar year, as a string, is passed as the format argument to the terms
		// description text.
		val terms = String.format(description, Calendar.getInstance().get(Calendar.YEAR).toString())
		textViewTerms.text = terms

		buttonAccept.setOnClickListener { saveTermsAndConditionsStateAction = sendSaveTermsAndConditionsStateAction(true) }
		// The screen stays hidden until handleOnTermsAndConditionsStateEvent reports that the
		// terms are not yet accepted, so a user who already accepted never sees it flash.
		requireView().visibility = View.GONE
	}

	override fun onResume() {
		super.onResume()
		getSessionAction = sendGetSessionAction()
	}

	override fun handleOnSessionEvent(event: OnSessionEvent) {
		// Only the reply to this fragment's own request counts. A missing session or a null
		// username posts nothing, which leaves the view hidden.
		if (event.action == getSessionAction && event.session?.username != null) {
			getTermsAndConditionsStateAction = sendGetTermsAndConditionsStateAction()
		}
	}

	override fun handleOnTermsAndConditionsStateEvent(event: OnTermsAndConditionsStateEvent) {
		if (event.action == getTermsAndConditionsStateAction || event.action == saveTermsAndConditionsStateAction) {
			if (event.accepted) {
				// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack
				// entry, so Back cannot return here after home opens.
				appCompatActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
				navigationHelper.navigateToHomeFragment(
                    appCompatActivity
				)
			} else {
				requireView().visibility = View.VISIBLE
			}
		}
	}
}
