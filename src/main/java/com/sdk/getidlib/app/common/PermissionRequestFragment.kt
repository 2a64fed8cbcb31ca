/*
 * A fragment with no view that asks for one runtime permission named in its arguments and reports
 * the outcome through mListener. onCreate reads the name and calls requestPermission, which
 * reports a grant at once or starts the system request. onRequestPermissionsResult then reports
 * the grant, asks again, or reports a denial. mListener must be set before onCreate, because every
 * outcome goes only through it and is dropped when it is null.
 */
package com.sdk.getidlib.app.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.sdk.getidlib.R

class PermissionRequestFragment : Fragment() {

    private var permissionName: String? = null
    var mListener: Listener? = null

    /**
     * Counts denials in this fragment; after the first, second and third denial it asks again if
     * allowed, and on the fourth (count 4) it stops, so the user sees at most four prompts.
     */
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        if (arguments == null || activity == null) {
            mListener?.permissionDenied("bundle == null || activity == null")
            return
        }
        permissionName = arguments!!.getString(PERMISSION_NAME)

        requestPermission()
    }

    private fun requestPermission() {

        // A missing argument, or one equal to the key constant itself, is reported as a denial and
        // no system request is made.
        if (permissionName == null || permissionName == PERMISSION_NAME) {
            mListener?.permissionDenied("permissionName == null || permissionName == PERMISSION_NAME")
            return
        }

        requestForPermission(permissionName!!)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return null
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || mListener == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mListener?.permissionGranted(permissions[0])
        } else { // Permission Denied
            count++
            if (canAskAgain() && count < 4) {
                requestPermission()
            } else {
                showDeniedMessage(grantResults, permissions)
            }
        }
    }

    /**
     * The message stays null when grantResults is empty, as happens when the request is
     * interrupted.
     */
    private fun showDeniedMessage(grantResults: IntArray, permissions: Array<String>) {

        var msg: String? = null
        if (grantResults.isNotEmpty()) {
            msg = generatePermissionDeniedMessage(permissions[0])
        }
        mListener?.permissionDenied(msg)
    }

    /**
     * True only when the user has denied before without choosing not to be asked again.
     */
    private fun canAskAgain(): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                permissionName!!
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        setTargetFragment(null, -1)
    }

    /**
     * Check if permission is granted, if not call for it
     */
    private fun requestForPermission(permissionName: String) {
        if (ActivityCompat.checkSelfPermission(requireActivity(), permissionName) ==
                PackageManager.PERMISSION_GRANTED
        ) {
            mListener?.permissionGranted(permissionName)
        } else {
            requestPermissions(
                    arrayOf(permissionName),
                    REQUEST_CODE_ASK_PERMISSIONS
            )
        }
    }

    private fun generatePermissionDeniedMessage(permissionName: String): String {

        val title = getString(R.string.title)
        // For example "android.permission.CAMERA" becomes "CAMERA", which is formatted with the
        // app title into the permission string.
        val pName = permissionName.removePrefix("android.permission.")

        return getString(R.string.permission, title, pName)
    }

    interface Listener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    companion object {
        val TAG: String = PermissionRequestFragment::class.java.simpleName
        const val REQUEST_CODE_ASK_PERMISSIONS = 101
        const val PERMISSION_NAME = "PERMISSION NAME"
    }
}
