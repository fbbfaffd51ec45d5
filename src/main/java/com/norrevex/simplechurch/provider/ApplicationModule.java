/*
 * Supplies the app's shared objects to Dagger: an OkHttp client, settings, two data services, a
 * Room database, and the DAOs and repositories built on that database. The database is created
 * once in the constructor and kept in a field. Each DAO comes from the database Dagger passes in,
 * and each repository wraps one DAO, so objects are built in the chain database, DAO, repository.
 * Methods marked @Singleton are cached by the component. DataService and GivingDataService are
 * not, so each injection point gets a newly built instance.
 */
package com.norrevex.simplechurch.provider;

import androidx.room.Room;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.db.PersonDao;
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

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module
public class ApplicationModule implements CommonModule {

    /**
     * Used as the context for the database, Settings and both data services.
     */
    public SimpleChurchApplication mApplication;
    private AppDatabase appDatabase;

    public ApplicationModule(SimpleChurchApplication application) {
        mApplication = application;

        // Built eagerly when the module is created, with the file name application_db. Room
        // applies the registered migrations step by step when it opens an older file, for example
        // 4 to 5 and then 5 to 6. An old version with no registered path fails on open, because no
        // destructive fallback is configured.
        appDatabase = Room.databaseBuilder(mApplication, AppDatabase.class, "application_db")
                .addMigrations(AppDatabase.MIGRATION_4_5)
                .addMigrations(AppDatabase.MIGRATION_5_6)
                .build();
    }

    @Override
    @Provides @Singleton
    public OkHttpClient providesHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Both connect and read wait up to 90 seconds; the write timeout is left at OkHttp's
        // default.
        httpClient.connectTimeout(90, TimeUnit.SECONDS);
        httpClient.readTimeout(90, TimeUnit.SECONDS);

        return httpClient.build();
    }

    @Override
    @Provides @Singleton
    public Settings providesSettings() {
        return new Settings(mApplication);
    }

    @Override
    @Provides
    public DataService providesCrmDataService() {
        // There is no @Singleton here, so every request builds a new DataService bound to the
        // application.
        return new DataService(mApplication);
    }

    @Override
    @Provides
    public GivingDataService providesGivingDataService() {
        return new GivingDataService(mApplication);
    }

    @Override
    @Provides @Singleton
    public AppDatabase providesRoomDatabase() {
        // Returns the instance made in the constructor, so even repeated calls yield one database.
        return appDatabase;
    }

    @Override
    @Provides @Singleton
    public GroupDao providesGroupDao(AppDatabase appDatabase) {
        // The appDatabase parameter shadows the field; Dagger supplies it from
        // providesRoomDatabase, which returns that same stored instance.
        return appDatabase.groupDao();
    }

    @Override
    @Provides @Singleton
    public GroupRepository providesGroupRepository(GroupDao groupDao) {
        return new GroupDatasource(groupDao);
    }

    @Override
    @Provides @Singleton
    public LeaderDao providesLeaderDao(AppDatabase appDatabase) {
        return appDatabase.leaderDao();
    }

    @Override
    @Provides @Singleton
    public LeaderRepository providesLeaderRepository(LeaderDao leaderDao) {
        return new LeaderDatasource(leaderDao);
    }

    @Override
    @Provides @Singleton
    public PersonDao providesPersonDao(AppDatabase appDatabase) {
        return appDatabase.personDao();
    }

    @Override
    @Provides @Singleton
    public PersonRepository providesPersonRepository(PersonDao personDao) {
        return new PersonDatasource(personDao);
    }

    @Override
    @Provides @Singleton
    public GroupPersonJoinDao providesGroupPersonJoinDao(AppDatabase appDatabase) {
        return appDatabase.groupPersonJoinDao();
    }

    @Override
    @Provides @Singleton
    public GroupPersonJoinRepository providesGroupPersonJoinRepository(GroupPersonJoinDao groupPersonJoinDao) {
        return new GroupPersonJoinDatasource(groupPersonJoinDao);
    }
}
