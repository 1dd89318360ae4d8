/*
 * Supplies StudentApi to the injection graph. Each get() asks the Retrofit provider for its
 * instance and passes it to AppModule.provideStudentApi. A null result fails in
 * checkNotNullFromProvides.
 */
package com.cms.studentportal.di;

import com.cms.studentportal.data.api.StudentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideStudentApiFactory implements Factory<StudentApi> {
  /**
   * Kept as a Provider, so the Retrofit is resolved only when get() runs.
   */
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideStudentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StudentApi get() {
    return provideStudentApi(retrofitProvider.get());
  }

  public static AppModule_ProvideStudentApiFactory create(Provider<Retrofit> retrofitProvider) {
    // Returns a new factory on each call, whereas the Json factory shares one instance.
    return new AppModule_ProvideStudentApiFactory(retrofitProvider);
  }

  public static StudentApi provideStudentApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStudentApi(retrofit));
  }
}
