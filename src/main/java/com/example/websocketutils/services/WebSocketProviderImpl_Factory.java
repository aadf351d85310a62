/*
 * Factory for WebSocketProviderImpl. get() returns a new provider on each call, while create()
 * returns one shared factory object that a nested holder class creates when it is first accessed.
 */
package com.example.websocketutils.services;

import dagger.internal.Factory;

public final class WebSocketProviderImpl_Factory implements Factory<WebSocketProviderImpl> {
  @Override
  public WebSocketProviderImpl get() {
    return newInstance();
  }

  public static WebSocketProviderImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebSocketProviderImpl newInstance() {
    return new WebSocketProviderImpl();
  }

  private static final class InstanceHolder {
    private static final WebSocketProviderImpl_Factory INSTANCE = new WebSocketProviderImpl_Factory();
  }
}
