package com.cms.studentportal.ui.modules

// Yields null for every item.
internal val ModulesNullItemKey: (Any?) -> Nothing? = { null }
