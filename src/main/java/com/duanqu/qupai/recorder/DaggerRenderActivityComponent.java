/*
 * Builds the Dagger object graph for RenderProgressActivity, which receives a ProjectClient. The
 * Builder collects two modules and a VideoSessionClient, then the constructor wires providers in
 * dependency order. The asset repository, object mapper and create info come from the
 * VideoSessionClient, and they feed the scene and sound factory clients. Those clients, the
 * project connection and the create info in turn build the ProjectClient that inject sets on the
 * activity.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {
  private Provider<AssetRepository> getAssetRepositoryProvider;
  private Provider<Context> provideContextProvider;
  private Provider<ObjectMapper> getObjectMapperProvider;
  private Provider<SoundProjectFactoryClient> soundProjectFactoryClientProvider;
  private Provider<VideoSessionCreateInfo> getCreateInfoProvider;
  private Provider<ProjectConnection> provideProjectConnectionProvider;
  private Provider<ProjectClient> provideProjectClientProvider;
  private Provider<SceneFactoryClientImpl> sceneFactoryClientImplProvider;
  private Provider<SceneFactory.Client> provideSceneFactoryClientProvider;
  private Provider<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;
  private MembersInjector<RenderProgressActivity> renderProgressActivityMembersInjector;

  private DaggerRenderActivityComponent(Builder builder) {  
    // The Builder's constructor is private and only build calls this constructor, after checking
    // the required inputs.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Each provider is created before any provider that takes it as an argument; reordering these
    // assignments would pass null into the factories.
    this.provideProjectConnectionProvider = RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);
    // Adapts a VideoSessionClient getter into a provider; a null result throws at get time, not at
    // build time.
    this.getAssetRepositoryProvider = new Factory<AssetRepository>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public AssetRepository get() {  
        AssetRepository provided = videoSessionClient.getAssetRepository();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.provideContextProvider = RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);
    this.getObjectMapperProvider = new Factory<ObjectMapper>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public ObjectMapper get() {  
        ObjectMapper provided = videoSessionClient.getObjectMapper();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Scene and sound factory clients share the same repository and mapper providers, and are then
    // exposed through ProjectClientModule as their client interfaces.
    this.sceneFactoryClientImplProvider = SceneFactoryClientImpl_Factory.create(provideContextProvider, getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSceneFactoryClientProvider = ProjectClientModule_ProvideSceneFactoryClientFactory.create(builder.projectClientModule, sceneFactoryClientImplProvider);
    this.soundProjectFactoryClientProvider = SoundProjectFactoryClient_Factory.create(getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSoundProjectFactoryClientProvider = ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(builder.projectClientModule, soundProjectFactoryClientProvider);
    this.getCreateInfoProvider = new Factory<VideoSessionCreateInfo>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
  
      @Override
      public VideoSessionCreateInfo get() {  
        VideoSessionCreateInfo provided = videoSessionClient.getCreateInfo();
        if (provided == null) {  
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // ScopedProvider creates the ProjectClient once on the first get and returns that same
    // instance for the life of this component.
    this.provideProjectClientProvider = ScopedProvider.create(ProjectClientModule_ProvideProjectClientFactory.create(builder.projectClientModule, provideProjectConnectionProvider, getAssetRepositoryProvider, provideSceneFactoryClientProvider, provideSoundProjectFactoryClientProvider, getCreateInfoProvider));
    // The no-op injector means no fields above RenderProgressActivity are injected; only its
    // ProjectClient is set.
    this.renderProgressActivityMembersInjector = RenderProgressActivity_MembersInjector.create(MembersInjectors.noOp(), provideProjectClientProvider);
  }

  @Override
  public void inject(RenderProgressActivity renderProgressActivity) {  
    // Each call sets the activity's ProjectClient from the scoped provider, so repeated injections
    // receive the same instance.
    renderProgressActivityMembersInjector.injectMembers(renderProgressActivity);
  }

  public static final class Builder {
    private RenderActivityModule renderActivityModule;
    private ProjectClientModule projectClientModule;
    private VideoSessionClient videoSessionClient;
  
    private Builder() {  
    }
  
    /**
     * renderActivityModule and videoSessionClient must be set, or build throws
     * IllegalStateException; a missing projectClientModule is replaced by a new default instance.
     */
    public RenderActivityComponent build() {  
      if (renderActivityModule == null) {  
        throw new IllegalStateException("renderActivityModule must be set");
      }
      if (projectClientModule == null) {  
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {  
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }
  
    public Builder renderActivityModule(RenderActivityModule renderActivityModule) {
      // Setters reject null at once, so a missing value surfaces at the call site rather than at
      // build.
      if (renderActivityModule == null) {
        throw new NullPointerException("renderActivityModule");
      }
      this.renderActivityModule = renderActivityModule;
      return this;
    }
  
    public Builder projectClientModule(ProjectClientModule projectClientModule) {
      if (projectClientModule == null) {
        throw new NullPointerException("projectClientModule");
      }
      this.projectClientModule = projectClientModule;
      return this;
    }
  
    /**
     * Supplies the asset repository, object mapper and create info; each later get on it must
     * return non-null.
     */
    public Builder videoSessionClient(VideoSessionClient videoSessionClient) {
      if (videoSessionClient == null) {
        throw new NullPointerException("videoSessionClient");
      }
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
