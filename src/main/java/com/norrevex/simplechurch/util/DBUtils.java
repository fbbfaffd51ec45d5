package com.norrevex.simplechurch.util;

import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.repository.GroupPersonJoinRepository;
import com.norrevex.simplechurch.repository.GroupRepository;
import com.norrevex.simplechurch.repository.PersonRepository;
import com.norrevex.simplechurch.service.Settings;

import javax.inject.Inject;

/**
 * Wipes the people, groups and memberships cached in the local database.
 */
public class DBUtils {
    @Inject Settings settings;
    @Inject GroupRepository groupRepository;
    @Inject PersonRepository personRepository;
    @Inject GroupPersonJoinRepository groupPersonJoinRepository;

    public DBUtils() {
        SimpleChurchApplication.mComponent.inject(this);
    }

    /**
     * Room refuses blocking queries on the main thread, so the deletes run on a worker thread.
     * The caller waits for it, so nothing written after this returns is wiped.
     */
    public void DeleteAllDBData() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    groupPersonJoinRepository.deleteAllGroupPersonJoin();
                    personRepository.deleteAllPeople();
                    groupRepository.deleteAllGroups();
                } catch (RuntimeException e) {
                    Logging.logException(e);
                }
            }
        }, "DeleteAllDBData");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
