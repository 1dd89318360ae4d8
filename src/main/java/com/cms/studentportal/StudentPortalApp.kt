package com.cms.studentportal

import dagger.hilt.android.HiltAndroidApp

/** Hilt application class. */
@HiltAndroidApp
class StudentPortalApp : Hilt_StudentPortalApp()
