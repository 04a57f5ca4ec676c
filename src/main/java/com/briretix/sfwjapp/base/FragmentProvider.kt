/*
 * A host implements this so fragments can reach its fragment manager, location text,
 * openTrackTik/closeTrackTik and loading callbacks.
 */
package com.briretix.sfwjapp.base

import androidx.fragment.app.FragmentManager

interface FragmentProvider {
    fun optionFragmentManager(): FragmentManager
    fun provideLocation():String
    fun openTrackTik()
    fun closeTrackTik():String
    fun loading()
    fun loadingSuccess()
    fun loadingFail()
}
