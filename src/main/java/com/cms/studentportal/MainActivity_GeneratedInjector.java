/*
 * Interface that ActivityC implements so it can inject MainActivity's fields.
 */
package com.cms.studentportal;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
