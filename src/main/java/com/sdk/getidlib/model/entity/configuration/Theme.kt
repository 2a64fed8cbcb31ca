/*
 * Holds the visual theme of the configuration as plain strings, one per style token, filled by
 * Gson from JSON whose kebab-case keys are mapped to properties through @SerializedName. Because
 * every constructor parameter has a default, Kotlin provides a no-argument constructor that Gson
 * can use, so any key missing from the JSON keeps the default shown here rather than staying
 * unset. The values are kept verbatim in web-style notation: hex colors in six or eight digits,
 * sizes with a px suffix, and CSS shadow, transition and font-family syntax. Nothing here parses
 * or checks them, so a malformed value sent by the server reaches whatever reads the theme
 * unchanged.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

@Suppress("ComplexCondition")
data class Theme(
    @SerializedName("primary-text-color") val primaryTextColor: String = "#0f154e",
    @SerializedName("secondary-text-color") val secondaryTextColor: String = "#878aa6",
    @SerializedName("primary-background-color") val primaryBackgroundColor: String = "#ffffff",
    @SerializedName("accent-color") val accentColor: String = "#9c77e0",
    @SerializedName("contrasting-to-accent-color") val contrastingToAccentColor: String = "#ffffff",
    @SerializedName("border-color") val borderColor: String = "#ced3dd",

    @SerializedName("primary-button-text-color") val primaryButtonTextColor: String = "#ffffff",
    @SerializedName("primary-button-background-color") val primaryButtonBackgroundColor: String = "#9c77e0",
    @SerializedName("primary-button-hover-background-color") val primaryButtonHoverBackgroundColor: String = "#ad8fe5",
    @SerializedName("secondary-button-text-color") val secondaryButtonTextColor: String = "#0f154e",
    @SerializedName("secondary-button-background-color") val secondaryButtonBackgroundColor: String = "#e5e8f2",
    @SerializedName("secondary-button-hover-background-color") val secondaryButtonHoverBackgroundColor: String = "#f1f2f8",
    @SerializedName("link-button-text-color") val linkButtonTextColor: String = "#0f154e",
    @SerializedName("link-button-hover-text-color") val linkButtonHoverTextColor: String = "#9c77e0",
    @SerializedName("mobile-camera-background-color") val mobileCameraBackgroundColor: String = "#ffffff",
    @SerializedName("mobile-camera-button-color") val mobileCameraButtonColor: String = "#0e1c2c",
    @SerializedName("container-overlay-background-color") val containerOverlayBackgroundColor: String = "#00000077",
    @SerializedName("camera-overlay-background-color") val cameraOverlayBackgroundColor: String = "#0e1c2c",
    @SerializedName("camera-overlay-text-color") val cameraOverlayTextColor: String = "#ffffff",

    @SerializedName("input-placeholder-color") val inputPlaceholderColor: String = "#878aa6",
    @SerializedName("input-text-color") val inputTextColor: String = "#0f154e",
    @SerializedName("input-background-color") val inputBackgroundColor: String = "#FFFFFF00",
    @SerializedName("input-border-color") val inputBorderColor: String = "#ececec",
    @SerializedName("input-hover-border-color") val inputHoverBorderColor: String = "#878aa6",
    @SerializedName("input-active-border-color") val inputActiveBorderColor: String = "#9c77e0",

    @SerializedName("error-color") val errorColor: String = "#f05a7e",
    @SerializedName("warning-color") val warningColor: String = "#ffdb7e",
    @SerializedName("success-color") val successColor: String = "#47daae",

    @SerializedName("button-box-shadow-hover") val buttonBoxShadowHover: String = "0 8px 16px #0F154E10",

    @SerializedName("button-border-radius") val buttonBorderRadius: String = "4px",
    @SerializedName("input-border-radius") val inputBorderRadius: String = "4px",

    @SerializedName("header-font-size") val headerFontSize: String = "24px",
    @SerializedName("subheader-font-size") val subheaderFontSize: String = "16px",
    @SerializedName("button-font-size") val buttonFontSize: String = "16px",
    @SerializedName("font-size") val fontSize: String = "14px",
    @SerializedName("small-font-size") val smallFontSize: String = "12px",
    @SerializedName("font-weight") val fontWeight: String = "400",
    @SerializedName("bold-font-weight") val boldFontWeight: String = "700",
    @SerializedName("button-font-weight") val buttonFontWeight: String = "500",

    val transition: String = "all 0.15s ease-in-out",

    @SerializedName("font-family") val fontFamily: String = "roboto, arial, serif",

    @SerializedName("container-max-width") val containerMaxWidth: String = "600px",
    @SerializedName("container-min-width") val containerMinWidth: String = "320px",
    @SerializedName("container-border-radius") val containerBorderRadius: String = "10px"
)
