/*
 * Interface that SingletonC implements so it can inject the application object.
 */
package com.cms.studentportal;

public interface StudentPortalApp_GeneratedInjector {
  void injectStudentPortalApp(StudentPortalApp studentPortalApp);
}
