/*
 * Creates SemestersViewModel for Dagger from two providers, one for Application and one for
 * StudentRepository. On every get(), the factory resolves both providers and passes them to
 * newInstance, which calls the two-argument constructor in the same order.
 */
package com.cms.studentportal.ui.semesters;

import android.app.Application;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SemestersViewModel_Factory implements Factory<SemestersViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<StudentRepository> repoProvider;

  public SemestersViewModel_Factory(Provider<Application> appProvider,
      Provider<StudentRepository> repoProvider) {
    this.appProvider = appProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SemestersViewModel get() {
    // The application is fetched first and the repository second, matching newInstance's parameter
    // order; swapping them would not compile because the types differ. A new view model results
    // from each call.
    return newInstance(appProvider.get(), repoProvider.get());
  }

  public static SemestersViewModel_Factory create(Provider<Application> appProvider,
      Provider<StudentRepository> repoProvider) {
    return new SemestersViewModel_Factory(appProvider, repoProvider);
  }

  /**
   * Static entry point for building the view model from values already in hand.
   */
  public static SemestersViewModel newInstance(Application app, StudentRepository repo) {
    return new SemestersViewModel(app, repo);
  }
}
