/*
 * Deletes one row from the share profile table by id, then reports the deletion under the owner's
 * profileKey.
 */
package com.norlabex.mars.viewmodel

class DeleteRetryTask(
    private val owner: MineProfilesViewModel,
    private val profileId: Int
) : java.lang.Runnable {
    override fun run() {
        with (owner.repository) {
            this.database.shareProfileDao.deleteById(profileId)
            this.afterProfileDeleted(owner.profileKey)
        }
    }
}
