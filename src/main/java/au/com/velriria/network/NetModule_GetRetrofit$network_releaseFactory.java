/*
 * Supplies a Retrofit instance to Dagger by calling NetModule's getRetrofit$network_release on
 * every get, with no caching in this factory.
 */
package au.com.velriria.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetModule_GetRetrofit$network_releaseFactory implements Factory<Retrofit> {
  private final NetModule module;

  public NetModule_GetRetrofit$network_releaseFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return proxyGetRetrofit$network_release(module);
  }

  public static NetModule_GetRetrofit$network_releaseFactory create(NetModule module) {
    return new NetModule_GetRetrofit$network_releaseFactory(module);
  }

  public static Retrofit proxyGetRetrofit$network_release(NetModule instance) {
    // A null from the module method fails here with this message instead of being injected.
    return Preconditions.checkNotNull(
        instance.getRetrofit$network_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
