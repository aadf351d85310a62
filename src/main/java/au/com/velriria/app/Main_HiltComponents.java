/*
 * Wires the app's dependency-injection graph as a tree of Dagger/Hilt components, from SingletonC
 * at the root down to views and services. SingletonC installs the builder modules for
 * ActivityRetainedC and ServiceC. ActivityRetainedC installs those for ActivityC and ViewModelC,
 * ActivityC those for FragmentC and ViewC, and FragmentC the one for ViewWithFragmentC. Each
 * builder module declares a subcomponent and binds its Builder to the matching Hilt builder
 * interface, which the component managers reach through the entry-point interfaces the components
 * implement. A binding installed in a component is visible to its descendants but not to its
 * ancestors, so which component lists a module decides where that module can be injected.
 */
package au.com.velriria.app;

import au.com.velriria.app.activity.MainActivity_GeneratedInjector;
import au.com.velriria.app.newui.home.APIParamModule;
import au.com.velriria.app.newui.home.AccountRepositoryModule;
import au.com.velriria.app.newui.home.BookmarkRepositoryModule;
import au.com.velriria.app.newui.home.DownloadedRepositoryModule;
import au.com.velriria.app.newui.home.HomeDataRepositoryModule;
import au.com.velriria.app.newui.home.Modules;
import au.com.velriria.app.newui.home.StateManagerInterfaceModule;
import au.com.velriria.app.newui.home.V4APIParamModule;
import au.com.velriria.app.newui.home.ViewModelComponent;
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.DownloadSeriesViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.PurchaseViewModel_HiltModules;
import au.com.velriria.app.newui.home.viewmodel.TopNavScreenViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the component and module declarations; it has no state of its own.
 */
public final class Main_HiltComponents {
  /**
   * Private so the holder is never instantiated; only its nested types are used.
   */
  private Main_HiltComponents() {
  }

  @Module(
      subcomponents = Main_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(Main_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so activity-retained components are created from the singleton graph.
   */
  @Module(
      subcomponents = Main_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(Main_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is a child of an activity-retained
   * component.
   */
  @Module(
      subcomponents = Main_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(Main_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, so ViewModelC is a sibling of ActivityC rather than its
   * child and cannot see activity-level bindings.
   */
  @Module(
      subcomponents = Main_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(Main_HiltComponents.ViewModelC.Builder builder);
  }

  @Module(
      subcomponents = Main_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(Main_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC; fragments therefore inherit activity bindings.
   */
  @Module(
      subcomponents = Main_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(Main_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views built with a fragment see fragment bindings, while ViewC sees
   * only activity bindings.
   */
  @Module(
      subcomponents = Main_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(Main_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          Main_HiltComponents.ActivityRetainedCBuilderModule.class,
          Main_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements Main_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Outlives configuration changes of an activity. It holds the KeyModule of each of the nine view
   * models, and each of them has its BindsModule in ViewModelC; a view model added to one list
   * needs its counterpart in the other.
   */
  @Subcomponent(
      modules = {
          CarouselViewModel_HiltModules.KeyModule.class,
          CatchupScreenViewModel_HiltModules.KeyModule.class,
          DetailScreenViewModel_HiltModules.KeyModule.class,
          DownloadSeriesViewModel_HiltModules.KeyModule.class,
          GridPageScreenViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          Main_HiltComponents.ActivityCBuilderModule.class,
          Main_HiltComponents.ViewModelCBuilderModule.class,
          MyStuffScreenViewModel_HiltModules.KeyModule.class,
          PurchaseViewModel_HiltModules.KeyModule.class,
          TopNavScreenViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Requested as ActivityRetainedComponentBuilder through the binding in
    // ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Implements MainActivity_GeneratedInjector, so MainActivity is injected from this component and
   * can use activity-level and inherited bindings. It supplies the default view model factories
   * for activities and the builders for fragment and view components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          Main_HiltComponents.FragmentCBuilderModule.class,
          Main_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Per-view-model component holding the app's repository, API parameter and state manager modules
   * together with each view model's BindsModule, so those bindings are injectable into view
   * models. The first item in implements is written fully qualified because the simple name
   * ViewModelComponent is already taken by the imported app module listed last among the modules.
   */
  @Subcomponent(
      modules = {
          APIParamModule.class,
          AccountRepositoryModule.class,
          BookmarkRepositoryModule.class,
          CarouselViewModel_HiltModules.BindsModule.class,
          CatchupScreenViewModel_HiltModules.BindsModule.class,
          DetailScreenViewModel_HiltModules.BindsModule.class,
          DownloadSeriesViewModel_HiltModules.BindsModule.class,
          DownloadedRepositoryModule.class,
          GridPageScreenViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeDataRepositoryModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          Modules.class,
          MyStuffScreenViewModel_HiltModules.BindsModule.class,
          PurchaseViewModel_HiltModules.BindsModule.class,
          StateManagerInterfaceModule.class,
          TopNavScreenViewModel_HiltModules.BindsModule.class,
          V4APIParamModule.class,
          ViewModelComponent.class
      }
  )
  public abstract static class ViewModelC implements dagger.hilt.android.components.ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Its only module is the builder for ViewWithFragmentC; other bindings come from ActivityC and
   * above.
   */
  @Subcomponent(
      modules = Main_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Declares no modules, so it injects only what ActivityC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * No modules of its own; it resolves bindings through FragmentC.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * No modules of its own; a service sees only singleton-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
