/*
 * Supplies ModulesViewModel to Dagger. The factory holds a StudentRepository provider, and each
 * get() pulls a repository from it and passes it through newInstance to the constructor.
 */
package com.cms.studentportal.ui.modules;

import com.cms.studentportal.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModulesViewModel_Factory implements Factory<ModulesViewModel> {
  private final Provider<StudentRepository> repoProvider;

  public ModulesViewModel_Factory(Provider<StudentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ModulesViewModel get() {
    // A new ModulesViewModel is built per call; repository sharing follows the provider's scope.
    return newInstance(repoProvider.get());
  }

  public static ModulesViewModel_Factory create(Provider<StudentRepository> repoProvider) {
    return new ModulesViewModel_Factory(repoProvider);
  }

  /**
   * Static so callers holding a repository can build the view model without a factory.
   */
  public static ModulesViewModel newInstance(StudentRepository repo) {
    return new ModulesViewModel(repo);
  }
}
