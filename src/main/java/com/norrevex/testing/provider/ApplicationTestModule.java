/*
 * Dagger module for instrumented tests that supplies an OkHttpClient serving mock asset responses,
 * an in-memory Room database, and the services and repositories built on them. Tests can set the
 * public fields after construction, before the component first asks for the bindings that read
 * them. Every DAO binding draws from the AppDatabase binding, and each repository wraps the DAO it
 * is given. When no context is passed in, whichever provider runs first fetches the
 * instrumentation context and stores it in mContext for the other.
 */
package com.norrevex.testing.provider;

import android.app.Instrumentation;
import android.content.Context;

import androidx.room.Room;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.provider.CommonModule;
import com.norrevex.simplechurch.repository.GroupDatasource;
import com.norrevex.simplechurch.repository.GroupPersonJoinDatasource;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.LeaderDatasource;
import com.norrevex.simplechurch.repository.LeaderRepository;
import com.norrevex.simplechurch.repository.PersonDatasource;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.testing.HttpClient;

import dagger.Provides;

import java.util.HashMap;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module
public class ApplicationTestModule implements CommonModule {

    /**
     * Passed as the Context to Settings, DataService and GivingDataService.
     */
    public SimpleChurchApplication mApplication;
    /**
     * May be null at construction; it is then replaced by the instrumentation's own context, so
     * assets are read from the test package.
     */
    public Context mContext;
    /**
     * When non-null, providesSettings builds this class reflectively instead of a plain Settings.
     */
    public Class<Settings> settingsClass;
    public AppDatabase mAppDatabase;
    /**
     * Route map handed to HttpClient.withRoutes; null or empty selects the admin-login routes.
     */
    public HashMap<String, String> mockRoutes;

    /**
     * Prefix for relative mock route paths; a request must use exactly this prefix for such a
     * route to match it.
     */
    public String baseUrl = "https://demo.example/api";

    public ApplicationTestModule(SimpleChurchApplication application, Context context) {
        mApplication = application;
        mContext = context;
    }

    @Provides
    @Singleton
    public OkHttpClient providesHttpClient() {

        if (mContext == null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            mContext = instrumentation.getContext();
        }

        OkHttpClient httpClient;
        // The map is read now, so entries added after this call are not in the returned client.
        if (mockRoutes != null && mockRoutes.size() > 0)
            httpClient = new HttpClient(mContext, baseUrl).withRoutes(mockRoutes);
        else
            httpClient = new HttpClient(mContext, baseUrl).withRoutesForAdminLogin();

        return httpClient;
    }

    @Override
    @Provides
    @Singleton
    public Settings providesSettings() {
        // Use a custom Settings class when one has been set
        if (settingsClass != null) {
            try {
                // getDeclaredConstructor needs a constructor taking exactly one Context, and
                // mApplication is passed as it. Any failure, such as a missing or private
                // constructor, is printed and falls through to a plain Settings.
                return settingsClass.getDeclaredConstructor(Context.class).newInstance(mApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Settings(mApplication);
    }

    @Provides
    public DataService providesCrmDataService() {
        // Unscoped, so each injection gets a new DataService.
        return new DataService(mApplication);
    }

    @Provides
    public GivingDataService providesGivingDataService() {
        // Also unscoped: a new GivingDataService on every injection.
        return new GivingDataService(mApplication);
    }


    /**
     * Singleton: one in-memory database is built and shared by every DAO, and mAppDatabase keeps
     * it.
     */
    @Provides
    @Singleton
    public AppDatabase providesRoomDatabase() {
        if (mContext == null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            mContext = instrumentation.getContext();
        }

        // The generated component does not cache this binding, so the module keeps the one
        // database itself.
        if (mAppDatabase == null) {
            // Its contents live only in memory, so every module instance starts with empty tables.
            mAppDatabase = Room.inMemoryDatabaseBuilder(mContext, AppDatabase.class).build();
        }
        return mAppDatabase;
    }

    @Provides
    public GroupDao providesGroupDao(AppDatabase appDatabase) {
        // Unscoped, but the DAO always comes from the injected AppDatabase, which this module
        // keeps as one instance.
        return appDatabase.groupDao();
    }

    @Provides
    public GroupRepository providesGroupRepository(GroupDao source) {
        // A new GroupDatasource wraps the injected DAO on each request.
        return new GroupDatasource(source);
    }

    @Singleton
    @Provides
    public LeaderDao providesLeaderDao(AppDatabase appDatabase) {
        return appDatabase.leaderDao();
    }

    @Singleton
    @Provides
    public LeaderRepository providesLeaderRepository(LeaderDao source) {
        return new LeaderDatasource(source);
    }

    @Provides
    public PersonDao providesPersonDao(AppDatabase appDatabase) {
        return appDatabase.personDao();
    }

    @Provides
    public PersonRepository providesPersonRepository(PersonDao source) {
        // A new PersonDatasource wraps the injected DAO on each request.
        return new PersonDatasource(source);
    }

    @Provides
    public GroupPersonJoinDao providesGroupPersonJoinDao(AppDatabase appDatabase) {
        return appDatabase.groupPersonJoinDao();
    }

    @Provides
    public GroupPersonJoinRepository providesGroupPersonJoinRepository(GroupPersonJoinDao source) {
        // Same pattern for the group–person join table.
        return new GroupPersonJoinDatasource(source);
    }
}
