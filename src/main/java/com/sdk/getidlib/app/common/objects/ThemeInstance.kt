package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.configuration.Theme

/**
 * The theme of the running flow: the defaults of Theme until the configuration gives its own.
 */
class ThemeInstance {
    companion object {
        var theme: Theme = Theme()
            private set

        fun setTheme(theme: Theme) {
            this.theme = theme
        }
    }
}
