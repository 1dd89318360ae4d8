/*
 * Owns the application-wide component and injects StudentPortalApp at startup. The supplier handed
 * to ApplicationComponentManager builds the component on demand, and generatedComponent() exposes
 * it to the injectors that need it.
 */
package com.cms.studentportal;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of StudentPortalApp (what Hilt writes for an @HiltAndroidApp class): owns the root
 * component and injects the application in onCreate.
 */
public abstract class Hilt_StudentPortalApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier registers this application as the context module, so bindings that ask for the
   * application context receive it.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerStudentPortalApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_StudentPortalApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are ready when a subclass's
    // onCreate resumes after calling up.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((StudentPortalApp_GeneratedInjector) generatedComponent()).injectStudentPortalApp(UnsafeCasts.<StudentPortalApp>unsafeCast(this));
    }
  }
}
