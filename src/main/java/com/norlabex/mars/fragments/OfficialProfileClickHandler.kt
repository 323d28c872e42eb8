/*
 * Handles taps in the official-profiles list by branching on the filter function of the view
 * model's current condition. Official items are converted with AppHelpers.toServerProfile and
 * opened at once. Advance and Contest items need the session user's group to lie between ROLE_LV3
 * and ROLE_ADMIN. In that case the full profile is requested by cloud id, the reply goes through
 * callback wrappers into the fragment's view model, and the loading bar is shown. Users outside
 * the range see the grade-reject panel slide up instead, and long clicks do nothing.
 */
package com.norlabex.mars.fragments

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.viewmodel.OfficialListCallback
import com.norlabex.mars.viewmodel.ProfileSearchCallback
import com.sandbox.smart.cn.R
import app.api.handlers.ApiManager
import app.api.handlers.ProfileFetchCallback
import app.api.handlers.ProfileLoadCallback
import com.norlabex.mars.persistence.entity.LocalProfile
import session.SessionManager

/**
 * Reads the fragment's view model, adapter and binding on every click, so binding must be non-null
 * whenever a click arrives or the !! throws.
 */
internal class OfficialProfileClickHandler(private val fragment: FragOfficialProfilesList) :
    ItemAdapter.ItemClickListener {
    override fun onItemClick(position: Int) {
        // A null current condition makes base null, which matches none of the named branches.
        val base: FilterFunction? = fragment.viewModel.currentCondition?.filterFunction
        when (base) {
            // Official profiles open with no permission check. A null item, or a null result from
            // AppHelpers.toServerProfile, opens nothing.
            FilterFunction.Official -> {
                (fragment.officialProfileAdapterR2.peek(position) as LocalProfile?)
                    ?.let { AppHelpers.toServerProfile(it) }
                    ?.let { fragment.openProfileInRoast(it) }
            }

            FilterFunction.Advance -> {
                val role: Groups = SessionManager.getInstance().getUserGroup()
                // The range uses the declaration order of the Groups enum with both ends included,
                // so ROLE_LV3, ROLE_ADMIN and any group declared between them pass.
                if (role in Groups.ROLE_LV3..Groups.ROLE_ADMIN) {
                    // Hides a reject panel that an earlier denied tap may have left visible.
                    fragment.binding!!.lyGradeReject
                        .visibility = View.GONE
                    // A null item or a null cloudId skips the request and leaves the progress bar
                    // hidden. An item that is not a LocalProfile makes the cast throw.
                    fragment.officialProfileAdapterR2.peek(position)
                        ?.let { it as LocalProfile }
                        ?.cloudId
                        ?.let {
                            // The token is validated before the Advance request; the Contest
                            // branch makes no such call.
                            SessionManager.getInstance().validateToken()
                            // The request is queued without blocking. Its reply passes through
                            // ProfileLoadCallback, which wraps an OfficialListCallback built on
                            // the fragment's view model.
                            ApiManager.getInstance()
                                .service
                                .getAdvanceProfile(it)
                                .enqueue(
                                    ProfileLoadCallback(
                                        OfficialListCallback(
                                            fragment.viewModel
                                        )
                                    )
                                )
                            // Shown right after queueing, so the bar is visible while the request
                            // is in flight.
                            fragment.binding!!.progressBarGetProfileData
                                .visibility = View.VISIBLE
                        }
                } else {
                    fragment.binding!!.lyGradeReject
                        .visibility = View.VISIBLE
                    // The up_anim resource is loaded on each denied tap and played on the reject
                    // panel.
                    val anim: Animation =
                        AnimationUtils.loadAnimation(fragment.requireActivity(), R.anim.up_anim)
                    fragment.binding!!.lyGradeReject
                        .startAnimation(anim)
                }
            }

            // Same role gate as Advance, but fetches with getContestProfile and routes the reply
            // through ProfileFetchCallback wrapping ProfileSearchCallback.
            FilterFunction.Contest -> {
                val role: Groups = SessionManager.getInstance().getUserGroup()
                if (role in Groups.ROLE_LV3..Groups.ROLE_ADMIN) {
                    fragment.binding!!.lyGradeReject
                        .visibility = View.GONE
                    fragment.officialProfileAdapterR2.peek(position)
                        ?.let { it as LocalProfile }
                        ?.cloudId
                        ?.let {
                            ApiManager.getInstance()
                                .service
                                .getContestProfile(it)
                                .enqueue(ProfileFetchCallback(ProfileSearchCallback(fragment.viewModel)))
                            fragment.binding!!.progressBarGetProfileData
                                .visibility = View.VISIBLE
                        }
                } else {
                    fragment.binding!!.lyGradeReject
                        .visibility = View.VISIBLE
                    val anim: Animation =
                        AnimationUtils.loadAnimation(fragment.requireActivity(), R.anim.up_anim)
                    fragment.binding!!.lyGradeReject
                        .startAnimation(anim)
                }
            }

            else -> TODO()
        }
    }

    override fun onItemLongClick() {
    }
}
