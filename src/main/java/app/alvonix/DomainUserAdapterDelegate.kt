/*
 * Supplies the user list adapter with section headers, user rows and a try-again loading row. A
 * new section starts whenever the uppercase first letter of the last name changes. It reads the
 * fragment's selectionEnabled at bind and tap time, and forwards taps to selectDomainUserSubject
 * only while selection is on.
 */
package app.alvonix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.DomainUser
import app.util.DataSource
import app.util.LoadingViewHolder
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.ItemDomainUsersSectionBinding as AlvoNixSectionBinding
import com.ixnolor.android.application.databinding.ItemDomainUserBinding
import com.ixnolor.android.application.databinding.ReusableItemTryAgainBinding
import holders.InjectedViewHolder
import holders.RowViewHolder

/**
 * Adapter logic.
 */
class DomainUserAdapterDelegate(
    private val fragment: AlvoNixFragment
) : DataSource<DomainUser> {

    override fun isDifferentSection(
        currentDomainUser: DomainUser?,
        nextDomainUser: DomainUser
    ): Boolean {
        // Example: "smith" then "Stone" both give "S", so there is no new section. A null previous
        // user gives "", so a first user with a last name starts one; two users with null last
        // names share a section.
        val currentFirstLetter = currentDomainUser?.lastName?.take(1)?.uppercase() ?: ""
        val nextFirstLetter = nextDomainUser.lastName?.take(1)?.uppercase() ?: ""
        return currentFirstLetter != nextFirstLetter
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(AlvoNixSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindSectionHeader(holder: RecyclerView.ViewHolder, item: DomainUser?) {
        // The letter keeps its original case and isAllCaps uppercases it on screen; a null item or
        // lastName leaves the header text as it was.
        val firstLetter = item?.lastName?.take(1)
        if (firstLetter != null) {
            (holder as RowViewHolder).binding.sectionTitleText.apply {
                isAllCaps = true
                text = firstLetter
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemDomainUserBinding.bind(LayoutInflater.from(parent.context).inflate(
            R.layout.item_domain_user, parent, false))
        return InjectedViewHolder(binding)
    }

    override fun bindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        item: DomainUser,
        isHeader: Boolean,
        isFooter: Boolean
    ) {
        val binding = (holder as InjectedViewHolder).binding
        // The value at bind time decides the background; rows bound before selection mode arrives
        // keep their look until rebound.
        val isSelectionEnabled = fragment.selectionEnabled
        val avatarUrl = item.avatarUrl
        // The avatar group is shown only when a URL exists and is hidden otherwise.
        if (avatarUrl != null) {
            holder.injected.load(avatarUrl, binding.imageViewDomainUser)
            binding.groupAvatar.visibility = View.VISIBLE
        } else {
            binding.groupAvatar.visibility = View.GONE
        }
        binding.textViewDomainUserName.text = item.name
        // Resource 0 removes the background; when selection is enabled the layout's background is
        // left in place.
        if (!isSelectionEnabled) {
            binding.root.setBackgroundResource(0)
        }
        // Non-header rows show the divider, header rows show the bottom frame, and only footer
        // rows get the extra bottom space.
        binding.domainUserDividerBottom.visibility = if (!isHeader) View.VISIBLE else View.GONE
        binding.domainUserFrameBottom.visibility = if (isHeader) View.VISIBLE else View.GONE
        binding.bottomSpace.visibility = if (isFooter) View.VISIBLE else View.GONE
    }

    /**
     * Taps are ignored unless selection mode is on.
     */
    override fun onItemSelected(item: DomainUser) {
        if (fragment.selectionEnabled) {
            fragment.selectDomainUserSubject.onNext(item)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun onDataSetCleared() {

    }

    override fun onCreateLoadingViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ReusableItemTryAgainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadingViewHolder(binding)
    }
}
