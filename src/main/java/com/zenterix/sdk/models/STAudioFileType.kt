package com.zenterix.sdk.models

/**
 * Named in STDatabase's type converters, which Room's runtime does not process.
 */
class STAudioFileType
