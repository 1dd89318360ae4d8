package com.cms.studentportal.ui.modules

// Yields null for every item.
internal val ModulesNullContentType: (Any?) -> Nothing? = { null }
