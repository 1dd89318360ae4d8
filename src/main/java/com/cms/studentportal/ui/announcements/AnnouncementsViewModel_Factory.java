/*
 * Creates AnnouncementsViewModel objects for Dagger. get() takes a StudentRepository from its
 * provider and hands it to newInstance, which calls the constructor.
 */
package com.cms.studentportal.ui.announcements;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementsViewModel_Factory implements Factory<AnnouncementsViewModel> {
  private final Provider<StudentRepository> repoProvider;

  public AnnouncementsViewModel_Factory(Provider<StudentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AnnouncementsViewModel get() {
    // No view model is cached, so each call wraps whatever repository the provider currently
    // supplies.
    return newInstance(repoProvider.get());
  }

  public static AnnouncementsViewModel_Factory create(Provider<StudentRepository> repoProvider) {
    return new AnnouncementsViewModel_Factory(repoProvider);
  }

  public static AnnouncementsViewModel newInstance(StudentRepository repo) {
    return new AnnouncementsViewModel(repo);
  }
}
