/*
 * Creates AuthViewModel objects for Dagger from two repositories. get() draws a StudentRepository
 * and an ApplicantRepository from the stored providers and passes them to newInstance, which calls
 * the constructor.
 */
package com.cms.studentportal.ui.auth;

import com.cms.studentportal.data.repository.ApplicantRepository;
import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<StudentRepository> repoProvider;

  private final Provider<ApplicantRepository> applicantRepoProvider;

  public AuthViewModel_Factory(Provider<StudentRepository> repoProvider,
      Provider<ApplicantRepository> applicantRepoProvider) {
    this.repoProvider = repoProvider;
    this.applicantRepoProvider = applicantRepoProvider;
  }

  @Override
  public AuthViewModel get() {
    // Both providers are queried on every call, with the student repository first. newInstance and
    // the constructor take the two repositories in that same order.
    return newInstance(repoProvider.get(), applicantRepoProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<StudentRepository> repoProvider,
      Provider<ApplicantRepository> applicantRepoProvider) {
    return new AuthViewModel_Factory(repoProvider, applicantRepoProvider);
  }

  public static AuthViewModel newInstance(StudentRepository repo,
      ApplicantRepository applicantRepo) {
    return new AuthViewModel(repo, applicantRepo);
  }
}
