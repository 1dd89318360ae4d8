package com.cms.studentportal

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** Hilt application class. */
@HiltAndroidApp
class StudentPortalApp : Application()
