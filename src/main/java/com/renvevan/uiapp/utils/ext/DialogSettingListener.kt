/*
 * Callback a settings dialog uses to open the profile screen.
 */
package com.renvevan.uiapp.utils.ext

interface DialogSettingListener {
    fun onProfileFragment()
}
