/*
 * Builds the application's object graph by hand. initialize wires providers for the context, the
 * network, preferences and database helpers, the repository, the schedulers, the font config and
 * the view model factory, and most of them are wrapped so each object is made once, on its first
 * get. inject(MainApplication) hands the font config and an activity injector to the application
 * through AppFieldBinder; that injector maps MainActivity and SplashActivity to one factory whose
 * injector sets the shared view model factory on the activity. The view model factory receives a
 * map from class to provider for six view models, each built with the graph's repository and
 * schedulers.
 */
package com.tellavex.romantic.ringtone.di.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tellavex.romantic.ringtone.ViewModelFactory;
import com.tellavex.romantic.ringtone.app.AppFieldBinder;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.base.BaseActivity;
import com.tellavex.romantic.ringtone.data.local.db.AppDbHelper;
import com.tellavex.romantic.ringtone.data.local.db.DbHelper;
import com.tellavex.romantic.ringtone.network.ApiHeaderFactory;
import com.tellavex.romantic.ringtone.network.ApiHelper;
import com.tellavex.romantic.ringtone.network.ApiHelperImplFactory;
import com.tellavex.romantic.ringtone.pref.PreferencesHelper;
import com.tellavex.romantic.ringtone.pref.PreferencesHelperFactory;
import com.tellavex.romantic.ringtone.repository.DataManager;
import com.tellavex.romantic.ringtone.repository.RingtoneRepositoryFactory;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.activity.main.MainViewModel;
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashActivity;
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashViewModel;
import com.tellavex.romantic.ringtone.ui.dialog.ConfirmDialogViewModel;
import com.tellavex.romantic.ringtone.ui.dialog.ConfirmDialogViewModelFactory;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtonePresenter;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingViewModel;
import com.tellavex.romantic.ringtone.ui.fragment.policy.PolicyViewModel;
import com.tellavex.romantic.ringtone.utils.rx.AppSchedulerProvider;
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider;

import java.util.Collections;
import java.util.Map;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

import javax.inject.Provider;

/**
 * Hand-written in the shape of a generated component. Each build() makes a new graph; within one
 * graph the repository, helpers, schedulers and view model factory are single instances, while a
 * view model provider makes a new view model on every get().
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of the context provider and the builder's only input; the field is final, so it is
   * never replaced.
   */
  private final Application application;

  private Provider<Context> contextProvider;

  private Provider<ApiHelper> apiHelperProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<DbHelper> dbHelperProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<SchedulerProvider> schedulerProvider;

  private Provider<CalligraphyConfig> calligraphyConfigProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Not memoized: each get returns a new BaseActivityInjectorFactory, though every one injects the
   * same view model factory.
   */
  private Provider<AndroidInjector.Factory<?>> activityInjectorFactoryProvider;

  /**
   * Private, so graphs come only from Builder.build, which has already checked application for
   * null.
   */
  private DaggerAppComponent(Application applicationParam) {
    this.application = applicationParam;
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    // The application serves as the context for every Context consumer; the cast only widens the
    // type.
    this.contextProvider = InstanceFactory.create((Context) application);
    // ApiHelperImpl is bound as ApiHelper, AppPreferencesHelper as PreferencesHelper.
    this.apiHelperProvider = DoubleCheck.provider((Provider) ApiHelperImplFactory.create(ApiHeaderFactory.create()));
    // The preferences helper is made once, from a fixed string passed through its factory.
    this.preferencesHelperProvider = DoubleCheck.provider((Provider) PreferencesHelperFactory.create(InstanceFactory.create("funnysound_pref")));
    // DoubleCheck makes the database helper once, on the first get, from the application context;
    // later gets return that same instance.
    this.dbHelperProvider = DoubleCheck.provider(new Provider<DbHelper>() {
      @Override
      public DbHelper get() {
        return new AppDbHelper(contextProvider.get());
      }
    });
    // The three helper providers must already be assigned here, because the repository factory
    // receives the provider objects now and calls them only later; moving this line above them
    // would hand it null.
    this.dataManagerProvider = DoubleCheck.provider((Provider) RingtoneRepositoryFactory.create(preferencesHelperProvider, apiHelperProvider, dbHelperProvider));
    this.schedulerProvider = DoubleCheck.provider(new Provider<SchedulerProvider>() {
      @Override
      public SchedulerProvider get() {
        return new AppSchedulerProvider();
      }
    });
    // A CalligraphyConfig with the builder's default settings; inject hands this one instance to
    // the application.
    this.calligraphyConfigProvider = DoubleCheck.provider(new Provider<CalligraphyConfig>() {
      @Override
      public CalligraphyConfig get() {
        return new CalligraphyConfig.Builder().build();
      }
    });
    // The view model map is built only on this provider's first get, so
    // ConfirmDialogViewModelFactory receives the repository and scheduler providers at that
    // moment; DoubleCheck keeps the resulting factory single.
    this.viewModelFactoryProvider = DoubleCheck.provider(new Provider<ViewModelProvider.Factory>() {
      @Override
      public ViewModelProvider.Factory get() {
        return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
      }
    });
    this.activityInjectorFactoryProvider = new Provider<AndroidInjector.Factory<?>>() {
      @Override
      public AndroidInjector.Factory<?> get() {
        return new BaseActivityInjectorFactory();
      }
    };
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
    // Six entries, one per view model class. Five providers call a constructor with the graph's
    // DataManager and SchedulerProvider, and the ConfirmDialogViewModel entry delegates to
    // ConfirmDialogViewModelFactory with the same two providers.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(6)
        .put(MainViewModel.class, new Provider<ViewModel>() {
          @Override
          public ViewModel get() {
            return new MainViewModel(dataManagerProvider.get(), schedulerProvider.get());
          }
        })
        .put(SplashViewModel.class, new Provider<ViewModel>() {
          @Override
          public ViewModel get() {
            return new SplashViewModel(dataManagerProvider.get(), schedulerProvider.get());
          }
        })
        .put(ListRingViewModel.class, new Provider<ViewModel>() {
          @Override
          public ViewModel get() {
            return new ListRingViewModel(dataManagerProvider.get(), schedulerProvider.get());
          }
        })
        .put(DetailRingtonePresenter.class, new Provider<ViewModel>() {
          @Override
          public ViewModel get() {
            return new DetailRingtonePresenter(dataManagerProvider.get(), schedulerProvider.get());
          }
        })
        .put(PolicyViewModel.class, new Provider<ViewModel>() {
          @Override
          public ViewModel get() {
            return new PolicyViewModel(dataManagerProvider.get(), schedulerProvider.get());
          }
        })
        .put(ConfirmDialogViewModel.class, (Provider) ConfirmDialogViewModelFactory.create(dataManagerProvider, schedulerProvider))
        .build();
  }

  /**
   * Builds a new dispatcher on each call, and inject calls it once per application it injects.
   * Activities of any other class have no entry here, and the second map, keyed by string, is
   * empty.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    // Only the two BaseActivity screens are injected; both get the view model factory.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories =
        MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
            .put(MainActivity.class, activityInjectorFactoryProvider)
            .put(SplashActivity.class, activityInjectorFactoryProvider)
            .build();
    return DispatchingAndroidInjector_Factory.<Activity>newInstance(injectorFactories,
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Works on an application object that already exists, so its dependencies go in through setters.
   * The font config is the graph's single instance, while the dispatcher is new on each call.
   */
  @Override
  public void inject(MainApplication app) {
    injectMainApplication(app);
  }

  /**
   * Returns the single repository; whichever comes first, this call or a view model provider,
   * builds it along with its three helpers.
   */
  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public SchedulerProvider schedulerProvider() {
    return schedulerProvider.get();
  }

  private MainApplication injectMainApplication(MainApplication instance) {
    AppFieldBinder.setCalligraphyConfig(instance, calligraphyConfigProvider.get());
    AppFieldBinder.setActivityDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * Collects the one required input: build throws if application was never set, and
   * application(null) throws at once.
   */
  public static final class Builder {
    private Application application;

    private Builder() {
    }

    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }

  /**
   * Checks the activity for null and returns a new injector, which keeps no reference to the
   * activity.
   */
  private final class BaseActivityInjectorFactory implements AndroidInjector.Factory<BaseActivity<?, ?>> {
    @Override
    public AndroidInjector<BaseActivity<?, ?>> create(BaseActivity<?, ?> arg0) {
      Preconditions.checkNotNull(arg0);
      return new BaseActivityInjector();
    }
  }

  private final class BaseActivityInjector implements AndroidInjector<BaseActivity<?, ?>> {
    @Override
    public void inject(BaseActivity<?, ?> arg0) {
      // Every injected activity gets the same factory instance, made on the first injection.
      arg0.setViewModelFactory(viewModelFactoryProvider.get());
    }
  }
}
