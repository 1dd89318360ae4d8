/*
 * Empty class with no members, state or behavior.
 */
package com.cms.studentportal;

public final class StudentPortalApp_ComponentTreeDeps {
}
