/*
 * Declares the provider methods a dependency graph must supply: an HTTP client, settings, two
 * remote data services and the Room database, plus a chain of four DAOs and four repositories.
 * Each DAO method takes the AppDatabase as a parameter and each repository method takes its DAO,
 * so the graph resolves the database first, then the DAO, then the repository. Implementations
 * only decide how each object is built.
 */
package com.norrevex.simplechurch.provider;

import com.norrevex.giving.service.GivingDataService;
import com.norrevex.simplechurch.db.AppDatabase;
import com.norrevex.simplechurch.db.GroupDao;
import com.norrevex.simplechurch.db.GroupPersonJoinDao;
import com.norrevex.simplechurch.db.LeaderDao;
import com.norrevex.simplechurch.db.PersonDao;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.LeaderRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;

import okhttp3.OkHttpClient;

/**
 * The bindings every object graph offers: ApplicationModule for the app and ApplicationTestModule
 * for tests implement it.
 */
public interface CommonModule {
    OkHttpClient providesHttpClient();

    Settings providesSettings();

    DataService providesCrmDataService();

    GivingDataService providesGivingDataService();

    AppDatabase providesRoomDatabase();

    /**
     * Every DAO is built from the AppDatabase the graph passes in, so changing which database is
     * provided changes the source of all four DAOs and their repositories.
     */
    GroupDao providesGroupDao(AppDatabase appDatabase);

    GroupRepository providesGroupRepository(GroupDao groupDao);

    LeaderDao providesLeaderDao(AppDatabase appDatabase);

    LeaderRepository providesLeaderRepository(LeaderDao leaderDao);

    PersonDao providesPersonDao(AppDatabase appDatabase);

    PersonRepository providesPersonRepository(PersonDao personDao);

    GroupPersonJoinDao providesGroupPersonJoinDao(AppDatabase appDatabase);

    GroupPersonJoinRepository providesGroupPersonJoinRepository(GroupPersonJoinDao groupPersonJoinDao);
}
