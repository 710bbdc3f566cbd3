/*
 * Dagger factory that builds a Tracker by passing the ActivityTrackerFactory from its provider to
 * the module's providerTracker method. A null result is rejected with a NullPointerException.
 */
package com.duanqu.qupai;

import com.duanqu.qupai.tracking.ActivityTrackerFactory;
import com.duanqu.qupai.tracking.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoActivityModule_ProviderTrackerFactory implements Factory<Tracker> {
  private final VideoActivityModule module;
  private final Provider<ActivityTrackerFactory> factoryProvider;

  public VideoActivityModule_ProviderTrackerFactory(VideoActivityModule module, Provider<ActivityTrackerFactory> factoryProvider) {  
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Tracker get() {  
    // Each get() asks the provider again and calls the module again, so this factory keeps no
    // instance of its own.
    Tracker provided = module.providerTracker(factoryProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Tracker> create(VideoActivityModule module, Provider<ActivityTrackerFactory> factoryProvider) {  
    return new VideoActivityModule_ProviderTrackerFactory(module, factoryProvider);
  }
}
