/*
 * Keeps one process-wide map from method name to its RxSubscriber, so callers can look up or drop
 * the subscriber registered for a method.
 */
package com.torverel.network.request.retrofit.service.task;

import com.torverel.network.request.rxjava.RxSubscriber;

import java.util.HashMap;
import java.util.Map;

public class WebServiceTask <T> {

    private static WebServiceTask webServiceTask = new WebServiceTask();

    private Map<String, RxSubscriber<T>> task;
    private WebServiceTask() {
        task = new HashMap<>();
    }

    public static WebServiceTask getInstance() {
        return webServiceTask;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter the registry.
     */
    public Map<String, RxSubscriber<T>> getAllTask() {
        return this.task;
    }

    public RxSubscriber<T> getTask(String method) {
        return task.get(method);
    }

    public void addTask(String method, RxSubscriber<T> rxSubscriber) {
        // The first subscriber registered for a method wins; later ones are ignored until
        // removeTask drops that entry.
        if (!task.containsKey(method)) {
            task.put(method, rxSubscriber);
        }
    }

    public void removeTask(String method) {
        if (task.containsKey(method)) {
            task.remove(method);
        }
    }

    @Override
    public String toString() {
        return task.toString();
    }
}
