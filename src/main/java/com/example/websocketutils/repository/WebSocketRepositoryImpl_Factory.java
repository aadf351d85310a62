/*
 * Factory for WebSocketRepositoryImpl, which needs a WebSocketProvider. Unlike the no-argument
 * factories, create() builds a new factory on every call. get() asks the stored Provider for a
 * WebSocketProvider each time and wraps it in a new repository, so whether repositories share a
 * provider depends on that Provider.
 */
package com.example.websocketutils.repository;

import com.example.websocketutils.services.WebSocketProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebSocketRepositoryImpl_Factory implements Factory<WebSocketRepositoryImpl> {
  private final Provider<WebSocketProvider> webSocketProvider;

  public WebSocketRepositoryImpl_Factory(Provider<WebSocketProvider> webSocketProvider) {
    this.webSocketProvider = webSocketProvider;
  }

  @Override
  public WebSocketRepositoryImpl get() {
    return newInstance(webSocketProvider.get());
  }

  public static WebSocketRepositoryImpl_Factory create(
      Provider<WebSocketProvider> webSocketProvider) {
    return new WebSocketRepositoryImpl_Factory(webSocketProvider);
  }

  public static WebSocketRepositoryImpl newInstance(WebSocketProvider webSocketProvider) {
    return new WebSocketRepositoryImpl(webSocketProvider);
  }
}
