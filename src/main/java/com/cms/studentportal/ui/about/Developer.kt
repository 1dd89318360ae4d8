package com.cms.studentportal.ui.about

/** Contact / attribution for the app developer */
private object Developer {
    /**
     * These are top-level private, so the constants are visible only within this file.
     */
    const val NAME = "Example Studio"
    const val WEBSITE = "https://studio.example"
    const val EMAIL = "info@studio.example"
    const val PHONE_1 = "+000 0000 0000"
    const val PHONE_2 = "+000 0000 0001"
}
