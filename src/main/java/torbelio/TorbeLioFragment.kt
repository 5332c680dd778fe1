/*
 * Shows a help screen whose example and instruction texts are rendered as HTML. The back control
 * is shown only when the injected configuration is disabled. Both the back and OK buttons call
 * CacheManager.invalidate with cacheKey. The example text is the label provider's footer, and the
 * instructions string is formatted with its hint.
 */
package torbelio

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import app.services.DomainConfiguration
import app.ui.LabelProvider
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentForgotDomainBinding as FragmentTorbeLioBinding
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import navigation.CacheManager
import org.koin.android.ext.android.inject

class TorbeLioFragment : BaseFragment(R.layout.fragment_forgot_domain) {
  private val binding: FragmentTorbeLioBinding by FragmentViewBindingDelegate(this, FragmentTorbeLioBinding::bind)

  private val configuration: DomainConfiguration by inject()
  private val domainExamples: LabelProvider by inject()


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs in onCreate rather than onViewCreated, so it happens once per fragment instance,
    // not on each recreation of the view.
    setBackVisible(visibility = !configuration.isEnabled)
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
                            ) {
    super.onViewCreated(view, savedInstanceState)
    // Back and OK share one action, invalidating the same cache entry.
    binding.buttonBack.setOnClickListener({ CacheManager.invalidate(cacheKey) }
                                         )
    binding.buttonOk.setOnClickListener({ CacheManager.invalidate(cacheKey) }
                                       )
    binding.textExample.setHtmlText(domainExamples.getFooter())
    binding.textInstructions.setHtmlText(
        binding.textInstructions.context.getString(R.string.forgot_domain_instructions_alt,
                                                   domainExamples.getHint()))
  }
}
